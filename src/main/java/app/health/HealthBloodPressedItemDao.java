/*
 * Maps HealthBloodPressedItem objects to the HEALTH_BLOOD_PRESSED_ITEM table through greenDAO's
 * AbstractDao. createTable defines nine columns. The two bindValues overloads bind the entity into
 * an insert statement, where parameter N corresponds to the column commented N-1.
 * updateKeyAfterInsert hands the row id chosen by SQLite back to the entity's bloodPressedItemId.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthBloodPressedItemDao extends AbstractDao<HealthBloodPressedItem, Long> {
    public HealthBloodPressedItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
/**
 "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
 "D_ID" INTEGER NOT NULL ,
 "YEAR" INTEGER NOT NULL , --年
 "MONTH" INTEGER NOT NULL ,--月
 "DAY" INTEGER NOT NULL , --日
 "OFFSET" INTEGER NOT NULL ,
 "DIAS_BLOOD" INTEGER NOT NULL ,--舒张压
 "SYS_BLOOD" INTEGER NOT NULL ,   --收缩压
 "DATE" INTEGER);
 */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the empty-table check is left to SQLite through IF NOT EXISTS.
        // When it is false, creating an existing table raises an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and DATE accept NULL; every other column is NOT NULL and is always bound from
        // an int or long getter.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"OFFSET\" INTEGER NOT NULL ," + // 5: offset
                "\"DIAS_BLOOD\" INTEGER NOT NULL ," + // 6: dias_blood
                "\"SYS_BLOOD\" INTEGER NOT NULL ," + // 7: sys_blood
                "\"DATE\" INTEGER);"); // 8: date
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthBloodPressedItem entity) {
        // Clearing is required before binding a new entity, so that parameters skipped for null
        // values below become NULL rather than holding earlier values.
        stmt.clearBindings();

        Long id = entity.getBloodPressedItemId();
        // An unset id is left unbound, letting SQLite generate _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffset());
        // Index 7 is DIAS_BLOOD and index 8 is SYS_BLOOD. Swapping them here would store the two
        // readings in each other's columns.
        stmt.bindLong(7, entity.getDiasBlood());
        stmt.bindLong(8, entity.getSysBlood());

        java.util.Date date = entity.getDate();
        // The date is stored as Date.getTime() milliseconds in index 9, or NULL when absent.
        if (date != null) {
            stmt.bindLong(9, date.getTime());
        }
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthBloodPressedItem entity) {
        // This is identical to the overload above, but for the DatabaseStatement type.
        stmt.clearBindings();

        Long id = entity.getBloodPressedItemId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getOffset());
        stmt.bindLong(7, entity.getDiasBlood());
        stmt.bindLong(8, entity.getSysBlood());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date.getTime());
        }
    }


    @Override
    protected final Long updateKeyAfterInsert(HealthBloodPressedItem entity, long rowId) {
        // The new row id becomes the entity's key.
        entity.setBloodPressedItemId(rowId);
        return rowId;
    }


}
