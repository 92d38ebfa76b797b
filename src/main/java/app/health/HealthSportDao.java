/*
 * Maps HealthSport objects to the twelve-column HEALTH_SPORT table for greenDAO's AbstractDao,
 * keyed by a Long row id. createTable issues the DDL. On insert, AbstractDao fills parameters 1 to
 * 12 through one of the two bindValues overloads, which read the entity's getters. It then calls
 * updateKeyAfterInsert to copy the generated id back. The column order, the bind indexes and the
 * getters must stay aligned, and the two overloads must match each other.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthSportDao extends AbstractDao<HealthSport, Long> {

    public HealthSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating the table repeatable on a database where it already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Bind index in both bindValues overloads is this column position plus one; TIME_SPACE at
        // 10 binds at 11.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"TOTAL_STEP_COUNT\" INTEGER NOT NULL ," + // 5: totalStepCount
                "\"TOTAL_CALORY\" INTEGER NOT NULL ," + // 6: totalCalory
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," + // 7: totalDistance
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 8: totalActiveTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 9: startTime
                "\"TIME_SPACE\" INTEGER NOT NULL ," + // 10: timeSpace
                "\"DATE\" INTEGER);"); // 11: date
    }

    @Override
    protected final void bindValues(SQLiteStatement sqLiteStatement, HealthSport healthSport) {
        // Without clearing, a reused statement would keep a previous object's key or date whenever
        // this object's rowId or date is null.
        sqLiteStatement.clearBindings();

        // No key bound means SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns a fresh id; a set
        // rowId inserts the row with that id.
        Long rowId = healthSport.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        // The ten primitive values always bind, in column order, matching their NOT NULL columns;
        // each int widens to long without change.
        sqLiteStatement.bindLong(2, healthSport.getDId());
        sqLiteStatement.bindLong(3, healthSport.getYear());
        sqLiteStatement.bindLong(4, healthSport.getMonth());
        sqLiteStatement.bindLong(5, healthSport.getDay());
        sqLiteStatement.bindLong(6, healthSport.getTotalStepCount());
        sqLiteStatement.bindLong(7, healthSport.getTotalCalory());
        sqLiteStatement.bindLong(8, healthSport.getTotalDistance());
        sqLiteStatement.bindLong(9, healthSport.getTotalActiveTime());
        sqLiteStatement.bindLong(10, healthSport.getStartTime());
        sqLiteStatement.bindLong(11, healthSport.getTimeSpace());

        // The Date binds as getTime() milliseconds, so three seconds past the epoch binds 3000. A
        // null leaves DATE NULL.
        Date date = healthSport.getDate();
        if (date != null) {
            sqLiteStatement.bindLong(12, date.getTime());
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, index for index.
     */
    @Override
    protected final void bindValues(DatabaseStatement sqlStatement, HealthSport healthSport) {
        sqlStatement.clearBindings();

        Long rowId = healthSport.getRowId();
        if (rowId != null) {
            sqlStatement.bindLong(1, rowId);
        }
        sqlStatement.bindLong(2, healthSport.getDId());
        sqlStatement.bindLong(3, healthSport.getYear());
        sqlStatement.bindLong(4, healthSport.getMonth());
        sqlStatement.bindLong(5, healthSport.getDay());
        sqlStatement.bindLong(6, healthSport.getTotalStepCount());
        sqlStatement.bindLong(7, healthSport.getTotalCalory());
        sqlStatement.bindLong(8, healthSport.getTotalDistance());
        sqlStatement.bindLong(9, healthSport.getTotalActiveTime());
        sqlStatement.bindLong(10, healthSport.getStartTime());
        sqlStatement.bindLong(11, healthSport.getTimeSpace());

        Date date = healthSport.getDate();
        if (date != null) {
            sqlStatement.bindLong(12, date.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSport healthSport, long rowId) {
        // Storing the generated key means the next bind of this same object writes it at index 1
        // instead of leaving the key to SQLite.
        healthSport.setRowId(rowId);
        return rowId;
    }
}
