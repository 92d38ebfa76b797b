/*
 * Declares a compiled SQL statement: binding string, double and long values by index, clearing
 * bindings, running an insert, and closing.
 */
package app.sqlite;

public interface SqlStatement {
    void bindString(int index, String value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void close();

    void clearBindings();

    public Object getStatement();

    long executeInsert();
}
