/*
 * Gives chart, level and discover-text color resources stable names; each field holds only an
 * R.color id, and several ids sit under two names.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class ColorIds {
    public static final int axisLineColor = R.color.line_color_plugin;
    public static final int diastolic = R.color.dia_linecolor_plugin;
    public static final int labelTextColor = R.color.text_color_plugin;
    /**
     * The six level shades line up with the levels of LevelTextProvider, from ideal and normal
     * down to severe; levelNone holds the problem color instead.
     */
    public static final int levelHighNormal = R.color.bplevel_normalhigh_plugin;
    public static final int levelIdeal = R.color.bplevel_ideal_plugin;
    public static final int levelMild = R.color.bplevel_littlehigh_plugin;
    public static final int levelModerate = R.color.bplevel_mediumhigh_plugin;
    public static final int levelNone = R.color.bplevel_problem_plugin;
    public static final int levelNormal = R.color.bplevel_normal_plugin;
    public static final int levelSevere = R.color.bplevel_serioushigh_plugin;
    public static final int systolic = R.color.sys_linecolor_plugin;
    public static final int textAbnormal = R.color.discover_red_plugin;
    public static final int textNormal = R.color.discover_green_plugin;
    /**
     * The snake_case fields repeat ids above: dia_linecolor_plugin equals diastolic,
     * sys_linecolor_plugin equals systolic, discover_green_plugin equals textNormal and
     * discover_red_plugin equals textAbnormal.
     */
    public static final int dia_linecolor_plugin = R.color.dia_linecolor_plugin;
    public static final int discover_green_plugin = R.color.discover_green_plugin;
    public static final int discover_red_plugin = R.color.discover_red_plugin;
    public static final int sys_linecolor_plugin = R.color.sys_linecolor_plugin;
}
