/*
 * Maps HealthSleep objects to the HEALTH_SLEEP table for greenDAO's AbstractDao, keyed by a Long
 * row id. createTable issues the DDL. On insert, AbstractDao fills the statement through one of
 * the two bindValues overloads, which read the entity's getters. It then calls
 * updateKeyAfterInsert to store the generated id on the entity. The DDL column order, the bind
 * indexes and the getters must line up: 14 columns bound at indexes 1 through 14.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthSleepDao extends AbstractDao<HealthSleep, Long> {
    /**
     * 构造函数
     */
    public HealthSleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds harmlessly when HEALTH_SLEEP already
        // exists. With false, running it against an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column position n in this list binds at index n+1 in both bindValues overloads. Adding or
        // reordering a column means shifting every index in both methods.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SLEEP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"SLEEP_ENDED_TIME_H\" INTEGER NOT NULL ," + // 5: sleepEndedTimeH
                "\"SLEEP_ENDED_TIME_M\" INTEGER NOT NULL ," + // 6: sleepEndedTimeM
                "\"TOTAL_SLEEP_MINUTES\" INTEGER NOT NULL ," + // 7: totalSleepMinutes
                "\"LIGHT_SLEEP_COUNT\" INTEGER NOT NULL ," + // 8: lightSleepCount
                "\"DEEP_SLEEP_COUNT\" INTEGER NOT NULL ," + // 9: deepSleepCount
                "\"AWAKE_COUNT\" INTEGER NOT NULL ," + // 10: awakeCount
                "\"LIGHT_SLEEP_MINUTES\" INTEGER NOT NULL ," + // 11: lightSleepMinutes
                "\"DEEP_SLEEP_MINUTES\" INTEGER NOT NULL ," + // 12: deepSleepMinutes
                "\"DATE\" INTEGER);"); // 13: date
    }

    @Override
    protected final void bindValues(SQLiteStatement sqLiteStatement, HealthSleep healthSleep) {
        // Clearing first matters when a statement is reused across inserts. Without it, a null
        // rowId or null date would keep the previous object's value at index 1 or 14 instead of
        // binding NULL.
        sqLiteStatement.clearBindings();

        // A null key leaves index 1 NULL, and SQLite's INTEGER PRIMARY KEY AUTOINCREMENT then
        // picks a new id above any it has used before. A non-null key inserts the row with exactly
        // that id.
        Long rowId = healthSleep.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        // Primitive fields are bound unconditionally, matching the NOT NULL columns. Each int
        // widens to long, so no value is lost.
        sqLiteStatement.bindLong(2, healthSleep.getDId());
        sqLiteStatement.bindLong(3, healthSleep.getYear());
        sqLiteStatement.bindLong(4, healthSleep.getMonth());
        sqLiteStatement.bindLong(5, healthSleep.getDay());
        sqLiteStatement.bindLong(6, healthSleep.getSleepEndedTimeH());
        sqLiteStatement.bindLong(7, healthSleep.getSleepEndedTimeM());
        sqLiteStatement.bindLong(8, healthSleep.getTotalSleepMinutes());
        sqLiteStatement.bindLong(9, healthSleep.getLightSleepCount());
        sqLiteStatement.bindLong(10, healthSleep.getDeepSleepCount());
        sqLiteStatement.bindLong(11, healthSleep.getAwakeCount());
        sqLiteStatement.bindLong(12, healthSleep.getLightSleepMinutes());
        sqLiteStatement.bindLong(13, healthSleep.getDeepSleepMinutes());

        // A Date binds as its millisecond count, so a Date one second past the epoch binds 1000. A
        // null date leaves DATE NULL, which that column allows.
        Date date = healthSleep.getDate();
        if (date != null) {
            sqLiteStatement.bindLong(14, date.getTime());
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, index for index, through the DatabaseStatement;
     * keep the two methods in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement sqlStatement, HealthSleep healthSleep) {
        sqlStatement.clearBindings();

        Long rowId = healthSleep.getRowId();
        if (rowId != null) {
            sqlStatement.bindLong(1, rowId);
        }
        sqlStatement.bindLong(2, healthSleep.getDId());
        sqlStatement.bindLong(3, healthSleep.getYear());
        sqlStatement.bindLong(4, healthSleep.getMonth());
        sqlStatement.bindLong(5, healthSleep.getDay());
        sqlStatement.bindLong(6, healthSleep.getSleepEndedTimeH());
        sqlStatement.bindLong(7, healthSleep.getSleepEndedTimeM());
        sqlStatement.bindLong(8, healthSleep.getTotalSleepMinutes());
        sqlStatement.bindLong(9, healthSleep.getLightSleepCount());
        sqlStatement.bindLong(10, healthSleep.getDeepSleepCount());
        sqlStatement.bindLong(11, healthSleep.getAwakeCount());
        sqlStatement.bindLong(12, healthSleep.getLightSleepMinutes());
        sqlStatement.bindLong(13, healthSleep.getDeepSleepMinutes());

        Date date = healthSleep.getDate();
        if (date != null) {
            sqlStatement.bindLong(14, date.getTime());
        }
    }

    /**
     * Writes the key back into the entity so the next bindValues call binds it at index 1; returns
     * it unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthSleep healthSleep, long rowId) {
        healthSleep.setRowId(rowId);
        return rowId;
    }
}
