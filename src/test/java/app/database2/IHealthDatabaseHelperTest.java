/*
 * Exercises the app's SQLite layer under Robolectric with a plain Application. One test opens a
 * fresh database and checks its version and core tables. The others write a blood pressure record
 * through the database manager and read it back by its data id. The helper and the manager keep
 * their database in static fields, so a reset by reflection runs around every test and each one
 * creates its database anew.
 */
package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model3.BpRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IHealthDatabaseHelperTest {

    @Before
    @After
    public void forgetOpenDatabase() throws Exception {
        // The helper and the manager cache the database of a test in static fields; each test
        // starts and leaves them empty.
        setStatic(IHealthDatabaseHelper.class, "instance", null);
        setStatic(IHealthDatabaseHelper.class, "db", null);
        setStatic(DatabaseManager.class, "instance", null);
    }

    /**
     * Private static fields are reached by reflection: setAccessible lifts the access check, and a
     * null target works because the field is static. A renamed field throws NoSuchFieldException
     * and fails the test.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void newDatabaseIsCreatedAtVersion21WithItsTables() {
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication());
        // A database created from nothing reports the helper's current schema version, expected to
        // be 21.
        assertEquals(21, db.getVersion());
        for (String table : new String[]{"TB_UserInfo", "TB_BPResult", "TB_BPResult_up", "TB_FAMILY", "TB_USERTOKEN"}) {
            // The table name is bound as a parameter, and moveToFirst is true only if
            // sqlite_master lists a table of that name. The name is also passed as the assertion
            // message, so a failure tells which table is missing.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            assertTrue(table, c.moveToFirst());
            c.close();
        }
    }

    @Test
    public void bpReadingWrittenThroughDatabaseManagerReadsBackTheSame() {
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        BpRecord record = new BpRecord();
        record.setBpMeasureId("m1");
        record.setIHealthCloud("user@example");
        record.setSys(128f);
        record.setDia(84f);
        record.setPulse(72);
        record.setBpLevel(5);
        record.setIsIhb(1);
        record.setBpMeasureDate(1700000000L);
        record.setBpNote("after walk");
        record.setDeviceType("BP3L");
        record.setBpmDeviceId("AA:BB");
        record.setBpDataId("d1");
        record.setBpUsedUserId(7);
        record.setCareJson("[]");
        record.setIsDisplay(1);

        // insertRecord reports success as a boolean, so a failed insert shows up here rather than
        // as an empty query below.
        assertTrue(manager.insertRecord("TB_BPResult", record));

        // Each column is found by name, whose case differs from the setter names; a column absent
        // from the table gives index -1 and the read fails.
        Cursor c = manager.queryTable("TB_BPResult", null, "bpDataID = 'd1'");
        assertTrue(c.moveToFirst());
        assertEquals("m1", c.getString(c.getColumnIndex("bpMeasureID")));
        assertEquals("user@example", c.getString(c.getColumnIndex("iHealthCloud")));
        // Exact float comparison holds because 128 and 84 are exactly representable.
        assertEquals(128f, c.getFloat(c.getColumnIndex("sys")), 0f);
        assertEquals(84f, c.getFloat(c.getColumnIndex("dia")), 0f);
        assertEquals(72, c.getInt(c.getColumnIndex("pulse")));
        assertEquals(5, c.getInt(c.getColumnIndex("bpLevel")));
        assertEquals(1, c.getInt(c.getColumnIndex("isIHB")));
        assertEquals(1700000000L, c.getLong(c.getColumnIndex("bpMeasureDate")));
        assertEquals("after walk", c.getString(c.getColumnIndex("bpNote")));
        assertEquals("AA:BB", c.getString(c.getColumnIndex("bpmDeviceID")));
        assertEquals(7, c.getInt(c.getColumnIndex("bpUsedUserid")));
        assertEquals("[]", c.getString(c.getColumnIndex("Care_Json")));
        c.close();
    }

    @Test
    public void bpNoteWithAnApostropheIsStored() {
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        BpRecord record = new BpRecord();
        record.setBpMeasureId("m2");
        record.setBpNote("didn't sleep");
        record.setBpDataId("d2");

        assertTrue(manager.insertRecord("TB_BPResult", record));

        Cursor c = manager.queryTable("TB_BPResult", null, "bpDataID = 'd2'");
        assertTrue(c.moveToFirst());
        assertEquals("didn't sleep", c.getString(c.getColumnIndex("bpNote")));
        c.close();
    }
}
