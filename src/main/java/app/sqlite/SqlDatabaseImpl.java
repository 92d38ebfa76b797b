/*
 * Implements SqlDatabase by passing each call straight to a wrapped SQLiteDatabase.
 * compileStatement also wraps the compiled statement in SqlStatementImpl so callers stay on the
 * abstraction.
 */
package app.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class SqlDatabaseImpl implements SqlDatabase {
    private final SQLiteDatabase database;

    public SqlDatabaseImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new SqlStatementImpl(database.compileStatement(sql));
    }

    @Override
    public Object getDatabase() {
        // Returns the raw SQLiteDatabase typed as Object; callers must cast it to use it.
        return database;
    }

    @Override
    public void setTransactionSuccessful() {
        // Must come between beginTransaction and endTransaction. Without it, endTransaction rolls
        // the work back.
        database.setTransactionSuccessful();
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) {
        // Binds bindArgs to the placeholders in order; SQLiteDatabase.execSQL is meant for
        // statements that return no rows.
        database.execSQL(sql, bindArgs);
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }
}
