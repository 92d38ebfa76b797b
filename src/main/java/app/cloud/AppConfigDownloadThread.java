/*
 * Downloads app configuration entries from the cloud on a background thread and writes each key
 * and value into AppConfig. When the current user is empty or "Guest", it requests the shared
 * configuration with blank credentials; for any other user it sends the name and tokens. A public
 * static running flag, checked and set under a class lock, stops a second run from starting while
 * it is set.
 */
package app.cloud;

import android.content.Context;
import android.util.Log;

import com.ellelor.aijiakang.cloud.model.NetDataReturnContentAppConfig;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.util2.AppUtils;
import log.Logger2;

public class AppConfigDownloadThread extends Thread {
    private Context context;
    private String logTag = "DownLoadAppConfig";
    private AppUtils userConfig;
    public static boolean running = false;

    public AppConfigDownloadThread(Context context) {
        this.context = context;
        userConfig = AppUtils.getInstance(context);
    }

    private void downloadAppConfig() {
        boolean result = false;
        String userName = ShaPreferLogic.getCurrentUser(context);
        // The tokens are looked up even in the guest case, where they are not sent.
        String accessToken = userConfig.getUserToken(userName).getAccessToken();
        String refreshToken = userConfig.getUserToken(userName).getRefreshToken();
        try {
            if (userName.equals("") || userName.equals("Guest")) {// 请求公用文件
                result = Bp3mCloudApi.getInstance(context).requestAppConfig("",
                        "", "", "ajk",
                        "");
            } else {// 请求个人化文件
                result = Bp3mCloudApi.getInstance(context).requestAppConfig(userName,
                        accessToken, refreshToken, "ajk", "");
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked only after the request, so a null context here stops before any config is saved.
        if (context == null) {
            return;
        }
        if (result) {// 下载到
            // The list is fetched again from the API singleton on each access, including once per
            // loop step, rather than held in a local.
            if (Bp3mCloudApi.getInstance(context).getAppConfigs() != null
                    && Bp3mCloudApi.getInstance(context).getAppConfigs().size() > 0) {// 有配置列表
                Logger2.debug(logTag, "下载到--开始保存");
                int size = Bp3mCloudApi.getInstance(context).getAppConfigs().size();
                // size is read once before the loop and entries are applied in list order, so a
                // later entry with the same key is put after the earlier one.
                for (int i = 0; i < size; i++) {
                    NetDataReturnContentAppConfig activity = Bp3mCloudApi.getInstance(context)
                            .getAppConfigs().get(i);
                    Log.i(logTag, "config " + activity.getKey());
                    Log.i(logTag, "config " + activity.getValues());
                    Log.i(logTag, "config " + activity.getTS());
                    AppConfig.getInstance().putConfigValue(context, activity.getKey(), activity.getValues());
                }
            } else {
                Logger2.debug(logTag, "没下到活动");
            }
        } else {
            Logger2.debug(logTag, "没下到");
        }
    }

    @Override
    public void run() {
        synchronized (AppConfigDownloadThread.class) {
            if (running) {
                return;
            }
            // The lock only makes the check-and-set atomic; the download itself runs outside it.
            running = true;
        }
        try {
            downloadAppConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
