/*
 * Maps HealthBloodPressed objects to the nine-column HEALTH_BLOOD_PRESSED table through greenDAO's
 * AbstractDao. createTable builds the table. Each bindValues overload fills an insert statement's
 * parameters 1 to 9 in column order from the entity's getters. updateKeyAfterInsert then copies
 * the generated row id into the entity's bloodPressedId.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthBloodPressedDao extends AbstractDao<HealthBloodPressed, Long> {
    public HealthBloodPressedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


/**
    "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
    "D_ID" INTEGER NOT NULL ,
    "YEAR" INTEGER NOT NULL , --年
    "MONTH" INTEGER NOT NULL ,--月
    "DAY" INTEGER NOT NULL , --日
    "MAX_BP" INTEGER NOT NULL  --最高血压

     MINUTE_OFFSET INTEGER NOT NULL , --保留字段。不使用。
    "SLEEP_AVG_BP" INTEGER NOT NULL  --平均血压
     "DATE" INTEGER);
*/
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS makes repeated creation a no-op; without it, execSQL fails when the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MINUTE_OFFSET is NOT NULL, so it must always be bound (index 7) even though the entity
        // marks that field as deprecated.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"MAX_BP\" INTEGER NOT NULL ," + // 5: max_bp
                "\"MINUTE_OFFSET\" INTEGER NOT NULL ," + // 6: minute_offset
                "\"SLEEP_AVG_BP\" INTEGER NOT NULL ," + // 7: sleep_avg_bp
                "\"DATE\" INTEGER);"); // 8: date
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthBloodPressed entity) {
        // Bindings left from an earlier use of the statement are removed here. Otherwise a null id
        // or date below would silently reuse the old value.
        stmt.clearBindings();

        Long id = entity.getBloodPressedId();
        // If the id is null, _id is inserted as NULL and AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getMaxBp());
        stmt.bindLong(7, entity.getMinuteOffset());
        stmt.bindLong(8, entity.getSleepAvgBp());

        java.util.Date date = entity.getDate();
        // The date is saved as epoch milliseconds; a null date stays NULL in DATE.
        if (date != null) {
            stmt.bindLong(9, date.getTime());
        }
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthBloodPressed entity) {
        // This mirrors the SQLiteStatement overload parameter for parameter, and the two must be
        // kept identical.
        stmt.clearBindings();

        Long id = entity.getBloodPressedId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getMaxBp());
        stmt.bindLong(7, entity.getMinuteOffset());
        stmt.bindLong(8, entity.getSleepAvgBp());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date.getTime());
        }
    }


    @Override
    protected final Long updateKeyAfterInsert(HealthBloodPressed entity, long rowId) {
        // The id generated by the insert is written into bloodPressedId and returned as the
        // entity's key.
        entity.setBloodPressedId(rowId);
        return rowId;
    }


}
