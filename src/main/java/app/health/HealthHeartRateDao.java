package app.health;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for HEALTH_HEART_RATE, keyed by heartRateId. Twenty columns: the id, the D_ID owner value,
 * date parts, thresholds, minutes, five ranges and DATE.
 */
public class HealthHeartRateDao extends AbstractDao<HealthHeartRate, Long> {
    public HealthHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
/**
 *
 * "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
 * "D_ID" INTEGER NOT NULL ,
 * "YEAR" INTEGER NOT NULL , --年
 * "MONTH" INTEGER NOT NULL ,--月
 * "DAY" INTEGER NOT NULL , --日
 * "START_TIME" INTEGER NOT NULL ,
 * "SILENT_HEART" INTEGER NOT NULL , --静息心率
 * "BURN_FAT_THRESHOLD" INTEGER NOT NULL , -- 燃脂阈值
 * "AEROBIC_THRESHOLD" INTEGER NOT NULL , -- 有氧阈值
 * "LIMIT_THRESHOLD" INTEGER NOT NULL , --极限阈值
 * "BURN_FAT_MINS" INTEGER NOT NULL , -- 燃脂心率时间
 * "AEROBIC_MINS" INTEGER NOT NULL ,--有氧心率时间
 * "LIMIT_MINS" INTEGER NOT NULL , --极限心率时间
 * "USER_MAX_HR" INTEGER NOT NULL ,--最大心率
 * "RANGE1" INTEGER NOT NULL ,
 * "RANGE2" INTEGER NOT NULL ,
 * "RANGE3" INTEGER NOT NULL ,
 * "RANGE4" INTEGER NOT NULL ,
 * "RANGE5" INTEGER NOT NULL ,
 * "DATE" INTEGER);
 */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS ", so calling this on an existing database does not
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id and DATE is NOT NULL. The bindValues order below must match this
        // list exactly.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_HEART_RATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: start_time
                "\"SILENT_HEART\" INTEGER NOT NULL ," + // 6: silent_heart
                "\"BURN_FAT_THRESHOLD\" INTEGER NOT NULL ," + // 7: burn_fat_threshold
                "\"AEROBIC_THRESHOLD\" INTEGER NOT NULL ," + // 8: aerobic_threshold
                "\"LIMIT_THRESHOLD\" INTEGER NOT NULL ," + // 9: limit_threshold
                "\"BURN_FAT_MINS\" INTEGER NOT NULL ," + // 10: burn_fat_mins
                "\"AEROBIC_MINS\" INTEGER NOT NULL ," + // 11: aerobic_mins
                "\"LIMIT_MINS\" INTEGER NOT NULL ," + // 12: limit_mins
                "\"USER_MAX_HR\" INTEGER NOT NULL ," + // 13: user_max_hr
                "\"RANGE1\" INTEGER NOT NULL ," + // 14: range1
                "\"RANGE2\" INTEGER NOT NULL ," + // 15: range2
                "\"RANGE3\" INTEGER NOT NULL ," + // 16: range3
                "\"RANGE4\" INTEGER NOT NULL ," + // 17: range4
                "\"RANGE5\" INTEGER NOT NULL ," + // 18: range5
                "\"DATE\" INTEGER);"); // 19: date
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthHeartRate entity) {
        // Statements are reused. Clearing makes a skipped id or date bind NULL instead of the
        // previous row's value.
        stmt.clearBindings();

        // Index is the column number plus one; for example RANGE5 (18) binds at 19 and DATE (19)
        // at 20. A null id lets SQLite assign the next AUTOINCREMENT key.
        Long id = entity.getHeartRateId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        // int values widen to long for bindLong without change. Negative ints are stored as
        // negative integers.
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getSilentHeart());
        stmt.bindLong(8, entity.getBurnFatThreshold());
        stmt.bindLong(9, entity.getAerobicThreshold());
        stmt.bindLong(10, entity.getLimitThreshold());
        stmt.bindLong(11, entity.getBurnFatMins());
        stmt.bindLong(12, entity.getAerobicMins());
        stmt.bindLong(13, entity.getLimitMins());
        stmt.bindLong(14, entity.getUserMaxHr());
        // The range columns are NOT NULL, so they are always bound, as 0 when unset.
        stmt.bindLong(15, entity.getRange1());
        stmt.bindLong(16, entity.getRange2());
        stmt.bindLong(17, entity.getRange3());
        stmt.bindLong(18, entity.getRange4());
        stmt.bindLong(19, entity.getRange5());

        // Epoch milliseconds from getTime(). A null date leaves DATE NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }
    }
    /**
     * Must bind the same positions as the SQLiteStatement overload above. A schema change needs
     * both edited.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthHeartRate entity) {
        stmt.clearBindings();

        Long id = entity.getHeartRateId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getSilentHeart());
        stmt.bindLong(8, entity.getBurnFatThreshold());
        stmt.bindLong(9, entity.getAerobicThreshold());
        stmt.bindLong(10, entity.getLimitThreshold());
        stmt.bindLong(11, entity.getBurnFatMins());
        stmt.bindLong(12, entity.getAerobicMins());
        stmt.bindLong(13, entity.getLimitMins());
        stmt.bindLong(14, entity.getUserMaxHr());
        stmt.bindLong(15, entity.getRange1());
        stmt.bindLong(16, entity.getRange2());
        stmt.bindLong(17, entity.getRange3());
        stmt.bindLong(18, entity.getRange4());
        stmt.bindLong(19, entity.getRange5());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }
    }

    /**
     * Writes the new row id into the entity so it matches its stored row.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthHeartRate entity, long rowId) {
        entity.setHeartRateId(rowId);
        return rowId;
    }


}
