/*
 * Persists HealthSpO2Item objects in the eight-column HEALTH_SP_O2_ITEM table via greenDAO's
 * AbstractDao, keyed by a Long. createTable builds the table. Both bindValues overloads copy the
 * getters into insert parameters 1 to 8 in column order. updateKeyAfterInsert copies the generated
 * row id onto the object. Bind indexes, columns and getters must move together.
 */
package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthSpO2ItemDao extends AbstractDao<HealthSpO2Item,Long> {
    /**
     * 构造函数
     */
    public HealthSpO2ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is and no error is raised.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column at position n here binds at index n+1 in both bindValues overloads; VALUE at
        // 6 binds at 7.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SP_O2_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"OFFSET\" INTEGER NOT NULL ," + // 5: offset
                "\"VALUE\" INTEGER NOT NULL ," + // 6: value
                "\"DATE\" INTEGER);"); // 7: date
    }

    @Override
    protected final void bindValues(SQLiteStatement sqLiteStatement, HealthSpO2Item healthSpO2Item) {
        // Clearing matters for reused statements: a null key or date would otherwise keep the last
        // object's value at index 1 or 8.
        sqLiteStatement.clearBindings();

        // A null key leaves index 1 NULL, so SQLite's AUTOINCREMENT picks a new id; a non-null key
        // inserts with that id.
        Long rowId = healthSpO2Item.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        // These primitives always bind, matching the NOT NULL columns; each int widens to long
        // unchanged.
        sqLiteStatement.bindLong(2, healthSpO2Item.getDId());
        sqLiteStatement.bindLong(3, healthSpO2Item.getYear());
        sqLiteStatement.bindLong(4, healthSpO2Item.getMonth());
        sqLiteStatement.bindLong(5, healthSpO2Item.getDay());
        sqLiteStatement.bindLong(6, healthSpO2Item.getOffset());
        sqLiteStatement.bindLong(7, healthSpO2Item.getValue());


        // The Date binds as getTime() milliseconds, so 500 ms past the epoch binds 500. A null
        // leaves DATE NULL.
        Date date = healthSpO2Item.getDate();
        if (date != null) {
            sqLiteStatement.bindLong(8, date.getTime());
        }
    }

    /**
     * Same order and indexes as the SQLiteStatement overload; a column change must touch both.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, HealthSpO2Item healthSpO2Item) {
        statement.clearBindings();

        Long rowId = healthSpO2Item.getRowId();
        if (rowId != null) {
            statement.bindLong(1, rowId);
        }
        statement.bindLong(2, healthSpO2Item.getDId());
        statement.bindLong(3, healthSpO2Item.getYear());
        statement.bindLong(4, healthSpO2Item.getMonth());
        statement.bindLong(5, healthSpO2Item.getDay());
        statement.bindLong(6, healthSpO2Item.getOffset());
        statement.bindLong(7, healthSpO2Item.getValue());




        Date date = healthSpO2Item.getDate();
        if (date != null) {
            statement.bindLong(8, date.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSpO2Item healthSpO2Item, long rowId) {
        // After this, binding the same object again writes this key at index 1.
        healthSpO2Item.setRowId(rowId);
        return rowId;
    }
}
