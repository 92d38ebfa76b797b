/*
 * Maps HealthHeartRateItem objects to the eight-column HEALTH_HEART_RATE_ITEM table through
 * greenDAO's AbstractDao. createTable builds the table. Each bindValues overload writes an
 * entity's fields into an insert statement at indexes 1 to 8, one above the column numbers
 * commented in createTable. After insertion, updateKeyAfterInsert puts the generated row id into
 * heartRateItemId.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthHeartRateItemDao extends  AbstractDao<HealthHeartRateItem, Long> {
    public HealthHeartRateItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

/**
 *
 * "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
 * "D_ID" INTEGER NOT NULL ,
 * "YEAR" INTEGER NOT NULL , --年
 * "MONTH" INTEGER NOT NULL ,--月
 * "DAY" INTEGER NOT NULL , --日
 * "OFFSET_MINUTE" INTEGER NOT NULL ,
 * "HEART_RAVE_VALUE" INTEGER NOT NULL , --心率值
 * "DATE" INTEGER);
 */

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is included only on request, so callers choose between a silent no-op and
        // an error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HEART_RAVE_VALUE is spelled this way in the schema, and queries must use that exact
        // column name.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_HEART_RATE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"OFFSET_MINUTE\" INTEGER NOT NULL ," + // 5: offset_minute
                "\"HEART_RAVE_VALUE\" INTEGER NOT NULL ," + // 6: heart_rave_value
                "\"DATE\" INTEGER);"); // 7: date
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthHeartRateItem entity) {
        // This prevents values bound for a previous entity from surviving when this entity's id or
        // date is null.
        stmt.clearBindings();

        Long id = entity.getHeartRateItemId();
        // A null id means the row is new; _id gets NULL and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffsetMinute());
        // Index 6 is OFFSET_MINUTE and index 7 is HEART_RAVE_VALUE, matching columns 5 and 6.
        stmt.bindLong(7, entity.getHeartRaveValue());

        java.util.Date date = entity.getDate();
        // DATE receives milliseconds since the epoch, for example 60000 for one minute after it. A
        // null date leaves index 8 as NULL.
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
    }
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthHeartRateItem entity) {
        // These are the same steps as above, for the DatabaseStatement type; both overloads must
        // bind the same indexes.
        stmt.clearBindings();

        Long id = entity.getHeartRateItemId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffsetMinute());
        stmt.bindLong(7, entity.getHeartRaveValue());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
    }
    @Override
    protected final Long updateKeyAfterInsert(HealthHeartRateItem entity, long rowId) {
        // The row id becomes the entity's key and is returned.
        entity.setHeartRateItemId(rowId);
        return rowId;
    }

}
