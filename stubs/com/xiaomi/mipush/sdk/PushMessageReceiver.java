// Stand-in for the Xiaomi push SDK's PushMessageReceiver (vendor jar, not served by any registry):
// the app's receiver overrides these; onReceive hands them the command answers the stand-in
// MiPushClient broadcasts and the messages the stand-in PushServer delivers.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_ARGUMENTS = "arguments";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_MESSAGE_KIND = "messageKind";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_EXTRA = "extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) {
            if (intent.hasExtra(EXTRA_MESSAGE_KIND)) {
                onMessage(context, intent);
            }
            return;
        }
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            onReceiveRegisterResult(context, message);
        }
        onCommandResult(context, message);
    }

    @SuppressWarnings("unchecked")
    private void onMessage(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(intent.getStringExtra(EXTRA_CONTENT));
        message.setExtra((java.util.Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRA));
        if (intent.getIntExtra(EXTRA_MESSAGE_KIND, 0) == PushServer.PASS_THROUGH) {
            onReceivePassThroughMessage(context, message);
        } else {
            onNotificationMessageClicked(context, message);
        }
        // the older callback that the SDK hands every message to
        onReceiveMessage(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * Never called by onReceive in this stub, unlike the Xiaomi push SDK, which calls it when a
     * notification message arrives on the device.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
