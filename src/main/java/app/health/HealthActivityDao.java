/*
 * Maps HealthActivity objects to rows of the HEALTH_ACTIVITY SQLite table through greenDAO's
 * AbstractDao. createTable creates the table, and the two bindValues overloads copy an entity's
 * fields into an insert statement's parameters in the table's column order. After an insert,
 * updateKeyAfterInsert stores the row id that SQLite assigned back into the entity. The column
 * list in createTable and the bind indexes must stay in step, because bind index N fills the
 * column commented N-1.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entities are keyed by a Long that lives in the _id column.
 */
public class HealthActivityDao extends AbstractDao<HealthActivity, Long> {
    public HealthActivityDao(DaoConfig config, DaoSession session){super(config, session);}


    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
     * against a database that already has the table does nothing. With false, SQLite rejects the
     * statement if the table exists. Of the twenty-one columns, only _id, HR_DATA_VLAUE_JSON and
     * DATE may be left NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_ACTIVITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"HOUR\" INTEGER NOT NULL ," + // 5: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 6: minute
                "\"SECOND\" INTEGER NOT NULL ," + // 7: second
                "\"HR_DATA_INTERVAL_MINUTE\" INTEGER NOT NULL ," + // 8: hrdata_interval_minute
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"STEP\" INTEGER NOT NULL ," + // 10: step
                "\"DURATIONS\" INTEGER NOT NULL ," + // 11: durations
                "\"CALORIES\" INTEGER NOT NULL ," + // 12: calories
                "\"DISTANCE\" INTEGER NOT NULL ," + // 13: distance
                "\"AVG_HR_VALUE\" INTEGER NOT NULL ," + // 14: avg_hr_value
                "\"MAX_HR_VALUE\" INTEGER NOT NULL ," + // 15: max_hr_value
                "\"BURN_FAT_MINS\" INTEGER NOT NULL ," + // 16: burn_fat_mins
                "\"AEROBIC_MINS\" INTEGER NOT NULL ," + // 17: aerobic_mins
                "\"LIMIT_MINS\" INTEGER NOT NULL ," + // 18: limit_mins
                "\"HR_DATA_VLAUE_JSON\" TEXT," + // 19: hrdata_vlaue_json
                "\"DATE\" INTEGER);"); // 20: date
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthActivity entity) {
        // Clearing first matters when the statement is reused for another entity. The id, JSON and
        // date binds below are skipped when their values are null, and without the clear they
        // would keep the previous entity's values instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so NULL goes into the INTEGER PRIMARY KEY
        // AUTOINCREMENT column and SQLite picks a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getHour());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getSecond());
        stmt.bindLong(9, entity.getHrDataIntervalMinute());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStep());
        stmt.bindLong(12, entity.getDurations());
        stmt.bindLong(13, entity.getCalories());
        stmt.bindLong(14, entity.getDistance());
        stmt.bindLong(15, entity.getAvgHrValue());
        stmt.bindLong(16, entity.getMaxHrValue());
        stmt.bindLong(17, entity.getBurnFatMins());
        stmt.bindLong(18, entity.getAerobicMins());
        stmt.bindLong(19, entity.getLimitMins());

        // Index 20 is column 19, HR_DATA_VLAUE_JSON, the only TEXT column. A null string stays
        // unbound and is stored as NULL.
        String hrDataJson = entity.getHrDataValueJson();
        if (hrDataJson != null) {
            stmt.bindString(20, hrDataJson);
        }

        // DATE holds milliseconds since the epoch from Date.getTime(); for example, a date one
        // second after the epoch is stored as 1000. A null date leaves index 21 as NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(21, date.getTime());
        }
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthActivity entity) {
        // This is the same binding as the SQLiteStatement overload, for greenDAO's
        // DatabaseStatement type. Both bodies must change together, or rows written through the
        // two paths will differ.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getHour());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getSecond());
        stmt.bindLong(9, entity.getHrDataIntervalMinute());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStep());
        stmt.bindLong(12, entity.getDurations());
        stmt.bindLong(13, entity.getCalories());
        stmt.bindLong(14, entity.getDistance());
        stmt.bindLong(15, entity.getAvgHrValue());
        stmt.bindLong(16, entity.getMaxHrValue());
        stmt.bindLong(17, entity.getBurnFatMins());
        stmt.bindLong(18, entity.getAerobicMins());
        stmt.bindLong(19, entity.getLimitMins());

        String hrDataJson = entity.getHrDataValueJson();
        if (hrDataJson != null) {
            stmt.bindString(20, hrDataJson);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(21, date.getTime());
        }
    }


    @Override
    protected final Long updateKeyAfterInsert(HealthActivity entity, long rowId) {
        // rowId is the value SQLite put in _id. Writing it into the entity means the object now
        // carries the key of the row it was stored in, and that key is also returned.
        entity.setId(rowId);
        return rowId;
    }
}
