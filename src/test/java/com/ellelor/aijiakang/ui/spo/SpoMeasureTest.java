/*
 * Exercises the SpO2 oximeter screens with a simulated oximeter registered with BleClient and a
 * CloudServer stub for uploads and history. Before each test, the app's HTTP base is pointed at
 * the stub. Frames are pushed through BleClient.notifyData, and the main looper is idled so parsed
 * values reach the views. The first test runs from the measure tab's search through member choice,
 * alarm threshold, live monitoring, stop and upload to the result and history screens. The second
 * covers the scan list and reconnecting after a dropped link, and the third a search that finds
 * nothing.
 */
package com.ellelor.aijiakang.ui.spo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.response.DownloadSpoResult;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.ble.BleManager;

import app.logic.ShaPreferLogic;
import app.model3.UserToken;
import app.util2.AppUtils;
import bleclient.BleClient;
import cloudstub.CloudServer;
import cloudstub.CloudStore;
import ui.bpstart.BpStartFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oximeter, from the measure tab's SpO2 entry, with a simulated oximeter sending frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SpoMeasureTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Advertises the service UUID that BleManager declares; the scan test adds a second device
     * without it to check the filter.
     */
    private static final BleDevice OXIMETER = new BleDevice(MAC, "BM1000", -50, UUID.fromString(BleManager.SERVICE_UUID));
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheAppAtTheCloud() {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl()); // before anything loads ApiUrls
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 200 ms of Robolectric's clock, without
        // any real waiting.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Lets the parser thread and the cloud answer reach the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms real sleep followed by an idle, about five seconds, because
        // parsing and network work finish on other threads. The final assertion fails the test if
        // the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void send(int... frame) throws InterruptedException {
        byte[] bytes = new byte[frame.length];
        // The cast keeps the low eight bits, so values of 128 and up, such as 0x80, become
        // negative bytes, as a raw frame carries them.
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        BleClient.getInstance().notifyData(MAC, bytes);
        // Idles at once so work posted by the notification starts; waitFor covers whatever
        // finishes later.
        idle();
    }

    /** Measure tab: the menu's first entry opens the SpO2 start page. */
    private static View openSpoStartPage(Act_Menu menu) {
        idle();
        menu.findViewById(R.id.popupMenu).performClick();
        // The popup menu is a dialog holding a RecyclerView of entries.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.center_item_list);
        // RecyclerView creates item views only during layout, so without this measure and layout
        // the view holder lookup would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The SpO2 start page is a child fragment inside one of the menu's fragments, so each
        // fragment's children are searched.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof BpStartFragment) return c.getView();
            }
        }
        throw new AssertionError("no SpO2 start page");
    }

    @Test
    public void measureFromMeasureTabAlarmUploadAndHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers an account in the stub and stores its user, id and tokens, so the menu starts
        // logged in and its cloud calls carry that account.
        CloudStore.Account account = cloud.store().register("spo@example.com", "pw");
        ShaPreferLogic.setCurrentUser(app, account.un);
        ShaPreferLogic.setCurrentUserId(app, account.id);
        UserToken token = new UserToken();
        token.setIHealthId(account.un);
        token.setAccessToken(account.accessToken);
        token.setRefreshToken(account.refreshToken);
        AppUtils.getInstance(app).saveUserToken(account.un, token);
        // BLUETOOTH_CONNECT is granted as well; the no-oximeter test grants only location.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT");
        // The oximeter is made discoverable before the menu exists, so the search below finds it.
        BleClient.getInstance().addDevice(OXIMETER);

        Act_Menu menu = Robolectric.buildActivity(Act_Menu.class).setup().get();
        View root = openSpoStartPage(menu);
        // search: the simulated oximeter is found and connected; the start page shows the measure button
        root.findViewById(2131298012).performClick();
        idle();
        assertEquals(View.VISIBLE, root.findViewById(2131297741).getVisibility());

        // pick the member (a guest: no family yet), then the alarm threshold 95
        root.findViewById(2131297741).performClick();
        // The member chooser dialog's content holds a ListView as its first child, and position 0
        // is the guest entry.
        ListView members = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        members.performItemClick(null, 0, 0);
        // Choosing a member starts the alarm threshold screen from the menu.
        Activity warn = Robolectric.buildActivity(SpoWarnActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        warn.findViewById(R.id.spo_threshold_95_radio_button).performClick();
        warn.findViewById(R.id.spo_warn_confirm_button).performClick();
        assertEquals(95, ShaPreferLogic.getSpoWarnValue(app));

        // live values from the oximeter's frames, the waveform shown
        final Activity monitor = Robolectric.buildActivity(SpoDynamicMonitorActivity.class, shadowOf(warn).getNextStartedActivity()).setup().get();
        final TextView spo = monitor.findViewById(R.id.text_spo_dynamic_spo);
        TextView pulse = monitor.findViewById(R.id.text_spo_dynamic_heart_rate);
        send(0x80, 40, 0x00, 72, 97);
        // The values reach the views only after parsing on another thread, hence waitFor rather
        // than a plain idle.
        waitFor(() -> "97".equals(spo.getText().toString()));
        assertEquals("72", pulse.getText().toString());
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.spo_dynmic_waveform).getVisibility());
        View background = monitor.findViewById(R.id.rl_spo_dynamic_all_layout);
        // 97 is above the 95 threshold, so the background stays the blue gradient.
        assertEquals(R.drawable.gradient_spo_blue, shadowOf(background.getBackground()).getCreatedFromResId());
        // at or below the threshold: the alarm (red screen)
        send(0x81, 60, 0x40, 0x02, 94);
        // 94 is at or below 95, so the background turns to the red gradient checked next.
        waitFor(() -> "94".equals(spo.getText().toString()));
        assertEquals("130", pulse.getText().toString());
        assertEquals(R.drawable.gradient_spo_red, shadowOf(background.getBackground()).getCreatedFromResId());
        // finger out (0 and 0): "--" and the search state
        send(0x80, 50, 0x00, 0, 0);
        waitFor(() -> "--".equals(spo.getText().toString()));
        // With no finger, the measuring layout is hidden and the idle layout is shown.
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.layout_spo_dynamic_idle).getVisibility());
        assertEquals(View.GONE, monitor.findViewById(R.id.layout_spo_dynamic_measuring).getVisibility());

        // stop: the first alarming reading goes to the cloud, then the result screen shows it
        monitor.findViewById(R.id.text_spo_dynamic_stop).performClick();
        // Stop asks for confirmation, and pressing ok lets the monitor upload and finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_confirm_ok).performClick();
        waitFor(() -> monitor.isFinishing());
        // Index 0 is the first stored reading: the alarming 94 with pulse 130, not the earlier 97.
        JsonObject stored = cloud.store().spoReadings.get(0);
        assertEquals("94", stored.get("value").getAsString());
        assertEquals("130", stored.get("heart_rate").getAsString());
        assertEquals("1", stored.get("alarm").getAsString());
        // The result screen comes from the monitor's started Intent and shows the same reading
        // with the below-threshold status.
        Activity result = Robolectric.buildActivity(SpoResultActivity.class, shadowOf(monitor).getNextStartedActivity()).setup().get();
        assertEquals("94", ((TextView) result.findViewById(R.id.text_spo_dynamic_spo)).getText().toString());
        assertEquals(app.getString(R.string.spo_result_below), ((TextView) result.findViewById(R.id.text_spo_result_status)).getText().toString());

        // the history, from the results tab's SpO2 card
        while (System.currentTimeMillis() / 1000 <= stored.get("measure_time").getAsLong()) Thread.sleep(50);
        menu.findViewById(R.id.spo2ValuesInclude).performClick();
        Activity history = Robolectric.buildActivity(SpoResultRecordListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The pull-to-refresh wrapper holds the actual ListView.
        final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.listView_spo_history)).getRefreshableView();
        // Header rows count in the adapter, so records exist only once the count passes the header
        // count, and the first record sits at that index.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertEquals("94", ((DownloadSpoResult.SpoDataBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).value);
    }

    @Test
    public void scanListConnectsAndMonitorReconnectsWhenTheLinkDrops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT");
        // A device without the oximeter service, which the scan list must leave out.
        BleClient.getInstance().addDevice(new BleDevice("AA:BB:CC:DD:EE:02", "band", -40)); // no oximeter service
        BleClient.getInstance().addDevice(OXIMETER);
        // My devices -> catalogue -> oximeter: the scan lists it (not other BLE devices) by the end of its MAC; a tap connects and closes the list
        Intent scanIntent = new Intent(app, SpoScanActivity.class).putExtra("deviceType", "BM1000");
        Activity scan = Robolectric.buildActivity(SpoScanActivity.class, scanIntent).setup().get();
        idle();
        ListView devices = scan.findViewById(R.id.spo_device_list);
        View row = null;
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View v = devices.getAdapter().getView(i, null, devices);
            String name = ((TextView) v.findViewById(R.id.device_name)).getText().toString();
            // Rows are labelled with the tail of the device address in brackets, and only the
            // oximeter's may appear.
            if (name.endsWith("(EE01)")) row = v;
            assertFalse(name.endsWith("(EE02)"));
        }
        assertNotNull(row);
        // Tapping the row connects and closes the scan screen.
        row.findViewById(R.id.device_item).performClick();
        idle();
        assertTrue(scan.isFinishing());

        // Built with no Intent, so the monitor has to use the oximeter saved by the scan.
        org.robolectric.android.controller.ActivityController<SpoDynamicMonitorActivity> monitorController =
                Robolectric.buildActivity(SpoDynamicMonitorActivity.class).setup();
        final Activity monitor = monitorController.get();
        final TextView spo = monitor.findViewById(R.id.text_spo_dynamic_spo);
        send(0x80, 40, 0x00, 72, 97);
        waitFor(() -> "97".equals(spo.getText().toString()));
        // the oximeter drops the link: the monitor reconnects to the saved oximeter and samples again
        BleClient.getInstance().disconnect(OXIMETER);
        idle();
        send(0x80, 40, 0x00, 65, 99);
        waitFor(() -> "99".equals(spo.getText().toString()));
        assertEquals("65", ((TextView) monitor.findViewById(R.id.text_spo_dynamic_heart_rate)).getText().toString());
        monitorController.destroy(); // stops sampling and lets the oximeter go
    }

    @Test
    public void searchWithNoOximeterInRangeSaysNoneFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Removes the oximeter that other tests add to the shared BleClient, so nothing is in
        // range.
        BleClient.getInstance().removeDevice(MAC);
        View root = openSpoStartPage(Robolectric.buildActivity(Act_Menu.class).setup().get());
        root.findViewById(2131298012).performClick();
        // Advances the looper's clock by eleven seconds, past the scan's ten-second limit, without
        // real waiting.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // past the scan's 10 s
        assertEquals(app.getString(R.string.spo_status_not_found), ((TextView) root.findViewById(2131298011)).getText().toString());
        // The button the first test finds visible after a successful search stays hidden here.
        assertEquals(View.GONE, root.findViewById(2131297741).getVisibility());
    }
}
