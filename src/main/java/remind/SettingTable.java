/*
 * Declares two varchar columns, did and settings, for BaseDao under the table name TB_SETTING;
 * insert refuses every entity with false.
 */
package remind;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import database.BaseDao;
import database.DataBaseHelper;

/**
 * The plugin's table of device settings (TB_SETTING of bpm1_plugin.DB).
 */
public class SettingTable extends BaseDao {
    public SettingTable(Context context) {
        super(context);
    }

    @Override
    protected LinkedHashMap<String, String> buildColumns() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("did", "varchar(128,0)");
        columns.put("settings", "varchar(128,0)");
        return columns;
    }

    @Override
    public <T> boolean insert(T entity) {
        // Nothing in the app writes rows of this table.
        return false;
    }

    @Override
    protected String defaultValue(String key) {
        // Both columns are varchar, so every key gets the quoted empty literal, the same default
        // MeasureTable gives its varchar columns.
        return "''";
    }

    @Override
    protected SQLiteOpenHelper openHelper() {
        // This is the same DataBaseHelper.getInstance call as in MeasureTable and UserTable.
        return DataBaseHelper.getInstance(getContext());
    }

    @Override
    protected String primaryKey() {
        return null;
    }

    @Override
    protected String tableName() {
        return "TB_SETTING";
    }
}
