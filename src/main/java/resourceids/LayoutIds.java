/*
 * Gives the plugin's activity, list-item and dialog layouts field names. Each field holds an
 * R.layout id, and seven layouts sit under two names: a camelCase or short name and a name
 * matching their resource.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class LayoutIds {
    public static final int activityDeviceInfo = R.layout.activity_deviceinfo_plugin;
    public static final int activityDisCover = R.layout.activity_discover_plugin;
    public static final int activityHelp = R.layout.activity_help_plugin;
    /**
     * activityHelpWebview points at activity_webview_plugin, which has no help prefix.
     */
    public static final int activityHelpWebview = R.layout.activity_webview_plugin;
    public static final int activityMain = R.layout.activity_main_plugin;
    public static final int activityUseIntroduce = R.layout.activity_use_introduce_plugin;
    /**
     * activity_baby_test_remind and activity_baby_remind_plugin hold the same layout, as do
     * activity_bp_detail and activity_bpdetail_plugin, and activity_common_setting and
     * activity_comm_setting_plugin.
     */
    public static final int activity_baby_test_remind = R.layout.activity_baby_remind_plugin;
    public static final int activity_bp_detail = R.layout.activity_bpdetail_plugin;
    public static final int activity_common_setting = R.layout.activity_comm_setting_plugin;
    /**
     * activity_edit_remind points at activity_add_testremind_plugin; the field name and the
     * resource name differ.
     */
    public static final int activity_edit_remind = R.layout.activity_add_testremind_plugin;
    public static final int activity_remind_message = R.layout.activity_remind_message_plugin;
    public static final int activity_remind_repeat = R.layout.activity_remind_repeat_plugin;
    public static final int activity_result_list = R.layout.activity_resultlist_plugin;
    public static final int activity_setting = R.layout.activity_setting_plugin;
    public static final int bp_list_item = R.layout.bp_list_item;
    public static final int clickable_list_item = R.layout.clickable_list_item;
    /**
     * The four dialog fields point at the dialog_* layouts: message, one key, progress and two
     * keys.
     */
    public static final int messageLayout = R.layout.dialog_message;
    public static final int oneKeyLayout = R.layout.dialog_one_key;
    public static final int progressLayout = R.layout.dialog_progress;
    public static final int remind_repeat_list_item = R.layout.remind_repeat_list_item;
    public static final int time_wheel = R.layout.time_wheel;
    public static final int twoKeysLayout = R.layout.dialog_two_keys;
    /**
     * These resource-named fields duplicate activityDeviceInfo, activityDisCover,
     * activityUseIntroduce and activity_setting above; activity_scan_plugin and
     * activity_testremind_plugin have no other name.
     */
    public static final int activity_baby_remind_plugin = R.layout.activity_baby_remind_plugin;
    public static final int activity_deviceinfo_plugin = R.layout.activity_deviceinfo_plugin;
    public static final int activity_discover_plugin = R.layout.activity_discover_plugin;
    public static final int activity_scan_plugin = R.layout.activity_scan_plugin;
    public static final int activity_setting_plugin = R.layout.activity_setting_plugin;
    public static final int activity_testremind_plugin = R.layout.activity_testremind_plugin;
    public static final int activity_use_introduce_plugin = R.layout.activity_use_introduce_plugin;
    public static final int activity_bpdetail_plugin = R.layout.activity_bpdetail_plugin;
    public static final int activity_comm_setting_plugin = R.layout.activity_comm_setting_plugin;
}
