/*
 * Downloads a file through the system DownloadManager and then opens the package installer on it.
 * The constructor does all the work in order: it prepares the target folder, deletes any earlier
 * copy, clears three stored update preferences, registers the completion receiver and enqueues the
 * request. The id of the queued download is kept in downloadId. When a completion broadcast
 * carries that id, queryStatus reads the download's status. Success leads to installApk, failure
 * removes the download, and both of those paths unregister the receiver.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.logic.ShaPreferLogic;

import log.Logger2;

import java.io.File;

public class ApkDownloader {
    private Context context;

    private String downloadUrl = "";        //下载地址
    private String title = "";              //标题
    private String subDir = "";             //子目录
    private String fileName = "";           //文件名称
    private DownloadManager downloadManager = null;     //下载管理器
    private long downloadId = 0;                        //下载Id
    /**
     * Hears every download-complete broadcast delivered to this context, so it acts only when the
     * broadcast's id equals downloadId and ignores all others.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * get the id of download which have download success, if the id is my id and it's status is successful,
             * then install it
             **/
            Logger2.d("Liora", "EXTRA_DOWNLOAD_ID = " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            if (downloadId == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)) {
                Logger2.d("Liora", "开始安装啦~");
                queryStatus();
            }
        }
    };

    public ApkDownloader(Context context, String downloadUrl, final String title, String subDir,
                         final String fileName,  Boolean isDeleteOld) {

        this.context = context;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.subDir = subDir;
        this.fileName = fileName;

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


        //如果不存在下载目录，则创建
        File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + subDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File dlFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + subDir + fileName);
        // An existing file at that path is deleted so that the path later handed to installApk
        // refers to the new download, not a leftover.
        if (dlFile.exists()) {
            dlFile.delete();
        }

        Toast.makeText(context, "开始下载...",Toast.LENGTH_LONG).show();

        //下载前，设置标识
        ShaPreferLogic.setAutoUpdate(context, 0);
        ShaPreferLogic.setUpdateVersion(context, 0);
        ShaPreferLogic.setAppUrl(context, "");

        //注册广播
        registerReceiver();

        //开始下载
        startDownload(this.downloadUrl);
    }

    private void startDownload(String url) {
        Logger2.d("", url);
        Uri uri = Uri.parse(url);

        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 设置允许使用的网络类型，这里只允许wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        // Together with the Wi-Fi-only setting above, this keeps the download off mobile data and
        // off roaming networks.
        request.setAllowedOverRoaming(false);
        // 文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is taken from the URL's extension: a URL ending in "app.apk" yields "apk".
        // An extension the map does not know gives a null type.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        // 在通知栏显示
        request.setShowRunningNotification(true);
        // 在系统下载管理界面中可见
        request.setVisibleInDownloadsUi(true);
        // The public-directory destination resolves against the external storage root, which is
        // the same place the constructor and queryStatus build their path.
        request.setDestinationInExternalPublicDir(subDir, fileName);
        request.setTitle(title);
        //加入下载队列
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Looks up only this download by id. Paused, pending and running states do nothing and leave
     * the receiver registered, so a later broadcast for the same id runs this check again. The
     * cursor is closed on every path.
     */
    private void queryStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        Logger2.e("Liora", "STATUS_RUNNING");
                        //下载中...不做
                        break;

                    case DownloadManager.STATUS_FAILED:
                        Logger2.e("down", "STATUS_FAILED");
                        //下载失败，删除文件
                        downloadManager.remove(downloadId);
                        unregisterReceiver();
                        break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        Logger2.e("Liora", "下载完成");
                        //下载完成，弹出安装窗口
                        installApk(context,Environment.getExternalStorageDirectory().getAbsolutePath() + subDir + fileName);
                        break;

                    default:
                        break;
                }
            }
        }
        if (c != null) {
            c.close();
        }
    }

    public void installApk(Context context,String apkPath) {
        // Unregisters first so no further completions are handled once installation starts.
        // Because unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, callers must not invoke this after the receiver is already gone.
        unregisterReceiver();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The constructor accepts any Context, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Must be paired with exactly one unregisterReceiver; registering twice without unregistering
     * leaves a duplicate registration.
     */
    public void registerReceiver() {
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(completeReceiver);
    }
}
