/*
 * Tests the per-user blood pressure unit kept by UnitLogic in its unit table. A row belongs to the
 * user named in its source id, and getBpUnit reads only the current user's row. The singletons are
 * cleared by reflection before and after each test, so every test gets a new database and a
 * UnitLogic bound to the fresh application.
 */
package app.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database2.DatabaseManager;
import app.database2.IHealthDatabaseHelper;
import app.model3.DailyActivityRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitLogicTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Also called here so a test starts clean even if an earlier test class left these
        // singletons set.
        forgetSingletons();
        app = RuntimeEnvironment.getApplication();
        ShaPreferLogic.setCurrentUser(app, "anna");
    }

    @After
    public void forgetSingletons() throws Exception {
        // The singletons cache the database and context of a test; each test starts and leaves
        // them empty.
        for (Object[] f : new Object[][]{{IHealthDatabaseHelper.class, "instance"}, {IHealthDatabaseHelper.class, "db"},
                {DatabaseManager.class, "instance"}, {UnitLogic.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private DailyActivityRecord unitRow(String user, int bpUnit) {
        // TB_Unit is written from a DailyActivityRecord: sourceId is UserName, steps is BPUnit.
        DailyActivityRecord row = new DailyActivityRecord();
        row.setSourceId(user);
        row.setSteps(bpUnit);
        return row;
    }

    @Test
    public void bpUnitIsReadForTheCurrentUserOnly() {
        UnitLogic logic = UnitLogic.getInstance(app);
        // With no row for the current user, the unit reads 0.
        assertEquals(0, logic.getBpUnit());
        assertTrue(logic.addUnit(unitRow("bob", 1)));
        // A row for another user leaves the current user's unit at 0.
        assertEquals(0, logic.getBpUnit());
        assertTrue(logic.addUnit(unitRow("anna", 1)));
        assertEquals(1, logic.getBpUnit());
    }

    @Test
    public void updateUnitChangesTheCurrentUsersUnit() {
        UnitLogic logic = UnitLogic.getInstance(app);
        logic.addUnit(unitRow("anna", 1));
        // Changes the current user's row from 1 to 0, so the read below moves back to 0.
        assertTrue(logic.updateUnit(0, 1700000000L));
        assertEquals(0, logic.getBpUnit());
    }
}
