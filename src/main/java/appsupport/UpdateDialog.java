/*
 * Shows a modal progress dialog while a background thread downloads an APK over HTTP to a fixed
 * file name, then hands the file to the system package installer. One eagerly built instance is
 * shared, and getInstance replaces the static Context on every call, so getInstance must run
 * first, with an Activity because installApk casts to one, before startDownload. DownloadThread
 * publishes totalSize and downloadedSize through volatile fields and sends what codes 0, 1, 2 and
 * -1 to the handler, which updates the views. The cancel button clears the volatile downloading
 * flag, which the read loop checks after each read.
 */
package appsupport;

import app.dialog.DialogActionListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

public class UpdateDialog implements View.OnClickListener {
    /**
     * Static and overwritten by each getInstance call; used for inflating views, toasts, storage
     * paths and starting the install Activity.
     */
    private static Context context;
    private static UpdateDialog instance = new UpdateDialog();

    private Dialog dialog;

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView sizeText;

    private Button cancelButton;

    private DialogActionListener listener;

    /**
     * Cleared by cancelDownload and read by DownloadThread before each write; startDownload sets
     * it back to true.
     */
    private volatile boolean downloading = true;

    /**
     * Content length from the server, -1 when unknown; written by DownloadThread and read by the
     * handler.
     */
    private volatile float totalSize;
    private volatile float downloadedSize;

    DownloadThread downloadThread;

    /**
     * Fixed name inside getSaveDir(), so each download overwrites the previous file.
     */
    private String apkName = "ihealth.apk";

    /**
     * Codes: 0 means the size is known, 1 means progress, 2 means the download stopped or
     * finished, and -1 means an error. Every code is then passed to onHandleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Example: 1,310,720 of 5,242,880 bytes gives 0.25, which is shown as "25%".
                    progressBar.setProgress((int) downloadedSize);
                    percentText.setText(formatPercent(downloadedSize / totalSize));
                    break;
                case 0:
                    progressBar.setMax((int) totalSize);
                    // Example: 5,242,880 bytes gives 5242880/1000 = 5242, then 5242/1024 = 5,
                    // shown as "5M"; integer division truncates both steps.
                    sizeText.setText(((int)totalSize/1000) / 1024 + "M");
                    break;
                case 2:
                    showDownloadStopped();
                    break;
                case -1:
                    showDownloadError();
                    break;
                default:
                    break;
            }
            onHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    private UpdateDialog() { };

    /**
     * Codes 2 and -1 both report onCancel to the listener. Because onDownloadComplete also sends
     * 2, a finished download reports onCancel as well.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            case -1:
                if (listener != null)
                    listener.onCancel();
                break;
            default:
                break;
        }
    }

    private void sendWhat(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Needs context to be an Activity. The path is built by string concatenation, which relies on
     * getSaveDir ending in a slash.
     */
    private void installApk() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getSaveDir() + apkName)),
                "application/vnd.android.package-archive");
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Clears downloading so the read loop breaks before its next write, deletes any partial file
     * and resets the views to zero. Requires startDownload to have built the dialog and views.
     */
    private void cancelDownload() {
        this.dialog.setCancelable(true);
        this.dialog.cancel();
        this.dialog.dismiss();
        downloading = false;

        File file = new File(getSaveDir(), apkName);
        if (file.exists()) {
            file.delete();
        }
        progressBar.setProgress(0);
        percentText.setText("0%");
        sizeText.setText("0M");
    }

    /**
     * Dismisses the dialog and shows the stop toast only while the dialog is still showing.
     */
    private void showDownloadStopped() {
        this.dialog.setCancelable(true);

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            Toast.makeText(context, context.getText(R.string.download_stop_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the error toast unconditionally, then dismisses the dialog if it is showing.
     */
    private void showDownloadError () {
        Toast.makeText(context, context.getText(R.string.download_file_error_message), Toast.LENGTH_SHORT).show();
        this.dialog.setCancelable(true);
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * The percent format multiplies by 100, so 0.25 prints as "25%" with no fraction digits.
     */
    private String formatPercent(double percent) {
        NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMaximumIntegerDigits(5);
        nt.setMinimumFractionDigits(0);
        return nt.format(percent);
    }

    /**
     * Each call overwrites the shared static context and returns the same instance.
     */
    public static UpdateDialog getInstance(Context context) {
        UpdateDialog.context = context;
        return instance;
    }

    @Override
    public void onClick(View v) {
        // The listener is told here because a cancel-triggered break in DownloadThread sends no
        // message of its own.
        if (v.getId() == R.id.cancel_btn) {
            cancelDownload();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Uses external storage when it is mounted, otherwise the app's files directory, and appends
     * /a1/apk/ in both cases.
     */
    protected String getSaveDir() {
        boolean ishasSdcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        return ishasSdcard ? Environment.getExternalStorageDirectory().getPath() + "/a1" + "/apk" + "/" : context.getFilesDir().getPath() + "/a1" + "/apk" + "/";
    }

    /**
     * Builds fresh views and a non-cancelable dialog on every call, then starts a new
     * DownloadThread.
     */
    public void startDownload(String url) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.download_process_dialog, null);

        this.progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        this.percentText = (TextView) layout.findViewById(R.id.percent);
        this.sizeText = (TextView) layout.findViewById(R.id.size);
        this.cancelButton = (Button) layout.findViewById(R.id.cancel_btn);

        this.progressBar.setIndeterminate(false);

        this.dialog = new Dialog(context, R.style.app_dialog);
        this.dialog.setContentView(layout);
        this.dialog.setCancelable(false);
        this.dialog.show();

        this.downloadThread = new DownloadThread(url);
        this.downloading = true;
        this.downloadThread.start();

        cancelButton.setOnClickListener(this);
    }

    /**
     * The runnable runs on the handler's thread. Message 2 is queued first, but installApk starts
     * inside the same runnable, before that message is handled.
     */
    private void onDownloadComplete() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                sendWhat(2);
                installApk();
            }
        });
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    class DownloadThread extends Thread {

        String url;

        DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Surrounding whitespace is trimmed before the URL is parsed.
                URL u = new URL(url.trim());
                HttpURLConnection http = (HttpURLConnection) u
                        .openConnection();
                try {
                // Any status other than 200 is reported as code -1.
                if (HttpURLConnection.HTTP_OK == http.getResponseCode()) {
                    InputStream is = http.getInputStream();
                    FileOutputStream outStream = null;
                    try {
                    // When no length is sent, this is -1, and the totalSize > 0 check below then
                    // suppresses progress messages.
                    totalSize = http.getContentLength();

                    if (is != null) {

                        File saveDir = new File(getSaveDir());
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }

                        File apk = new File(getSaveDir(), apkName);

                        // false truncates any earlier file with the same name.
                        FileOutputStream apkStream = new FileOutputStream(apk, false);
                        try {

                        int readSize = 0;
                        int readLength = 1024;
                        byte[] buffer = new byte[readLength];

                        // Sent before any bytes are read, so the bar's maximum is set before
                        // progress updates arrive.
                        sendWhat(0);
                        downloadedSize = 0;

                        while ((readSize = is.read(buffer)) != -1) {
                            // On cancel the loop breaks with readSize above -1, so the file is
                            // neither finished nor installed.
                            if (downloading) {
                                apkStream.write(buffer, 0, readSize);
                                downloadedSize += readSize;

                                if (totalSize > 0) {
                                    sendWhat(1);
                                }
                            } else {
                                break;
                            }
                        }

                        // only a download read to its end is finished and installed
                        if (readSize == -1) {
                            // Ownership of the stream passes to outStream here; the finally below
                            // closes apkStream only when this hand-off did not happen.
                            outStream = apkStream;
                        }
                        } finally {
                            if (outStream == null) {
                                apkStream.close();
                            }
                        }
                    }

                    // loading completely
                    if (outStream != null) {
                        // Flushing and closing first means the installer sees the whole file.
                        outStream.flush();
                        outStream.close();
                        onDownloadComplete();
                    }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    handler.sendEmptyMessage(-1);
                }
                } finally {
                    // Runs after success, after a non-200 response and after exceptions.
                    http.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a malformed URL or an I/O failure mid-download, becomes
                // code -1.
                handler.sendEmptyMessage(-1);
            }
        }
    }
}
