/*
 * Keeps the current user's name, token and id, and the device did and mac, in one private
 * preferences file through a single lazily created instance. Writers and readers meet only in that
 * file, so a value saved on one screen is seen by any later read, whatever context it passes.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account and device the plugin screens work for, as the plugin's main screen received them:
 * user name, token and id, device did and mac, kept in the "UserSession" preferences.
 */
public class UserSession {

    private static final String PREFS = "UserSession";

    private static UserSession instance;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Going through the application context means every caller, whether an activity or not,
        // opens the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserName(Context context, String userName) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read straight after this call already sees the new value.
        prefs(context).edit().putString("userName", userName).apply();
    }

    public void saveUserToken(Context context, String token) {
        prefs(context).edit().putString("userToken", token).apply();
    }

    public void saveUserId(Context context, int userId) {
        prefs(context).edit().putInt("userId", userId).apply();
    }

    public void saveDeviceDid(Context context, String did) {
        prefs(context).edit().putString("deviceDid", did).apply();
    }

    public void saveDeviceMac(Context context, String mac) {
        prefs(context).edit().putString("deviceMac", mac).apply();
    }

    public String getUserName(Context context) {
        // A value never saved reads as an empty string here and in the other text getters, and as
        // 0 in getUserId.
        return prefs(context).getString("userName", "");
    }

    public String getToken(Context context) {
        return prefs(context).getString("userToken", "");
    }

    /**
     * getAccessToken, getAccountId and getDeviceId read the same keys as getToken, getUserId and
     * getDid.
     */
    public String getAccessToken(Context context) {
        return getToken(context);
    }

    public int getUserId(Context context) {
        return prefs(context).getInt("userId", 0);
    }

    public int getAccountId(Context context) {
        return getUserId(context);
    }

    public String getDid(Context context) {
        return prefs(context).getString("deviceDid", "");
    }

    public String getDeviceId(Context context) {
        return getDid(context);
    }

    public String getMacAddress(Context context) {
        return prefs(context).getString("deviceMac", "");
    }
}
