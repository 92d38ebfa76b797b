/*
 * Drives the main menu's results tab against a local CloudServer stub that both tests share; it is
 * started before the class and stopped after it. Each test logs in its own account and stores
 * blood pressure readings through the fixture's reading helper. The first test also puts an SpO2
 * record straight into the stub's store. The checks cover the latest values on the tab card, the
 * host result screen and the statistics screen. Each screen is reached by clicking, taking the
 * Intent the click started and building that activity with Robolectric, then settling before any
 * assertion.
 */
package com.ellelor.aijiakang.ui.menu;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static com.ellelor.aijiakang.ResultsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The results tab of the main menu, the BP overview and its statistics, for a user with readings. */
@RunWith(RobolectricTestRunner.class)
public class RecentResultFragmentTest {
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Port 0 lets the stub pick a free port, and the static field keeps the one server for
        // both tests.
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void resultsTabShowsLatestReadingsAndStatisticsMatchThem() throws Exception {
        Act_Menu menu = login(cloud, "13900000001");
        // The time is in epoch seconds, so the offsets below are seconds: 86400 is one day and
        // 3600 is one hour.
        long now = System.currentTimeMillis() / 1000;
        reading(menu, 150, 95, 70, now - 3 * 86400, true, true);  // level 3
        reading(menu, 118, 76, 66, now - 2 * 86400, true, true);  // level 6
        reading(menu, 132, 84, 72, now - 3600, true, true);       // level 4, the latest
        JsonObject spo = new JsonObject();                  // an SpO2 reading as SpoHandler keeps an upload
        spo.addProperty("id", "1");
        // The record is tied to the logged-in account by its id as a string, so the tab's SpO2
        // card finds it. It is ten minutes old, newer than every BP reading.
        spo.addProperty("userid", String.valueOf(ShaPreferLogic.getCurrentUserId(menu)));
        spo.addProperty("value", "97");
        spo.addProperty("heart_rate", "64");
        spo.addProperty("measure_time", now - 600);
        spo.addProperty("alarm", "0");
        cloud.store().spoReadings.add(spo);

        RecentResultFragment tab = null;
        // Keeps the last RecentResultFragment among the menu's fragments. The tab exists as soon
        // as the menu does, even before it is shown.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentResultFragment) tab = (RecentResultFragment) f;
        }
        tab.setUserVisibleHint(true); // the user turns to the tab
        settle(30);
        View card = tab.getView();
        // Only the newest reading, an hour old, appears on the card: 132/84 with pulse 72, not the
        // older 150/95 or 118/76.
        assertEquals("132/84", ((TextView) card.findViewById(R.id.tv_host_value)).getText().toString());
        assertEquals("72", ((TextView) card.findViewById(R.id.tv_heart_bp)).getText().toString());
        assertEquals(menu.getString(R.string.blood_pressure_type_zcg), ((TextView) card.findViewById(R.id.tv_low_bp)).getText().toString());
        assertEquals("97", ((TextView) card.findViewById(R.id.tv_spo_value)).getText().toString());
        assertEquals("64", ((TextView) card.findViewById(R.id.tv_heart_spo)).getText().toString());

        card.findViewById(R.id.hostValuesInclude).performClick();
        // waitForStart hands back the Intent the click produced. Robolectric records activity
        // starts rather than running them, so the activity is built from that Intent here.
        HostResultActivity host = Robolectric.buildActivity(HostResultActivity.class,
                waitForStart(menu, HostResultActivity.class)).setup().get();
        settle(30);
        assertEquals("132/84", text(host, R.id.bp3m_result_bp_value));
        assertEquals("72", text(host, R.id.pulse_value));

        host.findViewById(R.id.result_top_layout).performClick();
        DisCoverActivity stats = Robolectric.buildActivity(DisCoverActivity.class,
                waitForStart(host, DisCoverActivity.class)).setup().get();
        settle(30);
        // The counts come from the three stored readings: one at level 3 against two at levels 6
        // and 4.
        assertEquals("1", text(stats, R.id.tv_discover_first_danger_count));  // levels 1 to 3
        assertEquals("2", text(stats, R.id.tv_discover_first_normal_count));  // levels 4 and up
        assertEquals("150", text(stats, R.id.tv_discover_first_sys_value));   // highest
        assertEquals("95", text(stats, R.id.tv_discover_first_dia_value));
        // Averages over the three readings: systolic (150 + 118 + 132) / 3 = 133.3, shown as 133,
        // and diastolic (95 + 76 + 84) / 3 = 85.
        assertEquals("133/85", text(stats, R.id.tv_discover_first_pressure_value)); // averages
        // 48 is 133 minus 85, and it is also the mean of the per-reading differences 55, 42 and
        // 48.
        assertEquals("48", text(stats, R.id.tv_discover_first_pulse_value));      // pulse pressure
    }

    @Test
    public void aPulsePressureAboveSixtyIsShownAsAWarning() throws Exception {
        FamilyLogin.freshProcess(); // the report client asks as this test's user
        Act_Menu menu = login(cloud, "13900000002");
        reading(menu, 170, 90, 70, System.currentTimeMillis() / 1000 - 3600, true, true);
        // Gives this user one unread report, so the statistics screen has a monthly report to
        // show.
        cloud.store().unreadReports.put(ShaPreferLogic.getCurrentUserId(menu), 1);
        // Opened directly with an explicit Intent rather than through the tab, since only the
        // statistics screen is checked here.
        DisCoverActivity stats = Robolectric.buildActivity(DisCoverActivity.class,
                new android.content.Intent(menu, DisCoverActivity.class)).setup().get();
        settle(30);
        TextView pulse = stats.findViewById(R.id.tv_discover_first_pulse_value);
        // With a single reading, 170 minus 90 gives a pulse pressure of 80, which is above 60.
        assertEquals("80", pulse.getText().toString());
        assertEquals(stats.getResources().getColor(R.color.text_bp), pulse.getCurrentTextColor());

        // the monthly report opens over an encrypted connection, as it carries the account's token
        View report = stats.findViewById(R.id.ll_discover_first_unread_container);
        // Polls up to 100 times; if the container never shows, the assertion below fails the test.
        for (int i = 0; i < 100 && report.getVisibility() != View.VISIBLE; i++) settle(1); // fetched on its own thread
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        // The click's Intent is read but not followed, and its webUrl extra is the address the
        // check looks at.
        String url = shadowOf(stats).getNextStartedActivity().getStringExtra("webUrl");
        assertTrue(url, url.startsWith("https://"));
    }
}
