/*
 * Measures a blood pressure reading while the stub cloud is stopped and follows it through the
 * local upload queue. The reading must stay queued across a failed retry, then reach the cloud
 * once the stub restarts and the main menu is opened again, after which the queue is empty.
 * pending and inCloud read the two sides: the queue table, and the stub's received readings
 * matched by phone data id.
 */
package app.cloud;

import android.content.Intent;
import android.database.Cursor;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.communication.control.Bp3mControl;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database2.DatabaseManager;
import cloudstub.CloudServer;

import static com.ellelor.aijiakang.ResultsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A reading is uploaded after measuring, and kept and retried while the cloud is down. */
@RunWith(RobolectricTestRunner.class)
public class UploadBpTaskTest {
    static final String MAC = "A4C138000018";
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /**
     * Counts every row of the upload queue table, whatever its user; the cursor is closed before
     * returning.
     */
    static int pending(android.content.Context c) {
        Cursor rows = DatabaseManager.getInstance(c).queryTable("TB_BPResult_up", null, null);
        int n = rows.getCount();
        rows.close();
        return n;
    }

    /**
     * Scans the stub's readings under the store's lock and returns the first whose PhoneDataID
     * equals the id, or null when none does.
     */
    static JsonObject inCloud(String dataId) {
        synchronized (cloud.store()) {
            for (JsonObject r : cloud.store().bpReadings) {
                if (dataId.equals(r.get("PhoneDataID").getAsString())) return r;
            }
        }
        return null;
    }

    @Test
    public void aReadingMeasuredWhileTheCloudIsDownReachesItOnceItIsUp() throws Exception {
        iHealthDevicesManager.getInstance().addDevice(MAC, "BP3M", "{\"firmwareversion\":\"1.0.2\"}");
        Act_Menu menu = login(cloud, "13900000018");
        // Stopped after login, so the login itself still succeeds but the upload after measuring
        // cannot.
        cloud.stop(); // the cloud goes down
        // The cuff control answers the next measurement with systolic 146, diastolic 92 and pulse
        // 77; these are the values checked in the cloud record.
        iHealthDevicesManager.getInstance().getBp3mControl(MAC).setResult(146, 92, 77, false);
        menu.findViewById(R.id.Act_BP3M_Start_StartBtn).performClick();
        Act_BP3M_Test test = Robolectric.buildActivity(Act_BP3M_Test.class, waitForStart(menu, Act_BP3M_Test.class)).setup().get();
        Intent shown = waitForStart(test, Act_BP3M_Result.class);
        Act_BP3M_Result result = Robolectric.buildActivity(Act_BP3M_Result.class, shown).setup().get();
        // The id the result screen was started with, later matched against PhoneDataID in the
        // cloud.
        String dataId = shown.getStringExtra("dataId");
        for (int i = 0; i < 100 && pending(result) == 0; i++) settle(1);
        assertEquals(1, pending(result)); // kept for the retry
        settle(40);                       // the retry timer's first try fails too
        assertEquals(1, pending(result));
        assertNull(inCloud(dataId));

        cloud.restart(); // up again; the user comes back to the main menu, which restarts the retries
        Robolectric.buildActivity(Act_Menu.class, menu.getIntent()).setup();
        // Keeps settling until the reading is in the cloud and the queue is empty, for up to 100
        // rounds.
        for (int i = 0; i < 100 && (inCloud(dataId) == null || pending(result) > 0); i++) settle(1);
        JsonObject uploaded = inCloud(dataId);
        assertEquals(146, uploaded.get("HP").getAsInt());
        assertEquals(92, uploaded.get("LP").getAsInt());
        assertEquals(77, uploaded.get("HR").getAsInt());
        assertEquals(0, pending(result));
    }
}
