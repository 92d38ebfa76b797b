/*
 * Tests the reading history list reached from the results host's BP chart. Readings are seeded
 * through ResultsFixture, some stored on the phone and some only in the cloud. The tests then
 * check deletion both locally and on the server, a cloud-side edit flowing back to the phone, and
 * paging in older readings. One local cloud server is shared by the class, so each test logs in
 * with its own account to keep data apart. The list is a pull-to-refresh view, so rows are counted
 * net of header and footer views.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.menu.HostResultActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database2.IHealthDatabaseHelper;
import app.dialog.SimpleMessageDialog;
import app.model3.BpRecord;
import cloudstub.CloudServer;

import static com.ellelor.aijiakang.ResultsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The history of a user's readings, opened from the BP overview's chart. */
@RunWith(RobolectricTestRunner.class)
public class ResultListActivityTest {
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    static ResultListActivity openHistory(Act_Menu menu) throws Exception {
        HostResultActivity host = Robolectric.buildActivity(HostResultActivity.class,
                new android.content.Intent(menu, HostResultActivity.class)).setup().get(); // as the results tab's BP card opens it
        // The host first loads its data; the BP chart click only starts the list once that load
        // has settled.
        settle(30);
        host.findViewById(R.id.bp_chart).performClick();
        ResultListActivity list = Robolectric.buildActivity(ResultListActivity.class,
                waitForStart(host, ResultListActivity.class)).setup().get();
        // The list loads from the database and the cloud before rows are counted, so callers get a
        // filled list.
        settle(40);
        return list;
    }

    static ListView rows(ResultListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    static int count(ListView rows) { // the footer shown while editing is no reading
        // The adapter reports header and footer views with the rows, so both are subtracted to
        // leave only readings.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static String value(ListView rows, int position) {
        // Each row shows "sys/dia" in one text view, such as "132/84".
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.bplist_units_nums)).getText().toString();
    }

    /** Edit mode, the first row selected, deleted and the deletion confirmed. */
    static void deleteFirstRow(ResultListActivity list, ListView rows) throws Exception {
        list.findViewById(R.id.button_edit).performClick();
        assertTrue(list.findViewById(R.id.delete).isShown()); // edit mode brings up the delete bar
        // Clicking a row's status image selects it only while edit mode is on, which the earlier
        // assertion established.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.bplist_status_play_img).performClick(); // select the row
        list.findViewById(R.id.delete).performClick();
        Dialog confirm = null;
        // Several dialogs may have been shown. The loop keeps the last SimpleMessageDialog that is
        // still showing, which is the delete confirmation.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SimpleMessageDialog && d.isShowing()) confirm = d;
        }
        // If no confirmation was found, confirm is still null here and the test fails with an
        // exception.
        confirm.findViewById(R.id.positive_button).performClick();
        settle(20);
    }

    @Test
    public void deletingAReadingRemovesItHereAndInTheCloud() throws Exception {
        Act_Menu menu = login(cloud, "13900000002");
        long now = System.currentTimeMillis() / 1000;
        reading(menu, 150, 95, 70, now - 2 * 86400, true, true);
        // Taken an hour ago, this reading is newer than the one from two days back, so it sorts to
        // the top and is the one deleted.
        BpRecord doomed = reading(menu, 132, 84, 72, now - 3600, true, true);
        ResultListActivity list = openHistory(menu);
        ListView rows = rows(list);
        assertEquals(2, count(rows));
        assertEquals("132/84", value(rows, 0)); // newest first

        deleteFirstRow(list, rows);
        assertEquals(1, count(rows));
        assertEquals("150/95", value(rows, 0));
        try (Cursor c = IHealthDatabaseHelper.getDatabase(list).rawQuery(
                "select changeType from TB_BPResult where bpDataID = ?", new String[]{doomed.getBpDataId()})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0)); // deleted, kept for the sync as the app keeps deletions
        }
        JsonObject inCloud = null;
        // The upload runs on a timer. The loop settles up to 100 times and rescans the cloud's
        // readings until the matching record shows ChangeType 2.
        for (int i = 0; i < 100 && (inCloud == null || inCloud.get("ChangeType").getAsInt() != 2); i++) {
            settle(1);
            // The server thread changes this store, so it is read under the store's own lock.
            synchronized (cloud.store()) {
                for (JsonObject r : cloud.store().bpReadings) {
                    if (doomed.getBpDataId().equals(r.get("PhoneDataID").getAsString())) inCloud = r;
                }
            }
        }
        assertEquals(2, inCloud.get("ChangeType").getAsInt()); // the upload timer told the cloud
    }

    @Test
    public void aMoodChangedInTheCloudReachesThePhone() throws Exception {
        Act_Menu menu = login(cloud, "13900000005");
        BpRecord edited = reading(menu, 126, 83, 64, System.currentTimeMillis() / 1000 - 3600, true, true);
        synchronized (cloud.store()) {
            for (JsonObject r : cloud.store().bpReadings) {
                if (edited.getBpDataId().equals(r.get("PhoneDataID").getAsString())) {
                    // The cloud copy gets a new mood and a LastChangeTime 60 seconds later than
                    // the phone's, which makes it the newer version when the two sync.
                    r.addProperty("Mood", 3); // edited on another phone
                    r.addProperty("LastChangeTime", edited.getLastChangeTime() + 60);
                }
            }
        }
        openHistory(menu);
        try (Cursor c = IHealthDatabaseHelper.getDatabase(menu).rawQuery(
                "select bpMood from TB_BPResult where bpDataID = ?", new String[]{edited.getBpDataId()})) {
            c.moveToFirst();
            // Opening the history is what pulls the cloud change into the local bpMood column.
            assertEquals(3, c.getInt(0));
        }
    }

    @Test
    public void pullingUpLoadsOlderReadingsFromTheCloud() throws Exception {
        Act_Menu menu = login(cloud, "13900000003");
        long now = System.currentTimeMillis() / 1000;
        reading(menu, 120, 80, 60, now, true, true);
        for (int i = 1; i < 27; i++) {
            // With i running from 1 to 26, these add 26 cloud-only readings, each an hour older
            // than the last. With the local one that is 27 in all.
            reading(menu, 120 + i, 80, 60 + i, now - i * 3600, false, true); // measured before, on another phone
        }
        ResultListActivity list = openHistory(menu);
        ListView rows = rows(list);
        // Pages hold 11 readings: 11, then 22, then the remaining 5 for 27.
        assertEquals(11, count(rows)); // the first page
        ((PullToRefreshListView) list.findViewById(R.id.ptr_listview)).pullFromEnd();
        settle(40);
        assertEquals(22, count(rows));
        ((PullToRefreshListView) list.findViewById(R.id.ptr_listview)).pullFromEnd();
        settle(40);
        assertEquals(27, count(rows)); // older than the newest page the list downloaded first
        assertEquals("120/80", value(rows, 0));
        // The oldest reading is i = 26, so its systolic is 120 + 26 = 146.
        assertEquals("146/80", value(rows, 26));
    }

    @Test
    public void pullingUpAfterDeletingEveryReadingBringsNoneBack() throws Exception {
        Act_Menu menu = login(cloud, "13900000004");
        reading(menu, 128, 82, 66, System.currentTimeMillis() / 1000 - 3600, true, true);
        ResultListActivity list = openHistory(menu);
        ListView rows = rows(list);
        assertEquals(1, count(rows));

        deleteFirstRow(list, rows);
        assertEquals(0, count(rows));
        ((PullToRefreshListView) list.findViewById(R.id.ptr_listview)).pullFromEnd();
        settle(20);
        // Deleted rows stay in the table marked deleted, and a load from the cloud must not show
        // that reading again.
        assertEquals(0, count(rows)); // the deleted reading stays gone
    }
}
