package sync;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cloud.BpDataSyncThread;
import app.logic.ShaPreferLogic;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.messagepush.MyMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push registration and alias of the current member (the alias is the member's user id, which the
 * cloud's push/setAlias gets), and the care sync that follows a login or a member switch.
 */
public class CareSyncHelper {
    private static final String PUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String PUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static CareSyncHelper instance;
    private String alias;

    public static synchronized CareSyncHelper getInstance() {
        if (instance == null) {
            instance = new CareSyncHelper();
        }
        return instance;
    }

    private Context getContext() {
        return AppsDeviceParameters.getInstance();
    }

    private boolean receiverRegistered;

    /** Registers for push; MyMessageReceiver hears the push receiver's answers (registered, alias set) and sets the alias. */
    public void register() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter("com.ellelor.mipushreg");
            filter.addAction("com.ellelor.mipushscb");
            filter.addAction("com.ellelor.mipush.set.alias.success");
            getContext().registerReceiver(new MyMessageReceiver(), filter);
        }
        MiPushClient.registerPush(getContext(), PUSH_APP_ID, PUSH_APP_KEY);
    }

    /** The push service registered this device; MyMessageReceiver sets the alias on the broadcast that follows. */
    public void onRegistered(String regId) {
        refresh();
    }

    /** Sets the current member's user id as the push alias; the push SDK answers with COMMAND_SET_ALIAS. */
    public void setAlias() {
        refresh();
        MiPushClient.setAlias(getContext(), alias, null);
    }

    public void refresh() {
        alias = String.valueOf(ShaPreferLogic.getCurrentUserId(getContext()));
    }

    public String getAlias() {
        if (alias == null) {
            refresh();
        }
        return alias;
    }

    public void startSync() {
        syncCare(getContext());
    }

    /** The alias is set: the menu uploads it to the cloud (push/setAlias). */
    public static void onAliasSet(Context context) {
        context.sendBroadcast(new Intent("SET_ALIAS_SUCCESS_MESSAGE"));
    }

    /** Downloads the BP and care records of the current member and the related members. */
    public static void syncCare(Context context) {
        if (!BpDataSyncThread.isSyncing) {
            new BpDataSyncThread(context.getApplicationContext(), ShaPreferLogic.getCurrentUserId(context)).start();
        }
    }

    public static void syncUserData(Context context) {
        getInstance().refresh();
        syncCare(context);
    }

    /** On logout: the alias of the member who left is unset and the push registration forgotten. */
    public static void clearData(Context context) {
        CareSyncHelper helper = getInstance();
        if (helper.alias != null) {
            MiPushClient.unsetAlias(context, helper.alias, null);
        }
        helper.alias = null;
        ShaPreferLogic.setMiPushRegistered(context, false);
    }
}
