/*
 * Tracks whether a user is signed in and handles logging out. logout first resets the stored user
 * through resetUser and clears sync data. It then sends three local broadcasts so that screens can
 * refresh, and finally clears push notifications.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;

import sync.CareSyncHelper;
import app.logic.ShaPreferLogic;
import appsupport.RegionHelper;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserSessionHelper {
    /**
     * The signed-out state is the user name "Guest" with id 0, a retryCount of 0 and an empty
     * region. isLoggedIn tests for this name.
     */
    private static void resetUser(Context context) {
        ShaPreferLogic.setCurrentUser(context, "Guest");
        ShaPreferLogic.setCurrentUserId(context, 0);
        AppsDeviceParameters.retryCount = 0;
        RegionHelper.storeRegion("");

    }
    public static boolean isLoggedIn(Context context) {
        String user = ShaPreferLogic.getCurrentUser(context);
        // Both "Guest" and an empty name count as signed out.
        return !"Guest".equals(user) && !"".equals(user);
    }

    public static void logout(Context context) {
        resetUser(context);
        // Stored data is cleared before the broadcasts go out, so receivers that reload data find
        // it already gone.
        CareSyncHelper.clearData(context);
        sendLoveFamilyUpdateBroadcast(context);
        sendRefreshCareBroadcast(context);
        sendLogOutBroadcast(context);
        MiPushClient.clearNotification(context.getApplicationContext());
    }

    private static void sendRefreshCareBroadcast(Context context) {
        // An implicit Intent with only an action set reaches every receiver registered for that
        // action string.
        Intent intent = new Intent();
        intent.setAction("Refresh_Care_Action_Result");
        context.sendBroadcast(intent);
    }

    private static void sendLoveFamilyUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("LoveFamily_Update_UI_Action");
        context.sendBroadcast(intent);
    }

    private static void sendLogOutBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("LOG_OUT_ACTION");
        context.sendBroadcast(intent);
    }

}
