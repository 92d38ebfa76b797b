/*
 * Static accessors over Android SharedPreferences; most settings live in their own preferences
 * file named after the key they store. Setters that return a boolean use commit(), which writes
 * synchronously and reports success. The void setters use apply(), which writes in the background
 * and reports nothing. Several keys are made per-user by appending the name from getCurrentUser,
 * so setCurrentUser must run first for those values to land under the right user. The HTTP address
 * pair reaches preferences through the context from AppsDeviceParameters.getInstance instead of a
 * caller argument.
 */
package app.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.cloud.response.AppVersionResponseResult;

import log.Logger2;
import app.util2.VersionHelper;

public class ShaPreferLogic {

    /**
     * Prefix only: setAutoLogin appends the user name, so user u1 gets file and key "AUTO_LOGIN" +
     * "u1".
     */
    private static String KEY_AUTO_LOGIN = "AUTO_LOGIN";
    /**
     * Used as both the file name and the key for the Gson-serialised version response.
     */
    private static String APP_VERSION_INFO_KEY = "app_version_update_info";
    /**
     * Not final, because getVersionUpdateRemindKey appends the app version name to it in place.
     */
    private static String APP_VERSION_UPDATE_REMIND_COUNT = "app_version_update_remind_count";

    // 设置是否自动登录
    public static void setAutoLogin(Context context, String userName, boolean state) {
        // There is no null-context guard here, and apply() gives no success result to return.
        String key = KEY_AUTO_LOGIN + userName;
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, state);
        edit.apply();
    }

    /**
     * Logs the path, then commits it under AppUrl in a file of the same name.
     */
    public static boolean setAppUrl(Context context, String path) {
        if (context == null) return false;
        Logger2.debug("ShaPreferLogic", "设置 " + path);
        SharedPreferences pref = context.getSharedPreferences("AppUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("AppUrl", path);
        return edit.commit();
    }

    /**
     * There is no null-context guard. A missing or empty entry yields a new default
     * AppVersionResponseResult; otherwise the stored JSON is parsed back with Gson.
     */
    public static AppVersionResponseResult getAppVersionInfo(Context context) {
        AppVersionResponseResult versionResponseResult = null;
        SharedPreferences pref = context.getSharedPreferences(APP_VERSION_INFO_KEY, Context.MODE_PRIVATE);
        String strVerInfo = pref.getString(APP_VERSION_INFO_KEY, "");
        if (TextUtils.isEmpty(strVerInfo)) {
            versionResponseResult = new AppVersionResponseResult();
        }
        else {
            Gson gson = new Gson();
            versionResponseResult = gson.fromJson(strVerInfo, AppVersionResponseResult.class);
        }
        return versionResponseResult;
    }

    /**
     * Serialises info to JSON with Gson and commits it, the reverse of getAppVersionInfo.
     */
    public static boolean setAppVersionInfo(Context context, AppVersionResponseResult info) {
        if (context == null) return false;

        Gson gson = new Gson();
        String strappverinfo = gson.toJson(info);

        SharedPreferences pref = context.getSharedPreferences(APP_VERSION_INFO_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(APP_VERSION_INFO_KEY, strappverinfo);
        return edit.commit();
    }

    // 设置提醒个数
    public static boolean setUpdateRemindCount(Context context, int count) {
        // Writes under the version-suffixed key from getVersionUpdateRemindKey, so the count is
        // stored per version name.
        if (context == null) return false;

        String key = getVersionUpdateRemindKey(context);
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, count);
        return edit.commit();
    }

    // 获取提醒个数
    public static int getUpdateRemindCount(Context context) {
        // Returns 0 both for a null context and for a key never written.
        if (context == null) return 0;

        String key = getVersionUpdateRemindKey(context);
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * The first time the static base does not contain the version name, the name is appended; the
     * shared string is then returned. With version name V the key becomes
     * "app_version_update_remind_count" + V. Later calls find V already contained and return the
     * key unchanged.
     */
    private static String getVersionUpdateRemindKey(Context context) {
        if (!ShaPreferLogic.APP_VERSION_UPDATE_REMIND_COUNT.contains(VersionHelper.getInstance().getVersionName(context))) {
            ShaPreferLogic.APP_VERSION_UPDATE_REMIND_COUNT += VersionHelper.getInstance().getVersionName(context);
        }
        return ShaPreferLogic.APP_VERSION_UPDATE_REMIND_COUNT;
    }

    /**
     * MiPushReg serves as both the file and the key.
     */
    public static boolean setMiPushRegistered(Context context, boolean isRegest) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("MiPushReg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("MiPushReg", isRegest);
        return edit.commit();
    }

    /**
     * Returns false for a null context or a value never set.
     */
    public static boolean isMiPushRegistered(Context context) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("MiPushReg", Context.MODE_PRIVATE);
        boolean isRegistered = pref.getBoolean("MiPushReg", false);
        return isRegistered;
    }

    /**
     * Stored in the BP5SMAC file under the key BP3LMAC, so it shares a file with setBp5sMac but
     * not a key.
     */
    public static boolean setBp3lMac(Context context, String mac) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("BP5SMAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("BP3LMAC", mac);
        return edit.commit();
    }

    /**
     * Reads BP3LMAC from the BP5SMAC file; returns an empty string for a null context or a missing
     * value.
     */
    public static String getBp3lMac(Context context) {
        if (context == null) return "";

        SharedPreferences pref = context.getSharedPreferences("BP5SMAC", Context.MODE_PRIVATE);
        String mac = pref.getString("BP3LMAC", "");
        return mac;

    }

    /**
     * The SPO3MAC file also holds SPOWarnValue, written by setSpoWarnValue.
     */
    public static boolean setSpo3Mac(Context context, String spo3Mac) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("SPO3MAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("SPO3MAC", spo3Mac);
        return edit.commit();
    }

    public static String getSpo3Mac(Context context) {
        if (context == null) return "";

        SharedPreferences pref = context.getSharedPreferences("SPO3MAC", Context.MODE_PRIVATE);
        String mac = pref.getString("SPO3MAC", "");
        return mac;
    }

    // 设置spo的报警值
    public static boolean setSpoWarnValue(Context context, int warnValue) {
        // Shares the SPO3MAC file with the MAC address, under the key SPOWarnValue.
        if (context == null) return false;
        SharedPreferences preferences = context.getSharedPreferences("SPO3MAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("SPOWarnValue", warnValue);
        return editor.commit();
    }

    // 获取spo的报警值
    public static int getSpoWarnValue(Context context) {
        // 93 is returned both for a null context and when nothing is stored, so callers always get
        // a number.
        if (context == null) return 93;
        SharedPreferences preferences = context.getSharedPreferences("SPO3MAC", Context.MODE_PRIVATE);
        int warnValue = preferences.getInt("SPOWarnValue", 93);
        return warnValue;
    }

    /**
     * Logs and commits the int under UpdateVersion, in a file of the same name.
     */
    public static boolean setUpdateVersion(Context context, int version) {
        if (context == null) return false;

        Logger2.debug("ShaPreferLogic", "设置 " + version);

        SharedPreferences pref = context.getSharedPreferences("UpdateVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("UpdateVersion", version);
        return edit.commit();
    }

    /**
     * General int store in which the caller's key names both the file and the entry.
     */
    public static boolean setIntPreference(Context context, String key, int value) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static int getIntPreference(Context context, String key) {
        // 100 is the fallback for a null context or a missing key, the same for every key.
        if (context == null) return 100;

        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        int guyId = pref.getInt(key, 100);
        return guyId;
    }


    /**
     * Key BP5SMAC in the file of the same name; the BP3LMAC entry sits beside it.
     */
    public static boolean setBp5sMac(Context context, String mac) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("BP5SMAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("BP5SMAC", mac);
        return edit.commit();
    }

    public static String getBp5sMac(Context context) {
        if (context == null) return "";

        SharedPreferences pref = context.getSharedPreferences("BP5SMAC", Context.MODE_PRIVATE);
        String mac = pref.getString("BP5SMAC", "");
        return mac;
    }

    /**
     * The user id is stored apart from the name kept by setCurrentUser; nothing in this class
     * keeps the two in step.
     */
    public static boolean setCurrentUserId(Context context, int userId) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("CurrentUserId", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("CurrentUserId", userId);
        return edit.commit();
    }

    /**
     * Returns 0 for a null context or a value never set.
     */
    public static int getCurrentUserId(Context context) {
        if (context == null) return 0;

        SharedPreferences pref = context.getSharedPreferences("CurrentUserId", Context.MODE_PRIVATE);
        int userId = pref.getInt("CurrentUserId", 0);
        return userId;
    }

    /**
     * The name committed here is what the per-user keys in this class, and the current-user
     * lookups in FriendLogic, UnitLogic, TokenLogic and NameLogic, are built from.
     */
    public static boolean setCurrentUser(Context context, String userName) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("CurrentUser_1.9", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("CurrentUser_1.9", userName);
        return edit.commit();
    }

    /**
     * Returns an empty string when no user is stored; setNationalArea maps that case to Guest.
     */
    public static String getCurrentUser(Context context) {
        if (context == null) return "";

        SharedPreferences pref = context.getSharedPreferences("CurrentUser_1.9", Context.MODE_PRIVATE);
        String userName = pref.getString("CurrentUser_1.9", "");
        return userName;
    }

    /**
     * Logs the value, then commits it as an int under isAutoUpdate.
     */
    public static boolean setAutoUpdate(Context context, int update) {
        if (context == null) return false;

        Logger2.debug("ShaPreferLogic", "设置 " + update);
        SharedPreferences pref = context.getSharedPreferences("isAutoUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("isAutoUpdate", update);
        return edit.commit();
    }

    // 设置是否已评价
    public static boolean setEvaluated(Context context, boolean state) {
        // eval serves as both the file and the key.
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("eval", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("eval", state);
        return edit.commit();
    }

    /**
     * Returns false for a null context or a value never set.
     */
    public static boolean isEvaluated(Context context) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("eval", Context.MODE_PRIVATE);
        boolean state = pref.getBoolean("eval", false);
        return state;
    }

    /**
     * File push, key pushOptions; the getter falls back to 1.
     */
    public static boolean setPushOptions(Context context, int option) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("pushOptions", option);
        return edit.commit();
    }

    public static int getPushOptions(Context context) {
        // Returns 1 both for a null context and when nothing is stored.
        if (context == null) return 1;

        SharedPreferences pref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        int option = pref.getInt("pushOptions", 1);
        return option;
    }

    /**
     * Stored as an int in the voice file under the same key.
     */
    public static boolean setSpo2Voice(Context context, int voice) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("voice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("voice", voice);
        return edit.commit();
    }

    public static int getSpo2Voice(Context context) {
        // Returns 1 both for a null context and when nothing is stored.
        if (context == null) return 1;

        SharedPreferences pref = context.getSharedPreferences("voice", Context.MODE_PRIVATE);
        int voice = pref.getInt("voice", 1);
        return voice;
    }

    /**
     * Commits the count in the count file under the same key.
     */
    public static boolean setCount(Context context, int count) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("count", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("count", count);
        return edit.commit();
    }

    /**
     * Returns 0 for a null context or a value never set.
     */
    public static int getCount(Context context) {
        if (context == null) return 0;

        SharedPreferences pref = context.getSharedPreferences("count", Context.MODE_PRIVATE);
        int count = pref.getInt("count", 0);
        return count;
    }

    /**
     * Only ever writes true; no method in this class writes false.
     */
    public static boolean setProtocolAgreed(Context context) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Protocol", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("agree", true);
        return edit.commit();
    }

    /**
     * The primitive is auto-boxed into the Boolean return, so this method never returns null.
     */
    public static Boolean isProtocolAgreed(Context context) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Protocol", Context.MODE_PRIVATE);
        boolean agreed = pref.getBoolean("agree", false);
        return agreed;
    }

    // 保存是否有新的好友任务
    public static boolean setHasNewTask(Context context, boolean hasNewTask) {
        // The key is prefixed with the current user's name, so each user has a separate flag
        // inside the shared new_task file.
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("new_task", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(getCurrentUser(context) + "hasNewTask", hasNewTask);
        return edit.commit();
    }

    // 保存当前用户的bpage标记
    public static boolean setBpageEnabled(Context context, int userId, boolean enabled) {
        // The key is the stored current user's name plus "bpage", kept in the shared bpage file.
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("bpage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        String user = getCurrentUser(context) + "bpage";
        edit.putBoolean(user, enabled);
        return edit.commit();
    }

    // 设置网络时间戳
    public static boolean setInternetTimestamp(Context context, String timestamp) {
        // Stored as a string in the Internet_TS_str file under the same key.
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Internet_TS_str", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("Internet_TS_str", timestamp);
        return edit.commit();
    }

    // 获取网络时间戳
    public static String getInternetTimestamp(Context context) {
        // Returns an empty string for a null context or a value never set.
        if (context == null) return "";

        SharedPreferences pref = context.getSharedPreferences("Internet_TS_str", Context.MODE_PRIVATE);
        String timestamp = pref.getString("Internet_TS_str", "");
        return timestamp;
    }

    // 设置普通接口地址
    public static void setNormalHttp(String httpAddress) {
        // Needs no context argument because getTempHttpPrefs supplies one; apply() writes in the
        // background.
        SharedPreferences pref = getTempHttpPrefs();
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("normalHttp", httpAddress);
        edit.apply();
    }

    // 获取普通接口地址
    public static String getNormalHttp() {
        // Falls back to the string "0" when nothing is stored.
        SharedPreferences pref = getTempHttpPrefs();
        String timestamp = pref.getString("normalHttp", "0");
        return timestamp;
    }

    // 设置事件接口地址
    public static void setEventHttp(String httpAddress) {
        // Same temp_http file as normalHttp, under the key eventHttp.
        SharedPreferences pref = getTempHttpPrefs();
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("eventHttp", httpAddress);
        edit.apply();
    }

    // 获取事件接口地址
    public static String getEventHttp() {
        // Falls back to the string "0" when nothing is stored.
        SharedPreferences pref = getTempHttpPrefs();
        String timestamp = pref.getString("eventHttp", "0");
        return timestamp;
    }

    private static SharedPreferences getTempHttpPrefs() {
        // AppsDeviceParameters.getInstance() must return a usable context by the time any HTTP
        // address accessor runs.
        Context context = AppsDeviceParameters.getInstance();
        SharedPreferences pref = context.getSharedPreferences("temp_http", Context.MODE_PRIVATE);
        return pref;
    }

    /**
     * All permission flags share one Permission file, keyed by the caller's key.
     */
    public static boolean setPermission(Context context, String key, Boolean isGranted) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, isGranted);
        return edit.commit();
    }

    public static Boolean getPermission(Context context, String key) {
        // Returns false for a null context or a key never written.
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Permission", Context.MODE_PRIVATE);
        boolean isGranted = pref.getBoolean(key, false);
        return isGranted;
    }

    /**
     * Flags are kept in the Mediage file under the caller's key.
     */
    public static boolean setMediaFlag(Context context, String key, boolean isCompleted) {
        if (context == null) return false;

        SharedPreferences pref = context.getSharedPreferences("Mediage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, isCompleted);
        return edit.commit();
    }

    // 保存国家区域
    public static void setNationalArea(Context context, String nationalArea){
        // 是否已登录
        String userName = ShaPreferLogic.getCurrentUser(context);
        // 如果当前用户为空，存为Guest(做游客用)
        userName = TextUtils.isEmpty(userName) ? "Guest":userName;
        // Example: user u1 uses file and key NATIONAL_AREAu1; with no stored user,
        // NATIONAL_AREAGuest is used.
        String key = "NATIONAL_AREA" + userName;

        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, nationalArea);
        edit.apply();
    }

    // 获取国家区域
    public static String getNationalArea(Context context){
        // Returns an empty string for a null context or no stored area, after the same Guest
        // mapping as the setter.
        if (context == null) return "";
        // 是否已登录
        String userName = ShaPreferLogic.getCurrentUser(context);
        // 如果当前用户为空，取Guest(做游客用)
        userName = TextUtils.isEmpty(userName) ? "Guest":userName;
        String key = "NATIONAL_AREA" + userName;
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    // 设置用户是否同意隐私政策
    public static void setPolicyAgreed(Context context, boolean isAgreed){
        // Writes nothing when there is no user or the user is literally Guest, so agreement is
        // only recorded for named users.
        String userName = ShaPreferLogic.getCurrentUser(context);
        if (TextUtils.isEmpty(userName) || userName.equals("Guest")) return;
        String key = "AGREE_POLICY" + userName;
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, isAgreed);
        edit.apply();
    }

    // 得到用户是否同意隐私政策
    public static boolean isPolicyAgreed(Context context) {
        // Uses the same guard as the setter, so guests always read false.
        if (context == null) return false;

        String userName = ShaPreferLogic.getCurrentUser(context);
        if (TextUtils.isEmpty(userName) || userName.equals("Guest")) return false;

        // Per-user key: AGREE_POLICY followed by the user name, which is also the file name.
        String key = "AGREE_POLICY" + userName;
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

}
