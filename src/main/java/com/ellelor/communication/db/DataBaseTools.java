package com.ellelor.communication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ellelor.communication.log.DeviceLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes the tables of DataBaseOpenHelper. A record (a db.dao or user.dao class) is
 * stored by its fields: each field whose name is a column of the table (case ignored) gives that
 * column's value.
 */
public class DataBaseTools {
	private static final String TAG = "DataBaseTools";
	private final SQLiteDatabase db;

	public DataBaseTools(Context context) {
		db = DataBaseOpenHelper.getInstance(context);
	}

	/**
	 * The rows of a table. The where text is appended as written, so it may end in an
	 * "order by" clause. null columns means all of them.
	 */
	public Cursor selectData(String tableName, String[] columns, String where) {
		StringBuilder sql = new StringBuilder("SELECT ");
		if (columns == null || columns.length == 0) {
			sql.append('*');
		} else {
			for (int i = 0; i < columns.length; i++) {
				if (i > 0)
					sql.append(',');
				sql.append(columns[i]);
			}
		}
		sql.append(" FROM ").append(tableName);
		if (where != null && where.trim().length() > 0) {
			String w = where.trim();
			if (w.toLowerCase(Locale.US).startsWith("order by"))
				sql.append(' ').append(w);
			else
				sql.append(" WHERE ").append(w);
		}
		try {
			return db.rawQuery(sql.toString(), null);
		} catch (SQLException e) {
			DeviceLog.e(TAG, "selectData " + sql + " : " + e);
			return null;
		}
	}

	/** As selectData; with care set, TB_BPResult rows whose changeType is 2 (deleted) are left out. */
	public Cursor selectData(String tableName, String[] columns, String where, boolean care) {
		if (care && "TB_BPResult".equals(tableName)) {
			String w = where == null ? "" : where.trim();
			int o = w.toLowerCase(Locale.US).lastIndexOf("order by");
			String cond = o < 0 ? w : w.substring(0, o).trim();
			String order = o < 0 ? "" : " " + w.substring(o);
			where = (cond.length() == 0 ? "changeType <> 2" : "changeType <> 2 and (" + cond + ")") + order;
		}
		return selectData(tableName, columns, where);
	}

	/** UPDATE table SET setClause [WHERE where]. */
	public boolean updateData(String tableName, String where, String setClause) {
		if (setClause == null || setClause.length() == 0)
			return false;
		String sql = "UPDATE " + tableName + " SET " + setClause;
		if (where != null && where.length() > 0)
			sql += " WHERE " + where;
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			DeviceLog.e(TAG, "updateData " + sql + " : " + e);
			return false;
		}
	}

	/** Inserts one record; false when the insert fails. */
	public boolean addData(String tableName, Object record) {
		try {
			return db.insert(tableName, null, toValues(tableName, record)) != -1;
		} catch (Exception e) {
			DeviceLog.e(TAG, "addData " + tableName + " : " + e);
			return false;
		}
	}

	/** Inserts the records in one transaction; false when one of them fails. */
	public boolean addHugeData(String tableName, List<?> records) {
		if (records == null)
			return false;
		db.beginTransaction();
		try {
			for (Object record : records) {
				if (db.insert(tableName, null, toValues(tableName, record)) == -1)
					return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			DeviceLog.e(TAG, "addHugeData " + tableName + " : " + e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues toValues(String tableName, Object record) throws IllegalAccessException {
		HashMap<String, String> columns = new HashMap<String, String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		try {
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("name"));
				columns.put(name.toLowerCase(Locale.US), name);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		for (Class<?> k = record.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				String column = findColumn(columns, f.getName());
				if (column == null || values.containsKey(column))
					continue;
				f.setAccessible(true);
				Object v = f.get(record);
				if (v == null)
					values.putNull(column);
				else if (v instanceof Integer)
					values.put(column, (Integer) v);
				else if (v instanceof Long)
					values.put(column, (Long) v);
				else if (v instanceof Float)
					values.put(column, (Float) v);
				else if (v instanceof Double)
					values.put(column, (Double) v);
				else if (v instanceof Boolean)
					values.put(column, ((Boolean) v) ? 1 : 0);
				else
					values.put(column, v.toString());
			}
		}
		return values;
	}

	/**
	 * The column of a field: the same name, or else the one column whose name ends with it (a
	 * leading "m" of the field dropped), as FwVer for DeviceFwver or mDeviceId for DeviceId.
	 */
	private static String findColumn(HashMap<String, String> columns, String field) {
		String key = field.toLowerCase(Locale.US);
		if (columns.containsKey(key))
			return columns.get(key);
		if (field.length() > 1 && field.charAt(0) == 'm' && Character.isUpperCase(field.charAt(1)))
			key = key.substring(1);
		String found = null;
		for (String name : columns.keySet()) {
			if (name.endsWith(key)) {
				if (found != null)
					return null;
				found = columns.get(name);
			}
		}
		return found;
	}
}
