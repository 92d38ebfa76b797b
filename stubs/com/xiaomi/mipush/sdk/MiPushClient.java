// Stand-in for the Xiaomi push SDK's MiPushClient (vendor jar, not served by any registry). There is
// no push server: registering and alias calls succeed at once and are answered, as with the SDK, by a
// broadcast to the app's PushMessageReceiver (declared in the manifest for ACTION_RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    /** The action the app's PushMessageReceiver is declared for in the manifest, as with the SDK. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static boolean enabled = true;

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
        PushServer.registered(context.getPackageName(), "local-reg-id");
        answer(context, COMMAND_REGISTER, "local-reg-id");
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
        PushServer.aliasSet(context.getPackageName(), alias);
        answer(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias " + alias);
        PushServer.aliasUnset(context.getPackageName(), alias);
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

    private static void answer(Context context, String command, String argument) {
        if (!enabled) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<>(Collections.singletonList(argument)));
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
