/*
 * Exercises the Wi-Fi monitor flow from a signed-in My devices screen. The shadow
 * ConnectivityManager reports a connected Wi-Fi network, the MiotManager DeviceManager is seeded
 * with three monitors, and scan walks from My devices through the catalogue to WifiScanActivity.
 * The test checks which monitors are listed, that tapping a row binds that row's own device and
 * finishes the scan screen, and that on a later scan the bound device's row opens
 * BPM1SettingActivity.
 */
package com.ellelor.aijiakang.miot.activity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.ui.mydevice.Act_BP_ConnectDevice;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.login.MiSignIn;
import com.miot.api.DeviceManager;
import com.miot.api.MiotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloudstub.CloudServer;
import iHealth.AiJiaKang.MI.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From My devices' catalogue, find the smart-home monitors on the phone's Wi-Fi, bind one, then open its settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {

    /** Opens the catalogue from My devices, taps its Wi-Fi BPM1 entry and scans. */
    static ListView scan(Act_BP_MyDevice_List mine) throws Exception {
        // The add button leads to the catalogue; FamilyLogin.open returns the activity that the
        // previous screen started.
        mine.findViewById(R.id.add).performClick();
        Act_BP_ConnectDevice catalogue = FamilyLogin.open(mine, Act_BP_ConnectDevice.class);
        ListView entries = catalogue.findViewById(R.id.connect_device_list);
        // Row 5 of the catalogue's adapter is taken as the BPM1 entry, so the index must follow
        // the catalogue's order.
        entries.getAdapter().getView(5, null, entries).findViewById(R.id.device_container).performClick(); // the BPM1
        WifiScanActivity screen = FamilyLogin.open(catalogue, WifiScanActivity.class);
        screen.findViewById(R.id.scan_button).performClick();
        // Runs posted work so the scan results reach the list before the list is returned.
        ShadowLooper.idleMainLooper();
        return screen.findViewById(R.id.device_listview);
    }

    @Test
    public void scanListsTheAskedMonitors_bindsOne_thenOpensItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported as the active one before anything scans.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceManager host = MiotManager.getDeviceManager();
        // Three monitors are added, each with a model, id, name and address. The address ends
        // 12:34 for the first, and the row label checked below ends with (1234).
        host.add("ihealth.bp.bpm1", "did-wifi-bpm1", "BPM1", "AA:BB:CC:DD:12:34");
        host.add("ihealth.bpm.bpm1c", "did-wifi-bpm1c", "BPM1C", "AA:BB:CC:DD:56:78");
        host.add("ihealth.bpm.kd5907", "did-wifi-5907", "KD5907", "AA:BB:CC:DD:9A:BC");
        // The server is created for this test and stopped in finally, so it is shut down even when
        // an assertion fails.
        CloudServer cloud = CloudServer.start(0);
        try {
            Act_BP_MyDevice_List mine = MiSignIn.myDevices(cloud);

            DeviceManager.Known later = host.find("did-wifi-bpm1c");
            later.onLan = false; // it comes onto the Wi-Fi between two scans
            ListView list = scan(mine);
            // Only the BPM1 is listed: the BPM1C is off the LAN, and the KD5907 is not shown.
            assertEquals(1, list.getAdapter().getCount());
            later.onLan = true;
            ((WifiScanActivity) list.getContext()).findViewById(R.id.scan_button).performClick();
            list.layout(0, 0, 480, 800); // a layout pass comes before the notify
            ShadowLooper.idleMainLooper();
            assertEquals(2, list.getAdapter().getCount());
            // the first row, drawn in the second one's recycled view, binds its own monitor
            View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
            assertTrue(((TextView) row.findViewById(R.id.device_label)).getText().toString().endsWith("(1234)"));
            // Clicking the row binds only its own monitor: bpm1 is bound, bpm1c stays unbound, and
            // the scan screen finishes.
            row.findViewById(R.id.rl_container).performClick();
            assertTrue(host.find("did-wifi-bpm1").bound);
            assertFalse(host.find("did-wifi-bpm1c").bound);
            assertTrue(((WifiScanActivity) list.getContext()).isFinishing());

            // scanned again: the monitor now bound opens its settings
            ListView again = scan(mine);
            // Row 0 is the BPM1, now bound, and tapping it opens its settings instead of binding
            // it again.
            again.getAdapter().getView(0, null, again).findViewById(R.id.rl_container).performClick();
            BPM1SettingActivity settings = FamilyLogin.open((WifiScanActivity) again.getContext(), BPM1SettingActivity.class);
            assertNotNull(settings.findViewById(R.id.save_button));
        } finally {
            cloud.stop();
        }
    }
}
