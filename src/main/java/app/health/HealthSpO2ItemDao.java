package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Maps HealthSpO2Item to HEALTH_SP_O2_ITEM, keyed by rowId.
 */
public class HealthSpO2ItemDao extends v8.a_2<HealthSpO2Item,Long> {
    /**
     * 构造函数
     */
    public HealthSpO2ItemDao(y8.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(w8.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column at position n here binds at index n+1 in c and d; VALUE at 6 binds at 7.
        db.b("CREATE TABLE " + constraint + "\"HEALTH_SP_O2_ITEM\" (" +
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
    protected final void c(SQLiteStatement sqLiteStatement, HealthSpO2Item healthSpO2Item) {
        // Clearing first makes a skipped rowId or date bind as NULL, never a value from the
        // previous item.
        sqLiteStatement.clearBindings();

        Long rowId = healthSpO2Item.getRowId();
        if (rowId != null) {
            sqLiteStatement.bindLong(1, rowId);
        }
        sqLiteStatement.bindLong(2, healthSpO2Item.getDId());
        sqLiteStatement.bindLong(3, healthSpO2Item.getYear());
        sqLiteStatement.bindLong(4, healthSpO2Item.getMonth());
        sqLiteStatement.bindLong(5, healthSpO2Item.getDay());
        sqLiteStatement.bindLong(6, healthSpO2Item.getOffset());
        // value and offset are ints widened to long, so any int fits.
        sqLiteStatement.bindLong(7, healthSpO2Item.getValue());


        Date date = healthSpO2Item.getDate();
        if (date != null) {
            // Epoch milliseconds, matching the INTEGER type of DATE.
            sqLiteStatement.bindLong(8, date.getTime());
        }
    }

    /**
     * Same order and indexes as c; a column change must touch both.
     */
    @Override
    protected final void d(w8.c_2 sqLiteStatement, HealthSpO2Item healthSpO2Item) {
        sqLiteStatement.d();

        Long rowId = healthSpO2Item.getRowId();
        if (rowId != null) {
            sqLiteStatement.c(1, rowId);
        }
        sqLiteStatement.c(2, healthSpO2Item.getDId());
        sqLiteStatement.c(3, healthSpO2Item.getYear());
        sqLiteStatement.c(4, healthSpO2Item.getMonth());
        sqLiteStatement.c(5, healthSpO2Item.getDay());
        sqLiteStatement.c(6, healthSpO2Item.getOffset());
        sqLiteStatement.c(7, healthSpO2Item.getValue());




        Date date = healthSpO2Item.getDate();
        if (date != null) {
            sqLiteStatement.c(8, date.getTime());
        }
    }

    /**
     * Saves the assigned key on the item so it binds at index 1 afterwards.
     */
    @Override
    protected final Long l(HealthSpO2Item healthSpO2Item, long rowId) {
        healthSpO2Item.setRowId(rowId);
        return rowId;
    }
}
