/*
 * Keeps one SQLiteOpenHelper for the database file "bpm1_plugin.DB" at schema version 1. It hands
 * table creation and migration to four table classes, each given the stored context and the same
 * database handle.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import common.AppLog;

import remind.MeasureTable;
import remind.SettingTable;
import remind.TestRemindDao;
import remind.UserTable;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static DataBaseHelper instance;
    private Context context = null;

    private DataBaseHelper(Context context) {
        super(context, "bpm1_plugin.DB", null, 1);
        if(context != null){
            AppLog.log("DataBaseHelper","context");
            // The application context outlives any activity, so the singleton holds no screen in
            // memory.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Synchronized so concurrent first calls build one helper. Only the first non-null context is
     * used; a null context returns null without creating anything.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if(context == null){
            return null;
        }
        AppLog.log("DataBaseHelper", "before init instance");
        if (instance == null) {
            instance = new DataBaseHelper(context);
        }
        AppLog.log("DataBaseHelper", "after init instance");
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs when the database file does not exist yet on first open.
        Log.i("DataBaseHelper", "onCreate");
        MeasureTable measureTable = new MeasureTable(context);
        measureTable.createTable(db);

        UserTable userTable = new UserTable(context);
        userTable.createTable(db);

        SettingTable settingTable = new SettingTable(context);
        settingTable.createTable(db);

        TestRemindDao remindTable = new TestRemindDao(context);
        remindTable.createTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only after the version passed to super is raised; each table gets both numbers and
        // decides its own migration.
        Log.i("DataBaseHelper", "onUpgrade");
        MeasureTable measureTable = new MeasureTable(context);
        measureTable.upgradeTable(db, oldVersion, newVersion);

        UserTable userTable = new UserTable(context);
        userTable.upgradeTable(db, oldVersion, newVersion);

        SettingTable settingTable = new SettingTable(context);
        settingTable.upgradeTable(db, oldVersion, newVersion);

        TestRemindDao remindTable = new TestRemindDao(context);
        remindTable.upgradeTable(db, oldVersion, newVersion);

    }
}
