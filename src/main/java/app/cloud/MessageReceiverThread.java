/*
 * Background thread that attempts push registration up to five times, sleeping five seconds before
 * each attempt and stopping once preferences report it registered.
 */
package app.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.logic.ShaPreferLogic;
import sync.CareSyncHelper;

public class MessageReceiverThread extends Thread {
    private Context context;
    private String tag = "MessageReceiver";
    private int retryCount = 5;

    public MessageReceiverThread(Context c) {
        this.context = c;
    }

    @Override
    public void run() {
        try {
            // Post-decrement lets the loop body run for counts 5 down to 1, five passes in all; an
            // exception ends all remaining retries.
            while (retryCount-- > 0) {
                if (!ShaPreferLogic.isMiPushRegistered(context)) {
                    Log.i(tag, " 开始 注册");
                    SystemClock.sleep(5000);
                    CareSyncHelper.getInstance().register();
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
