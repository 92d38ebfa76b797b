/*
 * Implements SqlStatement by passing each call directly to a wrapped SQLiteStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

public class SqlStatementImpl implements SqlStatement {
    private final SQLiteStatement statement;

    public SqlStatementImpl(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindString(int index, String value) {
        // Indexes are one-based, as in SQLiteStatement; Android's bindString rejects a null value
        // with IllegalArgumentException.
        statement.bindString(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void clearBindings() {
        // Clearing bindings lets the same compiled statement be reused for the next row.
        statement.clearBindings();
    }

    @Override
    public Object getStatement() {
        return statement;
    }

    @Override
    public long executeInsert() {
        // Returns the new row's ID, or -1 if the insert failed.
        return statement.executeInsert();
    }
}
