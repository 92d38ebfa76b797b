/*
 * Stores blood pressure readings in a local measurement table and merges readings sent from
 * elsewhere into it. Reads map each named cursor column onto a BpDataItem. Writes build SQL where
 * clauses and set clauses as strings, with quoted values passed through escape. syncData runs on a
 * background thread: it updates local rows whose lastChangeTime is older than the incoming one,
 * collects unseen readings in the shared results field, marks deletions, bulk inserts the
 * collected readings and reports back through the Handler. save calls exists first and then
 * chooses between update and insert.
 */
package app.measure.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;

import common.AppLog;
import entity.BpDataItem;
import remind.MeasureTable;
import bpm.ResultNotifier;

public class BpMeasureResultLogic {
    private final String TAG = "BPMeasureResultLogic";
    /**
     * Scratch list used by syncData for readings not yet in the table; it is cleared at the start
     * of each sync and then passed to insertAll.
     */
    private ArrayList<BpDataItem> results = new ArrayList<>();
    private Context context;
    private MeasureTable database;

    public BpMeasureResultLogic(Context context) {
        this.context = context;
        // One table helper per instance; every read and write below goes through it.
        database = new MeasureTable(context);
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        // A null value stays null, and string concatenation then writes the text null between the
        // quotes. Example: it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Removes every row matching both the device id and the user id; both values are quoted as
     * text in the clause.
     */
    public void deleteByDeviceAndUser(String deviceId, String userId) {
        String w = "bpmDeviceID = '" + escape(deviceId) + "' and bpUsedUserid = '" + escape(userId) + "'";
        database.delete(w);
    }

    /**
     * 根据条件查询
     */
    public synchronized ArrayList<BpDataItem> queryList(String where,
                                                        String groupBy, String OrderBy) {
        // Passes the three clauses to the table unchanged, so callers must escape any values they
        // embed. Returns one item per row in cursor order, or an empty list when the cursor is
        // null or has no rows. The method is synchronized on this instance, as is queryByDataId.
        ArrayList<BpDataItem> list = new ArrayList<>();
        Cursor cursor = database.query(where, groupBy, OrderBy);
        // moveToFirst is only called when rows exist, so the loop starts on the first row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BpDataItem data = new BpDataItem();
                // Each column is looked up by name, so the mapping does not depend on column
                // order; queryByDataId reads the same set of columns.
                data.setIHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
                data.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
                data.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
                data.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));
                data.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
                data.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
                data.setBpmDeviceID(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
                data.setBpDataID(cursor.getString(cursor.getColumnIndex("bpDataID")));
                data.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
                data.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
                data.setBpMeasureID(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
                data.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
                data.setCareJson(cursor.getString(cursor.getColumnIndex("Care_Json")));
                data.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
                data.setContentJson(cursor.getString(cursor.getColumnIndex("Content_Json")));
                data.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
                data.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
                data.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
                data.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                data.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isDisplay")));
                data.setIsIHB(cursor.getInt(cursor.getColumnIndex("isIHB")));
                data.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));
                data.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                data.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
                data.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
                data.setPersonalized(cursor.getString(cursor.getColumnIndex("personalized")));
                data.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
                data.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));
                data.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                data.setTimeZone(cursor.getFloat(cursor.getColumnIndex("timeZone")));
                data.setTimezoneTime(cursor.getLong(cursor.getColumnIndex("timezoneTime")));
                data.setBpUsedUserid(cursor.getInt(cursor.getColumnIndex("bpUsedUserid")));
                data.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
                data.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                data.setWHO(cursor.getInt(cursor.getColumnIndex("wHO")));
                data.setBpm1Position(cursor.getInt(cursor.getColumnIndex("bpm1Position")));
                list.add(data);
                cursor.moveToNext();
            }
        }
        // Closed on every path, including when there were no rows.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns a new BpDataItem even when no row matches, so callers get default field values
     * rather than null.
     */
    public synchronized BpDataItem queryByDataId(String bpDataID) {
        String where = "bpDataID = '" + escape(bpDataID) + "'";
        Cursor cursor = database.queryWhere(where);
        BpDataItem data = new BpDataItem();
        if (cursor != null && cursor.getCount() > 0) {
            // moveToNext on a fresh cursor lands on the first row. If several rows share the id,
            // each overwrites the same item and the last row's values are returned.
            while (cursor.moveToNext()) {
                data.setIHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
                data.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
                data.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
                data.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));
                data.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
                data.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
                data.setBpmDeviceID(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
                data.setBpDataID(cursor.getString(cursor.getColumnIndex("bpDataID")));
                data.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
                data.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
                data.setBpMeasureID(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
                data.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
                data.setCareJson(cursor.getString(cursor.getColumnIndex("Care_Json")));
                data.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
                data.setContentJson(cursor.getString(cursor.getColumnIndex("Content_Json")));
                data.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
                data.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
                data.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
                data.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
                data.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isDisplay")));
                data.setIsIHB(cursor.getInt(cursor.getColumnIndex("isIHB")));
                data.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));
                data.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                data.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
                data.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
                data.setPersonalized(cursor.getString(cursor.getColumnIndex("personalized")));
                data.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
                data.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));
                data.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                data.setTimeZone(cursor.getFloat(cursor.getColumnIndex("timeZone")));
                data.setTimezoneTime(cursor.getLong(cursor.getColumnIndex("timezoneTime")));
                data.setBpUsedUserid(cursor.getInt(cursor.getColumnIndex("bpUsedUserid")));
                data.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
                data.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                data.setWHO(cursor.getInt(cursor.getColumnIndex("wHO")));
                data.setBpm1Position(cursor.getInt(cursor.getColumnIndex("bpm1Position")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;

    }

    /**
     * 数据是否存在
     */

    public <T> boolean exists(T data) {
        String where = "";
        if (data instanceof BpDataItem) {
            where = "bpDataID = '" + escape(((BpDataItem) data).getBpDataID()) + "'";
        }
        Cursor cursor = database.queryWhere(where);
        // True when at least one row has the same bpDataID; the cursor is closed before returning.
        boolean flag = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }

    /**
     * 数据同步
     */
    public void syncData(final ArrayList<BpDataItem> list,
                         final ArrayList<String> delList, final ResultNotifier notifier,
                         final Handler handler) {
        // Runs the merge off the caller's thread. The notifier is only reached through
        // handler.post, so its callbacks run on the handler's thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                results.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (exists(list.get(i))) {
                        AppLog.d(TAG, "Update data");
                        AppLog.d(TAG, list.get(i).getBpDataID());
                        // Called only after exists found the row, so localData holds stored values
                        // rather than defaults.
                        BpDataItem localData = queryByDataId(list.get(i).getBpDataID());
                        AppLog.d(TAG, "lastChangeTime = " + list.get(i).getLastChangeTime());
                        AppLog.d(TAG, "data lastChangeTime = " + localData.getLastChangeTime());
                        // Only a strictly older local row is overwritten. With a local value of
                        // 1000, an incoming 1500 leads to an update, while an incoming 1000 or 900
                        // leaves the row alone.
                        if (localData.getLastChangeTime() < list.get(i).getLastChangeTime()) {
                            AppLog.d(TAG, "需要更新");
                            // A failed update stops the whole sync: later items, the deletions and
                            // the bulk insert are all skipped, and only notifyFailure is sent.
                            if (!update(list.get(i))) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        notifier.notifyFailure("");
                                    }
                                });
                                return;
                            }
                        } else {
                            AppLog.d(TAG, "不需要更新");
                        }
                    } else {
                        AppLog.d(TAG, "Add data");
                        AppLog.d(TAG, list.get(i).getBpDataID());
                        // New readings are collected here and inserted together after the loop
                        // rather than one at a time.
                        results.add(list.get(i));
                        AppLog.d(TAG, list.get(i).toString());
                    }
                }
                for (int i = 0; i < delList.size(); i++) {
                    AppLog.d(TAG, "delete data id = " + delList.get(i));
                    String w = "bpDataID = '" + escape(delList.get(i)) + "'";
                    // A deletion is recorded by setting changeType to 2 on the matching row; the
                    // row itself stays in the table.
                    updateByWhere(w, "changeType = 2");
                }
                // Inserts everything accumulated in the results field, which is cleared at the
                // start of each sync.
                database.insertAll(results);
                // Success is posted once the deletions and insertAll have run.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        notifier.notifySuccess("");

                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 数据保存入库
     */
    public <T> boolean save(T data) {
        // Only BpDataItem input is stored; anything else returns false without touching the table.
        boolean flag = false;
        if (data instanceof BpDataItem) {
            // An existing bpDataID leads to update, which writes only four columns, while a new id
            // inserts the whole item.
            if (exists(data)) {
                flag = update(data);
            } else {
                flag = database.insert(data);
            }
        }
        return flag;
    }

    /**
     * 数据更新
     */
    public <T> boolean update(T data) {
        boolean b = false;
        if (data instanceof BpDataItem) {
            String coditionWhere = "bpDataID = '"
                    + escape(((BpDataItem) data).getBpDataID()) + "'";
            // bpMood, changeType, lastChangeTime and takePill are written without quotes, and
            // every other column keeps its stored value. Example: mood 2, changeType 1, time 1500
            // and pill 0 give "bpMood = 2, changeType = 1, lastChangeTime = 1500, takePill = 0".
            String contentValues = "bpMood = " + ((BpDataItem) data).getBpMood()
                    + ", changeType = " + ((BpDataItem) data).getChangeType()
                    + ", lastChangeTime = " + ((BpDataItem) data).getLastChangeTime()
                    + ", takePill = " + ((BpDataItem) data).getTakePill();
            b = database.update(coditionWhere, contentValues);
        }
        return b;
    }

    public <T> boolean updateByWhere(String where, String value) {
        // Both clauses go to the table unchanged, so values embedded in them must already be
        // escaped, as syncData does for its ids.
        boolean b = database.update(where, value);
        return b;
    }

}
