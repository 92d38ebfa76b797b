/*
 * Maps the names used across the plugin screens to the app's string resource ids, read from the
 * generated R.string class. Most fields carry their resource's name. A few give a resource a
 * second name, so two fields can hold the same id.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class StringIds {
    public static final int cancelText = R.string.cancelText;
    /**
     * The seven category fields and the seven level fields below cover the same grade names (none,
     * ideal, normal, high-normal, mild, moderate, severe). They point at separate resources, so
     * rewording one set leaves the other as it was.
     */
    public static final int categoryHighNormal = R.string.categoryHighNormal;
    public static final int categoryIdeal = R.string.categoryIdeal;
    public static final int categoryMild = R.string.categoryMild;
    public static final int categoryModerate = R.string.categoryModerate;
    public static final int categoryNone = R.string.categoryNone;
    public static final int categoryNormal = R.string.categoryNormal;
    public static final int categorySevere = R.string.categorySevere;
    public static final int confirmText = R.string.confirmText;
    /**
     * Holds the same id as day_plugin further down, so the two names are interchangeable, and
     * renaming that resource means updating both.
     */
    public static final int dayUnit = R.string.day_plugin;
    public static final int dialogTitle = R.string.dialogTitle;
    /**
     * Not an alias of dialogTitle: it reads a different resource, dialog_title, so the two can
     * show different text.
     */
    public static final int dialog_title = R.string.dialog_title;
    /**
     * The discover and result unit pairs are separate resources, each pair giving one string for
     * kPa and one for mmHg.
     */
    public static final int discoverUnitKpa = R.string.discoverUnitKpa;
    public static final int discoverUnitMmhg = R.string.discoverUnitMmhg;
    public static final int femaleLabel = R.string.femaleLabel;
    public static final int levelHighNormal = R.string.levelHighNormal;
    public static final int levelIdeal = R.string.levelIdeal;
    public static final int levelMild = R.string.levelMild;
    public static final int levelModerate = R.string.levelModerate;
    public static final int levelNone = R.string.levelNone;
    public static final int levelNormal = R.string.levelNormal;
    public static final int levelSevere = R.string.levelSevere;
    public static final int maleLabel = R.string.maleLabel;
    public static final int messageTitle = R.string.messageTitle;
    /**
     * Holds the same id as month_plugin below, just as dayUnit shares day_plugin. yearUnit has no
     * such twin and reads its own resource.
     */
    public static final int monthUnit = R.string.month_plugin;
    public static final int p9bp_personalized_report = R.string.p9bp_personalized_report;
    public static final int resultUnitKpa = R.string.resultUnitKpa;
    public static final int resultUnitMmhg = R.string.resultUnitMmhg;
    public static final int statusAbnormal = R.string.statusAbnormal;
    public static final int statusHigh = R.string.statusHigh;
    public static final int statusLow = R.string.statusLow;
    public static final int statusNormal = R.string.statusNormal;
    public static final int storage_permission_rationale = R.string.storage_permission_rationale;
    public static final int tipMessage = R.string.tipMessage;
    public static final int tipTitle = R.string.tipTitle;
    public static final int yearUnit = R.string.yearUnit;
    public static final int I_Know_plugin = R.string.I_Know_plugin;
    public static final int day_plugin = R.string.day_plugin;
    public static final int delete_remind_plugin = R.string.delete_remind_plugin;
    public static final int discover_higher_plugin = R.string.discover_higher_plugin;
    public static final int discover_less_plugin = R.string.discover_less_plugin;
    public static final int discover_more_plugin = R.string.discover_more_plugin;
    public static final int discover_normal_plugin = R.string.discover_normal_plugin;
    public static final int discover_tip_plugin = R.string.discover_tip_plugin;
    public static final int month_plugin = R.string.month_plugin;
    public static final int scan_tip_plugin = R.string.scan_tip_plugin;
    public static final int scan_title_plugin = R.string.scan_title_plugin;
    public static final int bpdetail_txt_analisys_plugin = R.string.bpdetail_txt_analisys_plugin;
}
