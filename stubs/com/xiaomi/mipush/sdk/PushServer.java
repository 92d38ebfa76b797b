// Stand-in for the Xiaomi push service's side (the push server and the system push service, which
// can't be had here): it keeps what the stand-in MiPushClient registered (the reg id and the alias
// per package) and delivers a message to the app the way the service does, as a broadcast of
// ACTION_RECEIVE_MESSAGE to the app's PushMessageReceiver declared in the manifest.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PushServer {
    /** A message shown as a notification that the user tapped (onNotificationMessageClicked). */
    public static final int NOTIFICATION_CLICKED = 1;
    /** A pass-through message, handed to the app without a notification (onReceivePassThroughMessage). */
    public static final int PASS_THROUGH = 2;

    private static final Map<String, String> regIds = new HashMap<>();
    private static final Map<String, String> aliases = new HashMap<>();

    static synchronized void registered(String packageName, String regId) {
        regIds.put(packageName, regId);
    }

    static synchronized void aliasSet(String packageName, String alias) {
        aliases.put(packageName, alias);
    }

    static synchronized void aliasUnset(String packageName, String alias) {
        if (alias != null && alias.equals(aliases.get(packageName))) {
            aliases.remove(packageName);
        }
    }

    /** The reg id the package registered with, or null if it never registered. */
    public static synchronized String regId(String packageName) {
        return regIds.get(packageName);
    }

    /** The alias the package set, or null. */
    public static synchronized String alias(String packageName) {
        return aliases.get(packageName);
    }

    /** Sends a message (content, extra) to the app, as the service does on a tap or a pass-through. */
    public static void deliver(Context context, int kind, String content, Map<String, String> extra) {
        Intent intent = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, content);
        intent.putExtra(PushMessageReceiver.EXTRA_EXTRA, new HashMap<>(extra == null ? new HashMap<String, String>() : extra));
        context.sendBroadcast(intent);
    }
}
