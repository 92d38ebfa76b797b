/*
 * Declares two varchar columns, userId and userName, for BaseDao under the table name TB_USER; its
 * insert accepts no entity and returns false.
 */
package remind;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import database.BaseDao;
import database.DataBaseHelper;

/**
 * The plugin's table of users (TB_USER of bpm1_plugin.DB).
 */
public class UserTable extends BaseDao {
    public UserTable(Context context) {
        super(context);
    }

    @Override
    protected LinkedHashMap<String, String> buildColumns() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        // userId is declared as text here, while FamilyMember and the bpUsedUserid column of
        // MeasureTable hold user ids as int.
        columns.put("userId", "varchar(128,0)");
        columns.put("userName", "varchar(128,0)");
        return columns;
    }

    @Override
    public <T> boolean insert(T entity) {
        // Nothing in the app writes rows of this table.
        return false;
    }

    @Override
    protected String defaultValue(String key) {
        // Both columns are varchar, so any key yields the quoted empty literal.
        return "''";
    }

    @Override
    protected SQLiteOpenHelper openHelper() {
        return DataBaseHelper.getInstance(getContext());
    }

    @Override
    protected String primaryKey() {
        return null;
    }

    @Override
    protected String tableName() {
        return "TB_USER";
    }
}
