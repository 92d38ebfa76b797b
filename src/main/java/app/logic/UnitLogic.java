/*
 * Reads and writes per-user rows of TB_Unit through DatabaseManager, matched on the UserName
 * column. getBpUnit and updateUnit match the stored current user name. hasUnit matches a record's
 * source id, and addUnit inserts a DailyActivityRecord. One lazily created instance keeps the
 * application context.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;

import app.database2.DatabaseManager;
import app.model3.DailyActivityRecord;

public class UnitLogic {

    private Context context;

    private static UnitLogic instance;

    private String tag = "UnitLogic";

    private UnitLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UnitLogic getInstance(Context context) {
        if (instance == null) {
            instance = new UnitLogic(context);
        }
        return instance;
    }

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        // Doubles single quotes so a value stays inside its quoted literal: a'b becomes a''b, and
        // null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    public boolean addUnit(DailyActivityRecord activityRecord) {
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        // insertRecord decides how the record's fields map to TB_Unit columns.
        boolean result = manager.insertRecord("TB_Unit", activityRecord);

        return result;
    }

    // 获取血压单位
    public int getBpUnit() {
        // Returns 0 when the context or cursor is null or no row matches; otherwise BPUnit is read
        // from the first matching row only.
        int bpUnit = 0;

        if (this.context == null) return bpUnit;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        // Example: user u1 gives "UserName= 'u1'".
        String where = "UserName= '" + escapeSql(ShaPreferLogic.getCurrentUser(context)) + "'";

        Cursor cursor = manager.queryTable("TB_Unit", null, where);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bpUnit = cursor.getInt(cursor.getColumnIndex("BPUnit"));
        }

        if (cursor != null) cursor.close();

        return bpUnit;
    }

    public boolean hasUnit(DailyActivityRecord activityRecord) {
        boolean result = false;
        if (this.context == null) return result;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        // The record's source id is compared with UserName, rather than the current user's name.
        String where = "UserName= '" + escapeSql(activityRecord.getSourceId()) + "'";

        Cursor cursor = manager.queryTable("TB_Unit", null, where);

        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        if (cursor != null) cursor.close();

        return result;
    }

    /**
     * Rewrites BPUnit and BPUnitTS on rows whose UserName is the current user and returns the
     * result of updateRecords. Example: (1, 500) gives the values "BPUnit=1 ,BPUnitTS=500".
     */
    public boolean updateUnit(int bpUnit, long bpUnitTS) {

        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        String where = "UserName= '" + escapeSql(ShaPreferLogic.getCurrentUser(context)) + "'";

        String values = "BPUnit=" + bpUnit + " ,BPUnitTS=" + bpUnitTS;

        boolean result = manager.updateRecords("TB_Unit", where, values);

        return result;

    }
}
