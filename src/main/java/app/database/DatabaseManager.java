/*
 * Opens the greenDAO database idoLib.db once, on the first getInstance call, and hands out a
 * single DaoSession built on a writable connection. The nested OpenHelper handles upgrades by
 * creating the tables added since the old version through SchemaCreator, with ifNotExists set so
 * existing tables are kept. Setup uses the context from AppContextHolder, which must be available
 * before the first call.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import app.health.DaoMaster;
import app.health.DaoSession;
import app.health.HealthPressureDao;
import app.health.HealthPressureItemDao;
import app.health.HealthSpO2Dao;
import app.health.HealthSpO2ItemDao;
import core.AppContextHolder;
import records.RecordDao;
import records.RecordEntryDao;

public class DatabaseManager {

    private static DatabaseManager instance = null;
    private DaoSession daoSession;
    private String dbName = "idoLib.db";

    private DatabaseManager() {
    }

    /**
     * Synchronized so that concurrent first calls create and open only one instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
            instance.initDatabase();
        }
        return instance;
    }

    private void initDatabase() {
        DaoMaster.OpenHelper helper = new OpenHelper(AppContextHolder.getContext(), dbName, null);
        // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade before the
        // session is built.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private static class OpenHelper extends DaoMaster.OpenHelper {
        /**
         * The Record and RecordEntry tables make up the group that an upgrade to version 2 adds.
         */
        private static void createLegacyTables(Database db) {
            SchemaCreator schemaCreator = new SchemaCreator();
            schemaCreator.createTables(db, RecordDao.class);
            schemaCreator.createTables(db, RecordEntryDao.class);
        }

        private static void createCurrentTables(Database db) {
            SchemaCreator schemaCreator = new SchemaCreator();
            schemaCreator.createTables(db, HealthSpO2Dao.class);
            schemaCreator.createTables(db, HealthSpO2ItemDao.class);
            schemaCreator.createTables(db, HealthPressureDao.class);
            schemaCreator.createTables(db, HealthPressureItemDao.class);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // creates only the tables added after oldVersion
            if (oldVersion == 1) {
                if (newVersion == 2) {
                    OpenHelper.createLegacyTables(db);
                } else if (newVersion == 3) {
                    OpenHelper.createLegacyTables(db);
                    OpenHelper.createCurrentTables(db);
                }
            } else if (oldVersion == 2) {
                if (newVersion == 3) {
                    OpenHelper.createCurrentTables(db);
                }
            }
        }
    }

}
