/*
 * Stores ReminderRecord objects as rows of TB_TEST_REMIND through the inherited BaseDao hooks.
 * buildColumns names seven columns with their type strings, and defaultValue gives each column a
 * SQL default literal. insert copies a record's fields into ContentValues under those same names
 * and hands them to insertValues. openHelper supplies the shared DataBaseHelper instance for the
 * database.
 */
package remind;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import database.BaseDao;
import database.DataBaseHelper;
import entity.ReminderRecord;

public class TestRemindDao extends BaseDao {
    public TestRemindDao(Context context) {
        super(context);
    }

    @Override
    protected LinkedHashMap<String, String> buildColumns() {
        // A LinkedHashMap keeps the columns in the listed order, and the type strings come out as,
        // for example, varchar(128,0) and long(25,0).
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("testRemindDid", "varchar(" + 128 + ",0)");
        columns.put("testRemindId", "varchar(" + 128 + ",0)");
        columns.put("testRemindDays", "varchar(" + 128 + ",0)");
        columns.put("testRemindModel", "varchar(" + 128 + ",0)");
        columns.put("testRemindRemark", "varchar(" + 128 + ",0)");
        columns.put("testRemindTS", "long" + "(" + 25 + ",0)");
        columns.put("testRemindTime", "varchar(" + 128 + ",0)");
        return columns;
    }

    @Override
    public <T> boolean insert(T entity) {
        // Any entity that is not a ReminderRecord writes nothing and returns false. A record
        // returns whatever insertValues reports.
        if (entity instanceof ReminderRecord) {
            ReminderRecord reminderRecord = (ReminderRecord) entity;
            ContentValues values = new ContentValues();
            // Each key must match a column name from buildColumns exactly.
            values.put("testRemindDid", reminderRecord.getDid());
            values.put("testRemindId", reminderRecord.getId());
            values.put("testRemindDays", reminderRecord.getDays());
            values.put("testRemindModel", reminderRecord.getModel());
            values.put("testRemindRemark", reminderRecord.getRemark());
            values.put("testRemindTS", reminderRecord.getTs());
            values.put("testRemindTime", reminderRecord.getTime());
            return insertValues(values);
        }
        return false;
    }

    @Override
    protected String defaultValue(String key) {

        // Text columns default to two single quotes, an empty SQL string literal, and testRemindTS
        // defaults to 0. A key not in the chain gets an empty string.
        return key.equals("testRemindDid") ? "''" : key.equals("testRemindId") ? "''" : key.equals("testRemindDays") ? "''" : key.equals("testRemindModel") ? "''" : key.equals("testRemindRemark") ? "''" : key.equals("testRemindTS") ? "0" : key.equals("testRemindTime") ? "''" : "";

    }

    @Override
    protected SQLiteOpenHelper openHelper() {
        return DataBaseHelper.getInstance(getContext());
    }

    @Override
    protected String primaryKey() {
        // No primary-key column is named for this table.
        return null;
    }

    @Override
    protected String tableName() {
        return "TB_TEST_REMIND";
    }
}
