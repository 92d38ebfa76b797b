/*
 * Downloads a newspaper record for the current user on a background thread. It stores the record
 * in the TB_AM8 table unless a row with the same id and user already exists, then broadcasts a
 * Refresh_Result intent. A running flag shared by the class is checked and set under a lock on the
 * class, so only one instance does this work at a time; the others return at once.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.util2.AppUtils;
import log.Logger2;

public class Am8SyncThread extends Thread {
    private Context context;
    private String logTag = "DownLoadAM8ByPush";
    private AppUtils userConfig;
    /**
     * Shared by all instances and volatile, so the reset at the end of run is seen by other
     * threads without taking the lock.
     */
    private static volatile boolean running = false;
    private int deviceType;

    public Am8SyncThread(Context context, int deviceType) {
        this.context = context;
        userConfig = AppUtils.getInstance(context);
        this.deviceType = deviceType;
    }

    private void uploadAm8Data() {
        boolean result = false;
        String userName = ShaPreferLogic.getCurrentUser(context);
        String accessToken = userConfig.getUserToken(userName).getAccessToken();
        String refreshToken = userConfig.getUserToken(userName).getRefreshToken();
        try {
            result = Bp3mCloudApi.getInstance(context).downloadNewspaper(userName, accessToken, refreshToken,
                    deviceType);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result stays false when the download throws, so no database work or broadcast happens
        // after any failure.
        if (result) {
            Logger2.debug(logTag, "早8点接受");
            if (Bp3mCloudApi.getInstance(context).newspaper != null) {
                DatabaseManager manager = DatabaseManager.getInstance(context);
                // The condition is built as text, e.g. newspaper id 5 and current user id 12 give
                // "am8Id = 5 and am8UserId = 12".
                String condition = "am8Id = " + Bp3mCloudApi.getInstance(context).newspaper.getId() +
                        " and am8UserId = " + ShaPreferLogic.getCurrentUserId(context);
                Cursor cursor = manager.queryTable("TB_AM8", null, condition);
                if (cursor.getCount() > 0) {
                    Logger2.info(logTag, "早8点纪录已存在");
                } else {
                    if (manager.insertRecord("TB_AM8",
                            Bp3mCloudApi.getInstance(context).newspaper)) {
                        Logger2.debug(logTag, "添加早8点成功");
                    }
                }
                cursor.close();
                // The saved user id is reset to 0 and the broadcast is sent even when the record
                // already existed and nothing was inserted.
                UserLogic.getInstance(context).saveUserId(0);
                Intent intent = new Intent();
                intent.setAction("Refresh_Result");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void run() {
        synchronized (Am8SyncThread.class) {
            if (running) {
                return;
            }
            running = true;
        }
        try {
            uploadAm8Data();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the lock and after any exception from uploadAm8Data has been caught, so
        // a failed run still lets the next thread proceed.
        running = false;
    }
}
