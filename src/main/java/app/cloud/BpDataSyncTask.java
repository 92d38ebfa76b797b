/*
 * Downloads blood-pressure records for the given user ids from the cloud on a background thread
 * and merges them into TB_BPResult. Rows not yet stored are collected and inserted in one batch.
 * Stored rows are updated only when the cloud copy changed later, and ids the cloud lists as
 * deleted get changeType 2. After a successful download the result's minimum timestamp is written
 * to TB_NEWDYNAMIC_TS and the callback receives the outcome. The static isRunning flag makes a
 * second task that starts while one is running return at once, and that second task never calls
 * its callback.
 */
package app.cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.BpCloudSync;
import app.database2.DatabaseManager;
import app.logic.CloudBpLogic;
import app.logic.ShaPreferLogic;
import app.model3.BpRecord;
import app.model3.NewDynamicTsInfo;
import app.util2.AppUtils;
import log.Logger2;

public class BpDataSyncTask extends Thread {
    private String tag = "DownLoadBPDataFromTop";
    private Context context;
    /**
     * Passed unchanged to downloadBpData as the point from which records are requested.
     */
    private long lastSyncTime;
    /**
     * Must hold at least one id when the download succeeds, because the first element becomes the
     * user id of the stored timestamp row; an empty list throws there, outside doSync's catch
     * blocks.
     */
    private ArrayList<Integer> userIds;
    private AppUtils db;
    private SyncDoneCallback callback;

    /**
     * Static, so it is shared by every instance; run() reads and sets it only while holding the
     * class lock.
     */
    public static boolean isRunning = false;

    public BpDataSyncTask(Context c, ArrayList<Integer> userIds, long ts, SyncDoneCallback cb) {
        this.context = c;
        this.userIds = userIds;
        this.lastSyncTime = ts;
        db = AppUtils.getInstance(c);
        this.callback = cb;
    }

    /**
     * 从云端同步血压数据
     */
    private void doSync() {
        Logger2.info(tag, "开始取数据");
        // Stays false unless the cloud call returns true, and each catch resets it, so the
        // timestamp step and the callback only see a completed download as success.
        boolean success_newbp;
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        try {
            success_newbp = false;

            String currentUser = ShaPreferLogic.getCurrentUser(context);
            // With no current user the network is skipped, success stays false, and the callback
            // is still told false.
            if (!currentUser.equals("")) {
                Logger2.info(tag, "开始访问云接口");
                success_newbp = BpCloudSync
                        .getInstance(context)
                        .downloadBpData(currentUser, db.getUserToken(currentUser).getAccessToken(),
                                db.getUserToken(currentUser).getRefreshToken(), userIds,
                                lastSyncTime, 20);
                Logger2.info(tag, "结束访问云接口");
                if (success_newbp) {
                    // A successful call with a null result skips the whole merge.
                    if (BpCloudSync.getInstance(context).getBpResult() != null) {
                        // Holds only records whose id is not yet in the table; they are inserted
                        // after the delete pass.
                        List<BpRecord> newRecords = new ArrayList<BpRecord>();
                        int getBPDatasCount = BpCloudSync.getInstance(context).getBpResult().getBPData().size();
                        for (int i = 0; i < getBPDatasCount; i++) {
                            ModelBPData bpData = BpCloudSync.getInstance(context).getBpResult().getBPData().get(i);
                            BpRecord record = BpDataMapper.fromCloudBpData(bpData);
                            String dataId = record.getBpDataId();
                            if (db.isBpDataInDb(dataId)) {
                                Logger2.debug(tag, "本条数据数据库中已存在");
                                BpRecord r = CloudBpLogic.getInstance(context).getBpRecordByDataId(dataId);
                                Logger2.debug(tag, "data time = " + r.getBpMeasureDate());
                                Logger2.debug(tag, "data_TB_BPMeasureResult time = " + r.getBpMeasureDate());
                                // An existing row is only touched when the cloud copy was changed
                                // later, and then only takePill, bpMood and changeType are
                                // overwritten.
                                if (r.getLastChangeTime() < record.getLastChangeTime()) {
                                    Logger2.debug(tag, "数据改变，更新");
                                    // The id is quoted by sqlEscapeString, while the three SET
                                    // values are concatenated as bare numbers.
                                    dbManager.updateRecords("TB_BPResult", "bpDataID = " + DatabaseUtils.sqlEscapeString(dataId),
                                            "takePill = " + record.getTakePill()
                                                    + ",bpMood = " + record.getBpMood()
                                                    + ",changeType = " + record.getChangeType());
                                } else {
                                    Logger2.debug(tag, "数据没有改变，不更新");
                                }
                            } else {
                                Logger2.debug(tag, "本条数据数据库中不存在" + " id = " + dataId);
                                newRecords.add(record);
                            }
                        }
                        // Ids absent from the local table are only logged; no placeholder row is
                        // created for them.
                        int GetDelBPDatasCount = BpCloudSync.getInstance(context).getBpResult().getDelBPData().size();
                        for (int i = 0; i < GetDelBPDatasCount; i++) {
                            Logger2.debug(tag, "getDelBPData id = " + BpCloudSync.getInstance(context).getBpResult().getDelBPData().get(i));
                            if (db.isBpDataInDb(BpCloudSync.getInstance(context).getBpResult().getDelBPData().get(i))) {
                                Logger2.debug(tag, "delete data " + "本条数据数据库中已存在");
                                // mark the local record as deleted
                                dbManager.updateRecords("TB_BPResult", "bpDataID = " + DatabaseUtils.sqlEscapeString(BpCloudSync.getInstance(context).getBpResult().getDelBPData().get(i)),
                                        "changeType = 2");
                            } else {
                                Logger2.debug(tag, "本条数据数据库中不存在");
                            }
                        }
                        // The insert runs after the delete pass, which only marks rows already
                        // stored, so a new record that is also listed as deleted is inserted as
                        // downloaded.
                        dbManager.insertBpResults(newRecords);
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            success_newbp = false;
            e.printStackTrace();
        } catch (SocketTimeoutException e1) {
            success_newbp = false;
            e1.printStackTrace();
        } catch (Exception e2) {
            success_newbp = false;
            e2.printStackTrace();
        }
        Logger2.debug(tag, "是否进入TS同步 success_newbp = " + success_newbp);
        if (success_newbp) {
            NewDynamicTsInfo ts = new NewDynamicTsInfo();
            // Holds the smallest timestamp in the result. The update branch stores one less than
            // this value, so 1000 is written as 999, while the insert branch passes this object
            // with the unreduced value.
            ts.setTs(BpCloudSync.getInstance(context).getBpResult().getMinMTS());
            ts.setUserId(userIds.get(0));

            Cursor cursor = null;
            // The table is read without a filter: any existing row sends the code down the update
            // path, and that update has a null where clause so it rewrites every row.
            cursor = dbManager.queryTable("TB_NEWDYNAMIC_TS", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (dbManager.updateRecords("TB_NEWDYNAMIC_TS", null,
                        "NewdynamicTS_TS = " + (ts.getTs() - 1) + ",NewdynamicTS_UserId = " + ts.getUserId())) {
                    Logger2.debug(tag, "更新TS信息成功");
                } else {
                    Logger2.debug(tag, "更新TS信息失败");
                }
            } else {
                if (dbManager.insertRecord("TB_NEWDYNAMIC_TS", ts)) {
                    Logger2.debug(tag, "新增TS信息成功");
                } else {
                    Logger2.debug(tag, "新增TS信息失败");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger2.info(tag, "取数据结束");
        // Reports whether the download succeeded.
        callback.onSyncDone(success_newbp);
    }

    @Override
    public void run() {
        // The check and the set happen under one lock, so two tasks cannot both pass it; a task
        // that returns here calls no callback.
        synchronized (BpDataSyncTask.class) {
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        try {
            // Catching here lets isRunning be reset even when doSync throws, but in that case the
            // callback is not reached.
            doSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (BpDataSyncTask.class) {
            isRunning = false;
        }
    }
}
