/*
 * Adapts SQLiteOpenHelper's lifecycle hooks to the SqlDatabase abstraction. Each of onCreate,
 * onOpen and onUpgrade wraps the raw database in a fresh wrapper and forwards to the matching
 * onCreateDatabase, onOpenDatabase or onUpgradeDatabase. Subclasses must supply create and
 * upgrade, while open defaults to doing nothing.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private final String name;
    private final int version;
    private boolean ready = true;
    private final Context context;

    public abstract void onCreateDatabase(SqlDatabase database);

    public abstract void onUpgradeDatabase(SqlDatabase database, int version, int newVersion);

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public void onOpenDatabase(SqlDatabase database) {}

    /**
     * Protected so a subclass can supply a different SqlDatabase; a new wrapper is made for each
     * callback.
     */
    protected SqlDatabase wrap(SQLiteDatabase database) {
        return new SqlDatabaseImpl(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        onCreateDatabase(wrap(database));
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        onOpenDatabase(wrap(database));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old version arrives in the parameter named version.
        onUpgradeDatabase(wrap(db), oldVersion, newVersion);
    }
}
