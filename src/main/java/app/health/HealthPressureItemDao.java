/*
 * Maps HealthPressureItem objects to the eight-column HEALTH_PRESSURE_ITEM table through
 * greenDAO's AbstractDao. createTable defines the columns. The bindValues overloads copy an entity
 * into insert parameters 1 to 8, each one above its column comment. Once the insert is done,
 * updateKeyAfterInsert records the new row id in pressureItemId.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthPressureItemDao extends AbstractDao<HealthPressureItem, Long> {
    public HealthPressureItemDao(DaoConfig config, DaoSession daoSession){super(config, daoSession);}

/**
"_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
"D_ID" INTEGER NOT NULL ,
"YEAR" INTEGER NOT NULL , --年
"MONTH" INTEGER NOT NULL ,--月
"DAY" INTEGER NOT NULL , --日
"OFFSET" INTEGER NOT NULL ,
"VALUE" INTEGER NOT NULL ,--值
 "DATE" INTEGER);
 */

    public static void createTable(Database db, boolean ifNotExists) {
        // The ifNotExists flag decides whether an existing table is tolerated or makes the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VALUE and OFFSET are NOT NULL, so they are always bound; only _id and DATE can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_PRESSURE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"OFFSET\" INTEGER NOT NULL ," + // 5: offset
                "\"VALUE\" INTEGER NOT NULL ," + // 6: value
                "\"DATE\" INTEGER);"); // 7: date
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthPressureItem entity) {
        // Parameters are cleared first so that skipped null binds for id or date end up NULL
        // instead of keeping old values.
        stmt.clearBindings();

        Long id = entity.getPressureItemId();
        // A missing id is left unbound, so SQLite creates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffset());
        stmt.bindLong(7, entity.getValue());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // DATE receives epoch milliseconds from getTime(), or NULL when the date is absent.
            stmt.bindLong(8, date.getTime());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthPressureItem entity) {
        // This is the DatabaseStatement twin of the overload above, and the bind indexes must
        // match.
        stmt.clearBindings();

        Long id = entity.getPressureItemId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffset());
        stmt.bindLong(7, entity.getValue());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
    }
    @Override
    protected final Long updateKeyAfterInsert(HealthPressureItem entity, long rowId) {
        // The inserted row's id is written to pressureItemId and returned.
        entity.setPressureItemId(rowId);
        return rowId;
    }

}
