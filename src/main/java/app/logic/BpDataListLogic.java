package app.logic;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.cloud.BpDataSyncTask;
import app.cloud.SyncDoneCallback;
import app.database2.IHealthDatabaseHelper;
import app.model3.BpRecord;
import app.util2.AppUtils;

import com.ellelor.aijiakang.baseview.myadapter.data.ResultListItem;

/**
 * The blood-pressure list of one user: pages of readings from TB_BPResult, the rows of the result
 * list screen, its selection, deletion and the pull from the cloud.
 */
public class BpDataListLogic {

    private static BpDataListLogic instance;

    private BpDataListLogic() {
    }

    public static BpDataListLogic getInstance() {
        if (instance == null) {
            instance = new BpDataListLogic();
        }
        return instance;
    }

    /**
     * Up to pageSize readings of the user, newest first, measured before beforeTs (any time when
     * beforeTs is 0).
     */
    public ArrayList<BpRecord> queryBpData(Context context, int userId, String pageSize, long beforeTs) {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        userIds.add(userId);
        ArrayList<BpRecord> all = AppUtils.getInstance(context).loadBpDataForUsers(userIds);
        ArrayList<BpRecord> page = new ArrayList<BpRecord>();
        int max = Integer.parseInt(pageSize);
        for (int i = 0; i < all.size() && page.size() < max; i++) {
            if (beforeTs == 0 || all.get(i).getBpMeasureDate() < beforeTs) {
                page.add(all.get(i));
            }
        }
        return page;
    }

    public ArrayList<ResultListItem> loadBpListItems(Context context, int userId, String pageSize, long beforeTs) {
        ArrayList<ResultListItem> items = new ArrayList<ResultListItem>();
        int unit = UnitLogic.getInstance(context).getBpUnit();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (BpRecord record : queryBpData(context, userId, pageSize, beforeTs)) {
            ResultListItem item = new ResultListItem();
            Date date = new Date(record.getBpMeasureDate() * 1000);
            item.setDataId(record.getBpDataId());
            item.setSys((int) record.getSys());
            item.setDia((int) record.getDia());
            item.setPulse(record.getPulse());
            item.setBpLevel(record.getBpLevel());
            item.setIhb(record.getIsIhb());
            item.setDeviceType(record.getDeviceType());
            item.setMeasureTs(record.getBpMeasureDate());
            item.setUnit(unit);
            item.setTime(time.format(date));
            item.setSortBy(day.format(date));
            items.add(item);
        }
        markSortDateHeaders(items);
        return items;
    }

    /**
     * Shows the date above the first row of each day.
     */
    public void markSortDateHeaders(ArrayList<ResultListItem> records) {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setShowDate(i == 0 || !records.get(i).getSortBy().equals(records.get(i - 1).getSortBy()));
        }
    }

    public void setAllSelected(ArrayList<ResultListItem> records, boolean selected) {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setSelect(selected);
        }
    }

    public ArrayList<String> collectSelectedIds(ArrayList<ResultListItem> records) {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).isSelect()) {
                ids.add(records.get(i).getDataId());
            }
        }
        return ids;
    }

    public void removeSelected(ArrayList<ResultListItem> records) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).isSelect()) {
                records.remove(i);
            }
        }
        markSortDateHeaders(records);
    }

    /**
     * Marks the readings deleted (changeType 2, now as lastChangeTime), which hides them from the
     * lists and lets the upload send the deletion.
     */
    public void markBpDataForUpload(Context context, ArrayList<String> dataIds, int userId) {
        ContentValues values = new ContentValues();
        values.put("changeType", 2);
        values.put("lastChangeTime", System.currentTimeMillis() / 1000);
        for (int i = 0; i < dataIds.size(); i++) {
            IHealthDatabaseHelper.getDatabase(context).update("TB_BPResult", values,
                    "bpDataID = ? and bpUsedUserid = ?", new String[]{dataIds.get(i), String.valueOf(userId)});
            // queued for the cloud as Act_BP3M_Result queues a deletion; UploadBpTimer sends it
            app.database2.DatabaseManager.getInstance(context).insertRecord("TB_BPResult_up",
                    CloudBpLogic.getInstance(context).getBpRecordByDataId(dataIds.get(i)));
        }
        app.cloud.UploadBpTimer.getInstance().stopTimer();
        app.cloud.UploadBpTimer.getInstance().startTimer(context);
    }

    /**
     * Starts the download of the user's readings measured before ts (0: the newest); callback gets the end.
     */
    public void pullBpData(Context context, int userId, long ts, SyncDoneCallback callback) {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        userIds.add(userId);
        new BpDataSyncTask(context, userIds, ts, callback).start();
    }

    /**
     * The same download on the calling thread.
     */
    public void pullBpDataBlocking(Context context, int userId, long ts) {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        userIds.add(userId);
        new BpDataSyncTask(context, userIds, ts, new SyncDoneCallback() {
            @Override
            public void onSyncDone(Boolean success) {
            }
        }).run();
    }
}
