/*
 * Reads phone details from Build and app details from the package manager and preferences, all
 * through one application context kept in a static field. Methods that need the context return ""
 * or 0 until init or getInstance has been given a non-null context; the Build-based ones work
 * without it. The instance holds no state of its own.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Phone and app details sent with cloud requests. The members are static, so callers may use them
 * through getInstance(context) or directly once init(context) has run.
 */
public class DeviceInfo2 {
    private static DeviceInfo2 instance;
    private static Context appContext;

    private DeviceInfo2() {
    }

    public static DeviceInfo2 getInstance(Context context) {
        // Runs on every call, so each non-null context replaces the stored one, while a null
        // context keeps the previous one.
        init(context);
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        return instance;
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is stored when there is one, so the stored context outlives
            // the screen that passed it; the given context is kept only when it has none.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    // 本次安装的唯一标识，首次读取时生成并保存
    public static String getAppGuid() {
        // Before init this returns "" and neither generates nor saves an ID.
        if (appContext == null) return "";
        SharedPreferences prefs = appContext.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String guid = prefs.getString("app_guid", "");
        if (guid.equals("")) {
            // A UUID in its 36-character hyphenated form; later calls read the same value back
            // from the "device_info" preferences.
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("app_guid", guid).apply();
        }
        return guid;
    }

    public static String getPhoneOs() {
        // With Build.VERSION.RELEASE "9" this gives "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneId() {
        if (appContext == null) return "";
        // Settings.Secure may return null here; it is turned into "" so callers always get a
        // string.
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode() {
        if (appContext == null) return 0;
        try {
            // Falls back to 0 when the package lookup fails.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 云端请求参数所用的别名
    public static String getAppVersion() {
        if (appContext == null) return "";
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Same value as getAppGuid, so it is also "" before init.
     */
    public static String getUniqueId() {
        return getAppGuid();
    }

    public static String getOsVersion() {
        return getPhoneOs();
    }

    public static String getModel() {
        return getPhoneModel();
    }

    public static String getDeviceId() {
        return getPhoneId();
    }
}
