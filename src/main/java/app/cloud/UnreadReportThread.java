/*
 * Fetches the unread monthly report on a background thread, then posts message 100 to a Handler so
 * the listener gets the report on the thread that created this object. The no-argument Handler
 * binds to that thread's Looper, so construction must happen on a thread that has one.
 */
package app.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellelor.aijiakang.cloud.modelReturn.ModelUnreadMonthReport;

import app.account.Bp3mCloudApi;
import log.Logger2;

public class UnreadReportThread extends Thread {

    private UnreadReportListener listener = null;
    /**
     * Starts as an empty model, so the listener still gets a non-null report when the download
     * fails or throws.
     */
    private ModelUnreadMonthReport report = new ModelUnreadMonthReport();
    private Context context;

    public UnreadReportThread(Context context, UnreadReportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no context the thread ends without notifying the listener.
        if (context == null) {
            return;
        }

        try {
            if (Bp3mCloudApi.getInstance(context)
                    .downloadUnreadReport()) {
                report = Bp3mCloudApi.getInstance(context)
                        .getUnreadReport();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.verbose("msg.what", report.getIsView());
        if (handler != null) {
            // 100 is the only code handleMessage acts on, and report is read there after this
            // thread has set it.
            handler.sendEmptyMessage(100);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Logger2.verbose("msg.what", msg.what + " + " + report.getIsView());
            if (msg.what == 100) {
                if (listener != null) {
                    listener.onReportLoaded(report);
                }
            }
        }
    };
}
