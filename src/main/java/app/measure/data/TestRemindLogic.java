/*
 * Stores measurement reminders in a table through a DAO, mapping cursor rows to ReminderRecord
 * objects and back. Reads and writes build where clauses and set clauses as strings, with quoted
 * values passed through escape. save checks exists by testRemindId and then either updates the
 * stored row or inserts a new one.
 */
package app.measure.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import entity.ReminderRecord;
import remind.TestRemindDao;

/**
 * 数据流向
 */


public class TestRemindLogic {
    private Context context;
    private TestRemindDao database;

    public TestRemindLogic(Context context) {
        this.context = context;
        database = new TestRemindDao(context);
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        // A null value stays null and is written as the text null inside the quotes; it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

    public <T> boolean existsById(String id) {
        String w = "testRemindId = '" + escape(id) + "'";
        return database.delete(w);
    }

    /**
     * 根据设备di查询
     */
    public ArrayList<ReminderRecord> queryByDid(String did) {
        // Returns an empty list when no reminder has this device id; the cursor is closed on every
        // path.
        ArrayList<ReminderRecord> list = new ArrayList<>();
        String w = "testRemindDid = '" + escape(did) + "'";

        Cursor cursor = database.query(w, "testRemindTime", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReminderRecord reminderRecord = new ReminderRecord();
                reminderRecord.setDays(cursor.getString(cursor.getColumnIndex("testRemindDays")));
                reminderRecord.setDid(cursor.getString(cursor.getColumnIndex("testRemindDid")));
                reminderRecord.setModel(cursor.getString(cursor.getColumnIndex("testRemindModel")));
                reminderRecord.setRemark(cursor.getString(cursor.getColumnIndex("testRemindRemark")));
                reminderRecord.setId(cursor.getString(cursor.getColumnIndex("testRemindId")));
                reminderRecord.setTime(cursor.getString(cursor.getColumnIndex("testRemindTime")));
                // The timestamp column is read as a long; the other six columns are read as
                // strings.
                reminderRecord.setTs(cursor.getLong(cursor.getColumnIndex("testRemindTS")));
                list.add(reminderRecord);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public ReminderRecord queryById(String id) {
        String w = "testRemindId = '" + escape(id) + "'";
        Cursor cursor = database.queryWhere(w);
        // A blank record is returned when nothing matches, never null. When several rows match,
        // the last row's values win because each row overwrites the same object.
        ReminderRecord reminderRecord = new ReminderRecord();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                reminderRecord.setDays(cursor.getString(cursor.getColumnIndex("testRemindDays")));
                reminderRecord.setDid(cursor.getString(cursor.getColumnIndex("testRemindDid")));
                reminderRecord.setModel(cursor.getString(cursor.getColumnIndex("testRemindModel")));
                reminderRecord.setRemark(cursor.getString(cursor.getColumnIndex("testRemindRemark")));
                reminderRecord.setId(cursor.getString(cursor.getColumnIndex("testRemindId")));
                reminderRecord.setTime(cursor.getString(cursor.getColumnIndex("testRemindTime")));
                reminderRecord.setTs(cursor.getLong(cursor.getColumnIndex("testRemindTS")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return reminderRecord;
    }

    /**
     * 数据是否存在
     */

    public <T> boolean exists(T data) {
        String where = "";
        if (data instanceof ReminderRecord) {
            where = "testRemindId = '" + escape(((ReminderRecord) data).getId()) + "'";
        }
        Cursor cursor = database.queryWhere(where);
        // True when some row has the record's testRemindId; the cursor is closed before returning.
        boolean flag = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }


    /**
     * 数据保存入库
     */
    public <T> boolean save(T data) {
        boolean flag = false;
        // Only ReminderRecord input is stored; other types return false without touching the
        // table.
        if (data instanceof ReminderRecord) {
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
        if (data instanceof ReminderRecord) {
            // The id selects the row and is not itself rewritten.
            String coditionWhere = "testRemindId = '" + escape(((ReminderRecord) data).getId()) + "'";
            // Four text columns are quoted and escaped, while testRemindTS is written as a bare
            // number. testRemindDid is not in the set clause, so this update leaves the stored
            // device id unchanged.
            String contentValues = "testRemindDays = '" + escape(((ReminderRecord) data).getDays()) + "', "
                    + "testRemindModel = '" + escape(((ReminderRecord) data).getModel()) + "', "
                    + "testRemindRemark = '" + escape(((ReminderRecord) data).getRemark()) + "', "
                    + "testRemindTime = '" + escape(((ReminderRecord) data).getTime()) + "', "
                    + "testRemindTS = " + ((ReminderRecord) data).getTs() + "";
            b = database.update(coditionWhere, contentValues);
        }
        return b;
    }

}
