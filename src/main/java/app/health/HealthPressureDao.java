/*
 * Maps HealthPressure objects to the seven-column HEALTH_PRESSURE table through greenDAO's
 * AbstractDao. createTable creates the table. The two bindValues overloads bind id, dId, year,
 * month, day, startTime and date to parameters 1 to 7 in column order. updateKeyAfterInsert stores
 * the generated row id back into pressureId.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthPressureDao extends AbstractDao<HealthPressure, Long> {
    public HealthPressureDao(DaoConfig config, DaoSession daoSession){super(config, daoSession);}

/**
"_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
"D_ID" INTEGER NOT NULL ,
"YEAR" INTEGER NOT NULL , --年
"MONTH" INTEGER NOT NULL ,--月
"DAY" INTEGER NOT NULL , --日
"START_TIME" INTEGER NOT NULL ,    --开始时间
 "DATE" INTEGER);
 */

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so a second call either does nothing or
        // fails on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_PRESSURE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: start_time
                "\"DATE\" INTEGER);"); // 6: date
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthPressure entity) {
        // Removing earlier bindings keeps a null id or date from inheriting the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getPressureId();
        // With no id set, NULL is inserted into _id and AUTOINCREMENT supplies one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getStartTime());

        java.util.Date date = entity.getDate();
        // The date is stored as Date.getTime() milliseconds in index 7, the last column. A null
        // date stays NULL.
        if (date != null) {
            stmt.bindLong(7, date.getTime());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthPressure entity) {
        // This must bind exactly as the SQLiteStatement overload does.
        stmt.clearBindings();

        Long id = entity.getPressureId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getStartTime());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date.getTime());
        }
    }
    @Override
    protected final Long updateKeyAfterInsert(HealthPressure entity, long rowId) {
        // SQLite's row id is saved as pressureId and returned as the key.
        entity.setPressureId(rowId);
        return rowId;
    }

}
