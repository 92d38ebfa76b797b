/*
 * Persists HealthSleepItem objects in HEALTH_SLEEP_ITEM through greenDAO's AbstractDao, keyed by a
 * Long. createTable builds the eight-column table. Either bindValues overload copies the getters
 * into insert parameters 1 to 8, and updateKeyAfterInsert puts the new row id back on the object.
 * Columns, bind indexes and getters must stay aligned.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthSleepItemDao extends AbstractDao<HealthSleepItem, Long> {
    /**
     * 构造函数
     */
    public HealthSleepItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table, without an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Bind index in both bindValues overloads is the column position listed here plus one;
        // OFFSET_MINUTE at 5 binds at 6.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SLEEP_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"OFFSET_MINUTE\" INTEGER NOT NULL ," + // 5: offsetMinute
                "\"SLEEP_STATUS\" INTEGER NOT NULL ," + // 6: sleepStatus
                "\"DATE\" INTEGER);"); // 7: date
    }

    @Override
    protected final void bindValues(SQLiteStatement sqLiteStatement, HealthSleepItem healthSleepItem) {
        // Clearing stops a reused statement from carrying the previous object's key or date into
        // this insert when those values are null here.
        sqLiteStatement.clearBindings();

        // With no key bound, SQLite assigns the next AUTOINCREMENT id; with a key bound, the row
        // gets that id.
        Long rowId = healthSleepItem.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        sqLiteStatement.bindLong(2, healthSleepItem.getDId());
        sqLiteStatement.bindLong(3, healthSleepItem.getYear());
        sqLiteStatement.bindLong(4, healthSleepItem.getMonth());
        sqLiteStatement.bindLong(5, healthSleepItem.getDay());
        sqLiteStatement.bindLong(6, healthSleepItem.getOffsetMinute());
        sqLiteStatement.bindLong(7, healthSleepItem.getSleepStatus());

        // A Date binds as its getTime() milliseconds, so 1.5 seconds past the epoch binds 1500. A
        // null leaves DATE NULL.
        Date date = healthSleepItem.getDate();
        if (date != null) {
            sqLiteStatement.bindLong(8, date.getTime());
        }
    }

    /**
     * Mirrors the SQLiteStatement overload with the same indexes; a change to one needs the same
     * change in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, HealthSleepItem healthSleepItem) {
        statement.clearBindings();

        Long rowId = healthSleepItem.getRowId();
        if (rowId != null) {
            statement.bindLong(1, rowId);
        }
        statement.bindLong(2, healthSleepItem.getDId());
        statement.bindLong(3, healthSleepItem.getYear());
        statement.bindLong(4, healthSleepItem.getMonth());
        statement.bindLong(5, healthSleepItem.getDay());
        statement.bindLong(6, healthSleepItem.getOffsetMinute());
        statement.bindLong(7, healthSleepItem.getSleepStatus());

        Date date = healthSleepItem.getDate();
        if (date != null) {
            statement.bindLong(8, date.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSleepItem healthSleepItem, long rowId) {
        // Once set, a later bind of the same object writes this key at index 1 instead of leaving
        // it NULL.
        healthSleepItem.setRowId(rowId);
        return rowId;
    }


}
