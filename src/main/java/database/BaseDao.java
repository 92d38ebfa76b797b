package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.AppLog;

/**
 * Base of the plugin database tables: a subclass names its table, its columns (name to SQL type,
 * in order) and their defaults, and turns its entity into a row; this class creates and upgrades
 * the table and runs the queries. Where clauses and set lists are raw SQL given by the callers.
 */
public abstract class BaseDao {
    private static final String TAG = "BaseDao";
    private Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract LinkedHashMap<String, String> buildColumns();

    public abstract <T> boolean insert(T entity);

    protected abstract String defaultValue(String key);

    protected abstract SQLiteOpenHelper openHelper();

    protected abstract String primaryKey();

    protected abstract String tableName();

    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName() + " (");
        boolean first = true;
        for (Map.Entry<String, String> column : buildColumns().entrySet()) {
            if (!first) {
                sql.append(",");
            }
            first = false;
            sql.append(column.getKey()).append(" ").append(column.getValue());
            if (column.getKey().equals(primaryKey())) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(");");
        AppLog.d(TAG, sql.toString());
        db.execSQL(sql.toString());
    }

    /**
     * Creates the table when it is missing and adds the columns an older version lacks, each with
     * its default.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName() + " LIMIT 0", null);
        try {
            for (Map.Entry<String, String> column : buildColumns().entrySet()) {
                if (cursor.getColumnIndex(column.getKey()) < 0) {
                    String sql = "ALTER TABLE " + tableName() + " ADD COLUMN " + column.getKey() + " " + column.getValue();
                    String def = defaultValue(column.getKey());
                    if (def != null && def.length() > 0) {
                        sql += " default " + def;
                    }
                    db.execSQL(sql);
                }
            }
        } finally {
            cursor.close();
        }
    }

    protected boolean insertValues(ContentValues values) {
        return openHelper().getWritableDatabase().insert(tableName(), null, values) != -1;
    }

    public <T> void insertAll(List<T> entities) {
        SQLiteDatabase db = openHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                insert(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean delete(String where) {
        return openHelper().getWritableDatabase().delete(tableName(), where, null) > 0;
    }

    public boolean update(String where, String setValues) {
        String sql = "UPDATE " + tableName() + " SET " + setValues;
        if (where != null && where.length() > 0) {
            sql += " WHERE " + where;
        }
        try {
            openHelper().getWritableDatabase().execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Its callers pass the order and the row limit (BpMeasureResultLogic.queryList, TestRemindLogic). */
    public Cursor query(String where, String orderBy, String limit) {
        return openHelper().getReadableDatabase().query(tableName(), null, where, null, null, null, orderBy, limit);
    }

    public Cursor queryWhere(String where) {
        return query(where, null, null);
    }
}
