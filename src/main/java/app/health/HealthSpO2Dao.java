/*
 * Maps HealthSpO2 objects to the seven-column HEALTH_SP_O2 table for greenDAO's AbstractDao, keyed
 * by a Long row id. createTable issues the DDL. Both bindValues overloads copy the getters into
 * parameters 1 to 7, in the same order as the columns, so column n binds at n+1.
 * updateKeyAfterInsert stores the generated id on the entity.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthSpO2Dao extends AbstractDao<HealthSpO2,Long> {
    /**
     * 构造函数
     */
    public HealthSpO2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix turns a repeated create on an existing table into a no-op
        // instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SP_O2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: startTime
                "\"DATE\" INTEGER);"); // 6: date
    }

    @Override
    protected final void bindValues(SQLiteStatement sqLiteStatement, HealthSpO2 healthSpO2) {
        // Clearing keeps a reused statement from holding a previous key or date when this object's
        // rowId or date is null.
        sqLiteStatement.clearBindings();

        // Leaving index 1 unbound lets AUTOINCREMENT assign the id; a set rowId forces that id.
        Long rowId = healthSpO2.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        sqLiteStatement.bindLong(2, healthSpO2.getDId());
        sqLiteStatement.bindLong(3, healthSpO2.getYear());
        sqLiteStatement.bindLong(4, healthSpO2.getMonth());
        sqLiteStatement.bindLong(5, healthSpO2.getDay());
        sqLiteStatement.bindLong(6, healthSpO2.getStartTime());


        // The date is stored as milliseconds since the epoch, so 2000 ms past it binds 2000. Null
        // leaves the nullable DATE column NULL.
        Date date = healthSpO2.getDate();
        if (date != null) {
            sqLiteStatement.bindLong(7, date.getTime());
        }
    }

    /**
     * Same indexes as the SQLiteStatement overload; keep both in step with the column list.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, HealthSpO2 healthSpO2) {
        statement.clearBindings();

        Long rowId = healthSpO2.getRowId();
        if (rowId != null) {
            statement.bindLong(1, rowId);
        }
        statement.bindLong(2, healthSpO2.getDId());
        statement.bindLong(3, healthSpO2.getYear());
        statement.bindLong(4, healthSpO2.getMonth());
        statement.bindLong(5, healthSpO2.getDay());
        statement.bindLong(6, healthSpO2.getStartTime());


        Date date = healthSpO2.getDate();
        if (date != null) {
            statement.bindLong(7, date.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSpO2 healthSpO2, long rowId) {
        // Writing the key back means a later bind of this same object targets its existing row id.
        healthSpO2.setRowId(rowId);
        return rowId;
    }
}
