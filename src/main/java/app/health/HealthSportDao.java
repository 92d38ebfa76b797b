package app.health;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Maps HealthSport to HEALTH_SPORT, keyed by rowId.
 */
public class HealthSportDao extends v8.a_2<HealthSport, Long> {

    public HealthSportDao(y8.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is kept as is. With false, SQLite rejects the
     * statement when the table exists.
     */
    public static void createTable(w8.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Bind index in c and d is this column position plus one; TIME_SPACE at 10 binds at 11.
        db.b("CREATE TABLE " + constraint + "\"HEALTH_SPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"TOTAL_STEP_COUNT\" INTEGER NOT NULL ," + // 5: totalStepCount
                "\"TOTAL_CALORY\" INTEGER NOT NULL ," + // 6: totalCalory
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," + // 7: totalDistance
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 8: totalActiveTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 9: startTime
                "\"TIME_SPACE\" INTEGER NOT NULL ," + // 10: timeSpace
                "\"DATE\" INTEGER);"); // 11: date
    }

    @Override
    protected final void c(SQLiteStatement sqLiteStatement, HealthSport healthSport) {
        // Without this, a null rowId or date would keep the value bound for the previous entity.
        sqLiteStatement.clearBindings();

        Long rowId = healthSport.getRowId();
        if (rowId != null) {
            // Unbound, _id is NULL and SQLite assigns a new AUTOINCREMENT key.
            sqLiteStatement.bindLong(1, rowId);
        }
        sqLiteStatement.bindLong(2, healthSport.getDId());
        sqLiteStatement.bindLong(3, healthSport.getYear());
        sqLiteStatement.bindLong(4, healthSport.getMonth());
        sqLiteStatement.bindLong(5, healthSport.getDay());
        sqLiteStatement.bindLong(6, healthSport.getTotalStepCount());
        sqLiteStatement.bindLong(7, healthSport.getTotalCalory());
        sqLiteStatement.bindLong(8, healthSport.getTotalDistance());
        sqLiteStatement.bindLong(9, healthSport.getTotalActiveTime());
        sqLiteStatement.bindLong(10, healthSport.getStartTime());
        sqLiteStatement.bindLong(11, healthSport.getTimeSpace());

        Date date = healthSport.getDate();
        if (date != null) {
            // Milliseconds since the epoch; a null date stores NULL.
            sqLiteStatement.bindLong(12, date.getTime());
        }
    }

    /**
     * Same binding as c, index for index.
     */
    @Override
    protected final void d(w8.c_2 sqlStatement, HealthSport healthSport) {
        sqlStatement.d();

        Long rowId = healthSport.getRowId();
        if (rowId != null) {
            sqlStatement.c(1, rowId);
        }
        sqlStatement.c(2, healthSport.getDId());
        sqlStatement.c(3, healthSport.getYear());
        sqlStatement.c(4, healthSport.getMonth());
        sqlStatement.c(5, healthSport.getDay());
        sqlStatement.c(6, healthSport.getTotalStepCount());
        sqlStatement.c(7, healthSport.getTotalCalory());
        sqlStatement.c(8, healthSport.getTotalDistance());
        sqlStatement.c(9, healthSport.getTotalActiveTime());
        sqlStatement.c(10, healthSport.getStartTime());
        sqlStatement.c(11, healthSport.getTimeSpace());

        Date date = healthSport.getDate();
        if (date != null) {
            sqlStatement.c(12, date.getTime());
        }
    }

    /**
     * Records the assigned key on the entity so later bindings carry it.
     */
    @Override
    protected final Long l(HealthSport healthSport, long rowId) {
        healthSport.setRowId(rowId);
        return rowId;
    }
}
