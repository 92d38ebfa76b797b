/*
 * Stores the remembered BP3L cuffs in table TB_BP3L behind one shared instance. Adding a cuff and
 * clearing the table go through DatabaseManager, while listing and deleting by MAC query the
 * database from IHealthDatabaseHelper directly. Every method works with the application context
 * taken from the first getInstance call.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database2.DatabaseManager;
import app.database2.IHealthDatabaseHelper;
import app.model3.Bp3lData;

/**
 * Singleton over TB_BP3L, the remembered BP3L cuffs.
 */
public class Bp3lLogic {

    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * keep an activity alive.
     */
    private Context context;

    private static Bp3lLogic instance;

    private Bp3lLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance lazily and without locking; the context passed on later calls is
     * ignored.
     */
    public static Bp3lLogic getInstance(Context context) {
        if (instance == null) {
            instance = new Bp3lLogic(context);
        }
        return instance;
    }

    public boolean addRecord(Bp3lData record) {
        return DatabaseManager.getInstance(context).insertRecord("TB_BP3L", record);
    }

    /**
     * The remembered BP3L cuffs, most recently used first.
     */
    public List<Bp3lData> getBoundDevices() {
        List<Bp3lData> list = new ArrayList<Bp3lData>();
        // Null columns and selection read every row, and the ordering puts the largest
        // deviceUsedTimes first, e.g. 300 before 120.
        Cursor cursor = IHealthDatabaseHelper.getDatabase(context).query("TB_BP3L", null, null, null, null, null, "deviceUsedTimes DESC");
        while (cursor.moveToNext()) {
            Bp3lData data = new Bp3lData();
            data.setDeviceMac(cursor.getString(cursor.getColumnIndex("deviceMac")));
            data.setDeviceIsUsed(cursor.getInt(cursor.getColumnIndex("deviceIsUsed")));
            data.setDeviceUsedTimes(cursor.getLong(cursor.getColumnIndex("deviceUsedTimes")));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    public boolean deleteByMac(String mac) {
        // A null MAC is replaced by an empty string before binding. The result is true only when
        // at least one row was removed.
        return IHealthDatabaseHelper.getDatabase(context).delete("TB_BP3L", "deviceMac = ?", new String[]{mac == null ? "" : mac}) > 0;
    }

    public boolean clearAll() {
        // Passes a null condition to DatabaseManager.deleteRecords, which decides what is removed
        // and what is returned.
        return DatabaseManager.getInstance(context).deleteRecords("TB_BP3L", null);
    }
}
