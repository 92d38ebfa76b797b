/*
 * Declares transactions, SQL execution with or without bound arguments, statement compilation, and
 * access to the underlying database object.
 */
package app.sqlite;

public interface SqlDatabase {
    void beginTransaction();

    void execSql(String sql);

    SqlStatement compileStatement(String sql);

    public Object getDatabase();

    void setTransactionSuccessful();

    void execSqlWithArgs(String sql, Object[] bindArgs);

    public boolean isDbLockedByCurrentThread();

    void endTransaction();
}
