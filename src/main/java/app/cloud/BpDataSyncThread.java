/*
 * Runs one blood-pressure sync pass on a background thread: it downloads the current user's
 * records through BpCloudSync, merges them into the local TB_BPResult table, rewrites the care and
 * content JSON of the related users' local records, and stores per-member timestamps in
 * TB_SyncTime. The timestamp maps on the Bp3mCloudApi and BpCloudSync singletons are replaced with
 * empty maps before the download and read back only after both merge phases succeed. A broadcast
 * that asks the UI to refresh is sent at the end whether the sync succeeded or not. run() uses a
 * static flag so that only one pass runs at a time.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.account.BpCloudSync;
import app.database2.DatabaseManager;
import log.Logger2;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.BpRecord;
import app.model3.CareRecord;
import app.model3.WeekSummary;
import app.task.BpFamilyTask;
import app.util2.AppUtils;

public class BpDataSyncThread extends Thread {
    /**
     * Checked and set under the class lock in run() and cleared after the pass; a thread started
     * while another pass is running returns at once and sends no broadcast.
     */
    public static volatile boolean isSyncing = false;
    private String TAG = "DownLoadBPDataUp";
    private Context context;
    private AppUtils recordManager;

    public BpDataSyncThread(Context context, int bp_family_sync) {
        this.context = context;
        recordManager = AppUtils.getInstance(context);
    }

    private void syncBpData() {
        boolean success_newbp = false;
        boolean success_oldbp = false;
        ArrayList<BpRecord> list = new ArrayList<>();
        List<Integer> memberLists = recordManager.getRelatedUserIds();
        list.clear();
        // Local records are loaded before the download, so the rewrite phase further down works on
        // this snapshot and does not see rows inserted by this pass.
        List<BpRecord> brecordList = recordManager.loadBpDataForUsers(memberLists);

        DatabaseManager dbm = DatabaseManager.getInstance(context);
        // Empty maps are installed before the download so that timestamps left by an earlier pass
        // cannot reach TB_SyncTime; members missing from a map after the download keep the
        // WeekSummary defaults.
        Bp3mCloudApi.getInstance(context).memberStayTimes = new HashMap<>();
        Bp3mCloudApi.getInstance(context).memberRemindTimes = new HashMap<>();
        Bp3mCloudApi.getInstance(context).memberLastTimes = new HashMap<>();
        BpCloudSync.getInstance(context).ownerTimestamps = new HashMap<>();
        try {
            ArrayList<BpFamilyTask> tasks = new ArrayList<>();
            HashMap<String, ArrayList<CareRecord>> cares = new HashMap<>();
            String user_id = ShaPreferLogic.getCurrentUser(context);

            // Each pass replaces the previous task list; only the last one is sent
            tasks.clear();
            for (int i = 0; i < memberLists.size(); i++) {
                tasks.add(new BpFamilyTask(memberLists.get(i), 100, AppUtils.getSyncTime(context, memberLists.get(i)).getMaxDuration()));
            }
            tasks.clear();
            for (int i = 0; i < memberLists.size(); i++) {
                tasks.add(new BpFamilyTask(memberLists.get(i), 100, AppUtils.getSyncTime(context, memberLists.get(i)).getMinDuration()));
            }
            tasks.clear();
            for (int i = 0; i < memberLists.size(); i++) {
                tasks.add(new BpFamilyTask(memberLists.get(i), 100, AppUtils.getSyncTime(context, memberLists.get(i)).getTotalCalories()));
            }
            tasks.clear();
            for (int i = 0; i < memberLists.size(); i++) {
                // getTotalDuration is the field this method later writes back as BPSyncTime, so
                // the task list that is actually sent pairs each member id with that stored value.
                tasks.add(new BpFamilyTask(memberLists.get(i), 25, AppUtils.getSyncTime(context, memberLists.get(i)).getTotalDuration()));
            }

            // A null user id throws here and ends in the generic catch with both flags false; an
            // empty id skips the download, and the TS phase is skipped too.
            if (!user_id.equals("")) {
                // The list is cleared first so that records from a previous call are not converted
                // again.
                BpCloudSync.getInstance(context).bpRecords = new ArrayList<>();
                boolean ret = BpCloudSync.getInstance(context).downloadBp(user_id, recordManager.getUserToken(user_id).getAccessToken(), recordManager.getUserToken(user_id).getRefreshToken(), tasks, 0);
                // A successful call that returns no records still counts as success for the
                // new-record phase.
                if (ret) {
                    if (BpCloudSync.getInstance(context).bpRecords == null || BpCloudSync.getInstance(context).bpRecords.size() <= 0) {
                        // 没有数据
                    } else {
                        // 转换 存储表

                        List<BpRecord> newRecords = new ArrayList<>();
                        for (int i = 0; i < BpCloudSync.getInstance(context).bpRecords.size(); i++) {

                            BpRecord data = BpDataMapper.fromCloudBpData(BpCloudSync.getInstance(context).bpRecords.get(i));

                            /** 同步下载的数据如果不在数据库中就向数据库中插入一条数据 */
                            UserLogic.getInstance(context).saveUserId(data.getBpUsedUserId());

                            String id = data.getBpDataId();
                            // Existing rows only get their pill and mood columns refreshed; rows
                            // not found are collected and inserted in a single batch after the
                            // loop.
                            boolean isInDb = recordManager.isBpDataInDb(id);
                            if (isInDb) {
                                Logger2.d(TAG, "本条数据数据库中已存在");
                                FamilyManager family = FamilyManager.getInstance();
                                if (family.isMemberOfCurrentFamily(context, data.getBpUsedUserId())) {

                                    // Single quotes in the id are doubled, so an id O'1 becomes
                                    // the literal 'O''1'.
                                    String whereClause = "bpDataID = '" + String.valueOf(id).replace("'", "''") + "'";
                                    // These values are concatenated without quotes, as raw SQL
                                    // text; changeType is updated only when the record's user
                                    // belongs to the current family.
                                    String colval = "takePill = " + data.getTakePill() + ",bpMood = " + data.getBpMood() + ",changeType = " + data.getChangeType();
                                    dbm.updateRecords("TB_BPResult", whereClause, colval);
                                }
                                else {
                                    String whereClause = "bpDataID = '" + String.valueOf(id).replace("'", "''") + "'";
                                    String colval = "takePill = " + data.getTakePill() + ",bpMood = " + data.getBpMood();
                                    dbm.updateRecords("TB_BPResult", whereClause, colval);
                                }
                            } else {
                                Logger2.d(TAG, "本条数据数据库中不存在");
                                newRecords.add(data);
                            }
                        }
                        dbm.insertBpResults(newRecords);
                    }
                    success_newbp = true;
                } else {
                    success_newbp = false;
                }
            } else {
                success_newbp = false;
            }
            // With no local records success_oldbp stays true; otherwise it ends true only if every
            // row's update succeeded.
            success_oldbp = true;
            if (user_id.equals("")) {
                success_oldbp = false;
            } else if (brecordList != null) {
                if (brecordList.size() > 0) {
                    success_oldbp = false;
                    for (int i = 0; i < brecordList.size(); i++) {
                        BpRecord b = brecordList.get(i);
                        String id = b.getBpDataId();
                        ArrayList<CareRecord> bpCares = null;
                        try {
                            bpCares = cares.get(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String ccc;
                        // Care entries are merged only when cares holds a list for this id;
                        // otherwise the stored care JSON is written back unchanged.
                        if (bpCares != null && bpCares.size() > 0) {
                            ArrayList<CareRecord> cloud = AppUtils.parseCloudBpFamilyList(b.getCareJson());
                            // The entries that removeCommon returns are appended to the parsed
                            // stored list, and the combined list is serialised back onto the
                            // record.
                            List<CareRecord> add = AppUtils.removeCommon(bpCares, cloud);
                            cloud.addAll(add);
                            ccc = AppUtils.toCareJson(cloud);
                            b.setCareJson(ccc);
                        } else {
                            ccc = b.getCareJson();
                        }

                        String kkk = b.getContentJson();
                        String whereClause = "bpDataID = '" + String.valueOf(b.getBpDataId()).replace("'", "''") + "'";

                        // quotes are doubled so the values stay inside their SQL literals
                        String colval = "Care_Json = '" + String.valueOf(ccc).replace("'", "''") + "',"
                                + "Content_Json = '" + String.valueOf(kkk).replace("'", "''") + "'";
                        // Example with three rows where only the second update fails: i=0 gives
                        // true, i=1 gives false, i=2 gives true && false = false, so a single
                        // failure keeps the flag false.
                        success_oldbp = dbm.updateRecords("TB_BPResult", whereClause, colval) && (i == 0 || success_oldbp);
                    }

                }
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.d(TAG, "是否进入TS同步 success_newbp = " + success_newbp + " success_oldbp = " + success_oldbp);
        // Timestamps are saved only when both phases succeeded, so a failed pass leaves the stored
        // values unchanged for the next attempt.
        if (success_newbp && success_oldbp) {
            for (int i = 0; i < memberLists.size(); i++) {
                WeekSummary summary = new WeekSummary();
                // The count field carries the member id, as the log line below shows.
                summary.setCount(memberLists.get(i));
                Long careTs = Bp3mCloudApi.getInstance(context).memberStayTimes.get(memberLists.get(i));
                Long chatTs = Bp3mCloudApi.getInstance(context).memberRemindTimes.get(memberLists.get(i));
                Long remindTs = Bp3mCloudApi.getInstance(context).memberLastTimes.get(memberLists.get(i));
                Long bpTs = BpCloudSync.getInstance(context).ownerTimestamps.get(memberLists.get(i));
                // Mapping into columns: memberStayTimes goes to maxDuration and CareTime,
                // memberRemindTimes to minDuration and CommentTime, memberLastTimes to
                // totalCalories and RemindTime, and ownerTimestamps to totalDuration and
                // BPSyncTime.
                if (careTs != null)
                    summary.setMaxDuration(careTs);
                if (chatTs != null)
                    summary.setMinDuration(chatTs);
                if (remindTs != null)
                    summary.setTotalCalories(remindTs);
                if (bpTs != null)
                    summary.setTotalDuration(bpTs);

                Logger2.d(TAG, "---->当前用户 = " + summary.getCount());
                Logger2.d(TAG, "最新BP_TS = " + summary.getTotalDuration());
                Logger2.d(TAG, "最新care_TS = " + summary.getMaxDuration());
                Logger2.d(TAG, "最新chat_TS = " + summary.getMinDuration());
                Logger2.d(TAG, "最新remind_TS = " + summary.getTotalCalories());

                // The member id is a number and is compared without quotes.
                String whereClause = "userID = " + memberLists.get(i);
                Cursor cursor = dbm.queryTable("TB_SyncTime", null, whereClause);
                // A member who already has a row gets its four timestamp columns updated;
                // otherwise the whole summary is inserted as a new row.
                if (cursor != null && cursor.getCount() > 0) {
                    String colval = "BPSyncTime = " + summary.getTotalDuration() + "," +
                            "CareTime = " + summary.getMaxDuration() + "," +
                            "CommentTime = " + summary.getMinDuration() + "," +
                            "RemindTime = " + summary.getTotalCalories();
                    boolean ret = dbm.updateRecords("TB_SyncTime", whereClause, colval);
                    if (ret)
                        Logger2.d(TAG, "更新用户 =" + memberLists.get(i) + " 的TS信息成功");
                    else
                        Logger2.d(TAG, "更新用户 =" + memberLists.get(i) + " 的TS信息失败");
                } else {
                    boolean ret = dbm.insertRecord("TB_SyncTime", summary);
                    if (ret)
                        Logger2.d(TAG, "新增用户 =" + memberLists.get(i) + " 的TS信息成功");
                    else
                        Logger2.d(TAG, "新增用户 =" + memberLists.get(i) + " 的TS信息失败");
                }
                // The cursor is closed on each iteration, after the update or insert.
                if (cursor != null)
                    cursor.close();
            }
        }
        Logger2.d(TAG, "收到数据发广播");
        //发广播 更新UI
        Intent intent = new Intent();
        // Receivers refresh on this action even after a failed sync, because the broadcast is not
        // gated on the flags.
        intent.setAction("LoveFamily_Update_UI_Action");
        context.sendBroadcast(intent);
    }

    @Override
    public void run() {
        // The test and the set happen under one class lock, so two threads cannot both see false
        // and start concurrent passes.
        synchronized (BpDataSyncThread.class) {
            if (isSyncing) return;
            isSyncing = true;
        }
        try {
            // Exceptions from the pass are caught here so that the reset below still runs and
            // later passes are not locked out.
            syncBpData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This write is outside the lock; the volatile field makes it visible to the next thread
        // that checks the flag.
        isSyncing = false;
    }
}
