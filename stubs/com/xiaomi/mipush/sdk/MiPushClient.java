// Stand-in for the Xiaomi push SDK's MiPushClient (vendor jar, not served by any registry). There is
// no push server: registering and alias calls succeed at once and are answered to the receiver a run
// or test installs (setReceiver), as the SDK answers through the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    private static PushMessageReceiver receiver;
    private static boolean enabled = true;

    public static void setReceiver(PushMessageReceiver pushMessageReceiver) {
        receiver = pushMessageReceiver;
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
        answer(context, COMMAND_REGISTER, "local-reg-id");
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
        answer(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias " + alias);
        answer(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void clearNotification(Context context) {
    }

    public static void enablePush(Context context) {
        enabled = true;
    }

    public static void disablePush(Context context) {
        enabled = false;
    }

    public static void setLocalNotificationType(Context context, int type) {
    }

    private static void answer(final Context context, String command, String argument) {
        final PushMessageReceiver target = receiver;
        if (target == null || !enabled) {
            return;
        }
        final MiPushCommandMessage message = new MiPushCommandMessage(command,
                Collections.singletonList(argument), 0L);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (COMMAND_REGISTER.equals(message.getCommand())) {
                    target.onReceiveRegisterResult(context, message);
                }
                target.onCommandResult(context, message);
            }
        });
    }
}
