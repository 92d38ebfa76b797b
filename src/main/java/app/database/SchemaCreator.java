package app.database;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Creates DAO tables by calling each DAO class's static table-creation method through reflection.
 */
class SchemaCreator {

    // Invokes the static method (e.g. createTable(Database, boolean)) of each DAO class by reflection
    private static void createTablesReflectively(Database db, String methodName, boolean ifNotExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // An empty varargs list does nothing.
        if (daoClasses.length < 1) {
            return;
        }
        try {
            for (Class daoClass : daoClasses) {
                // getDeclaredMethod finds only a (Database, boolean) method declared on the DAO
                // class itself, not an inherited one.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                // The receiver is null because the method is static.
                method.invoke(null, db, ifNotExists);
            }
        } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
            // A failure ends the loop, so later classes in the same call are skipped, and the
            // error is rethrown to the caller.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void createTablesWith(Database db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>>... schemaDaoClasses) {
        if (schemaDaoClasses != null) {
            createTablesReflectively(db, "createTable", ifNotExists, schemaDaoClasses);
        }
    }

    public void createTables(Database db, Class<? extends AbstractDao<?, ?>>... schemaDaoClasses) {
        // ifNotExists is always true, so tables that already exist are left in place.
        createTablesWith(db, true, schemaDaoClasses);
    }
}
