/*
 * Tests the member results list opened from a member's page, where each reading carries a thread
 * of replies. One test sends a reply and checks it is stored in the reading's Content_Json column
 * and listed under that reading's row. The other adds readings after the list has opened and pulls
 * down to fetch them. Each test opens the current user's own member page from its stored user id,
 * then waits for the list to load before counting rows.
 */
package com.ellelor.aijiakang.ui.individual;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.NewPersonnalHost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.model3.BpRecord;
import cloudstub.CloudServer;

import static com.ellelor.aijiakang.ResultsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member's results with their care notes and replies, opened from the member's page. */
@RunWith(RobolectricTestRunner.class)
public class BpResultListTest {
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aReplyToAReadingIsKeptAndShownWithIt() throws Exception {
        Act_Menu menu = login(cloud, "13900000017");
        long now = System.currentTimeMillis() / 1000;
        reading(menu, 150, 95, 70, now - 2 * 86400, true, true);
        BpRecord latest = reading(menu, 132, 84, 72, now - 3600, true, true);
        NewPersonnalHost member = Robolectric.buildActivity(NewPersonnalHost.class, new Intent(menu, NewPersonnalHost.class)
                .putExtra("userid", ShaPreferLogic.getCurrentUserId(menu))).setup().get(); // as the user-info screen opens it
        settle(20);
        member.findViewById(R.id.layout_lowSection).performClick();
        BpResultList results = Robolectric.buildActivity(BpResultList.class, waitForStart(member, BpResultList.class)).setup().get();
        settle(30);
        ListView rows = ((PullToRefreshListView) results.findViewById(R.id.lv_result)).getRefreshableView();
        // This count uses the adapter directly, so it assumes the list adds no header or footer
        // views.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the newest reading, the one from an hour ago with systolic 132.
        assertEquals("132", ((TextView) row.findViewById(R.id.item_systolic_value)).getText().toString());

        // The reply button reveals the input bar, and the visibility assertion checks that before
        // text is entered.
        row.findViewById(R.id.RelativeLayout2).performClick(); // the reading's reply button
        settle(2);
        assertEquals(View.VISIBLE, results.findViewById(R.id.input_layout).getVisibility());
        ((TextView) results.findViewById(R.id.input_text)).setText("Take the pill tonight");
        results.findViewById(R.id.btn_send).performClick();
        settle(5);

        Cursor c = DatabaseManager.getInstance(results).queryTable("TB_BPResult", null,
                "bpDataID = '" + latest.getBpDataId() + "'");
        c.moveToFirst();
        assertTrue(c.getString(c.getColumnIndex("Content_Json")).contains("Take the pill tonight"));
        c.close();
        // The row is rebuilt from the adapter because the view fetched earlier was built before
        // the reply existed.
        row = rows.getAdapter().getView(0, null, rows);
        ListView replies = row.findViewById(R.id.item_chat_list);
        assertEquals(1, replies.getAdapter().getCount());
    }

    @Test
    public void pullingDownBringsReadingsMeasuredElsewhere() throws Exception {
        Act_Menu menu = login(cloud, "13900000027");
        long now = System.currentTimeMillis() / 1000;
        reading(menu, 150, 95, 70, now - 2 * 86400, true, true);
        NewPersonnalHost member = Robolectric.buildActivity(NewPersonnalHost.class, new Intent(menu, NewPersonnalHost.class)
                .putExtra("userid", ShaPreferLogic.getCurrentUserId(menu))).setup().get();
        settle(20);
        member.findViewById(R.id.layout_lowSection).performClick();
        BpResultList results = Robolectric.buildActivity(BpResultList.class, waitForStart(member, BpResultList.class)).setup().get();
        settle(30);
        PullToRefreshListView list = results.findViewById(R.id.lv_result);
        assertEquals(1, list.getRefreshableView().getAdapter().getCount());
        // Both readings are made after the list loaded and are flagged as measured elsewhere, so
        // only a refresh can bring them in.
        reading(menu, 126, 82, 75, now - 600, false, true); // measured on another phone
        reading(menu, 121, 79, 74, now - 300, false, true);
        list.setRefreshing(); // pull down
        // The refresh runs in the background. The loop settles up to 100 times until three rows
        // are present.
        for (int i = 0; i < 100 && list.getRefreshableView().getAdapter().getCount() < 3; i++) settle(1);
        assertEquals(3, list.getRefreshableView().getAdapter().getCount());
        View row = list.getRefreshableView().getAdapter().getView(0, null, list.getRefreshableView());
        // The reading from 300 seconds ago is the newest, so it heads the list.
        assertEquals("121", ((TextView) row.findViewById(R.id.item_systolic_value)).getText().toString());
    }
}
