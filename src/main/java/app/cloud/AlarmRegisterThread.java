/*
 * Runs one background request that registers an alarm with the cloud API for the given user. It
 * does nothing when no context is set or the network type is -1, and it only prints failures.
 */
package app.cloud;

import android.content.Context;

import app.account.Bp3mCloudApi;
import app.util2.AppUtils;
import net.NetUtil;

public class AlarmRegisterThread extends Thread {

    private Context context;

    private String userId;

    private String userName;


    public AlarmRegisterThread(Context context, String userName, String userId) {
        this.context = context;
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        if (NetUtil.getNetworkType(context) != -1) {
            try {
                Bp3mCloudApi bp3mCloudApi = Bp3mCloudApi.getInstance(context);
                // Both timestamps come from the same seconds clock times 1000, so a reading of
                // 1,700 seconds sends 1,700,000 ms twice.
                bp3mCloudApi.registerAlarm(AppUtils.nowSeconds() * 1000L, 1000L * AppUtils.nowSeconds(), 0, "", userId,
                        userName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
