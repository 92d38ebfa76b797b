/*
 * Singleton facade over one SharedPreferences file: every getter reads a string with "" as
 * default, and every setter writes with apply. The preferences object is opened lazily on the
 * first call that passes a Context, then cached. Later calls reuse it whatever Context they pass.
 */
package app.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.aijiakang.AppsDeviceParameters;

/**
 * The app configuration: key/values downloaded from the cloud (AppConfigDownloadThread) and the
 * last app version that ran, kept in the "AppConfig" preferences.
 */
public class AppConfig {

    public static String versionKey = "1.0.0";

    private static final String PREFS = "AppConfig";

    private static AppConfig instance;

    private SharedPreferences prefs;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        if (prefs == null) {
            // Using the application context keeps the cached preferences from holding on to an
            // Activity.
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void init(Context context) {
        prefs(context);
    }

    /**
     * Applies a WeChat app id and secret found in the configuration.
     */
    public void initWechatConfig(Context context) {
        String appId = getConfigValue(context, "config_WechatAppId");
        String secret = getConfigValue(context, "config_WechatSecret");
        // An empty value, which is also what a missing key returns, leaves the current WeChat
        // setting unchanged.
        if (appId.length() > 0) {
            AppsDeviceParameters.getInstance().setWechatAppId(appId);
        }
        if (secret.length() > 0) {
            AppsDeviceParameters.getInstance().setWechatSecret(secret);
        }
    }

    public void enableMiState(Context context) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isMiStateEnabled sees it immediately.
        putConfigValue(context, "config_MiState", "1");
    }

    public boolean isMiStateEnabled(Context context) {
        // Only the exact string "1" counts as enabled.
        return "1".equals(getConfigValue(context, "config_MiState"));
    }

    public String getAppVersion(Context context) {
        return getConfigValue(context, "config_AppVersion");
    }

    public String getConfigValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putConfigValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
