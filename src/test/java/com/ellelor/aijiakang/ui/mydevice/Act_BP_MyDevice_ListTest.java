/*
 * Runs the My devices flow against a CloudServer stub, using simulated devices registered with the
 * shared device manager. One test adds a BP3L from the catalogue, scans and connects, then checks
 * battery, firmware and disconnect in its settings. Another compares a BP5S's firmware with the
 * version the upgrade control holds for the cloud. A third lets a scan run out without finding
 * anything. Rows are clicked by building them from the list's adapter, and each next screen comes
 * from the Intent the previous one started.
 */
package com.ellelor.aijiakang.ui.mydevice;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Setting;
import com.ellelor.aijiakang.ui.bp3test.BP3LScanActivity;
import com.ellelor.aijiakang.ui.bp3test.ConnectBleDeviceActivity;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bp.measure.Bp5MeasureFragmentTest;
import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My devices: add a BP3L from the catalogue, scan, connect, then its settings (battery, firmware, disconnect). */
@RunWith(RobolectricTestRunner.class)
public class Act_BP_MyDevice_ListTest {
    static final String MAC = "8C:DE:52:00:00:03";
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Builds the row the list shows at the given position and clicks the view with the given id in it. */
    static void clickRow(ListView list, int position, int id) {
        // getView with no recycled view builds a fresh row, carrying the listeners the adapter
        // sets on it. The list needs no layout for this, since the row is never attached to it.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id).performClick();
    }

    @Test
    public void addConnectAndDisconnectABp3l() throws Exception {
        // The manager and the saved preference both use the address without colons, so both checks
        // below compare against this form.
        String sdkMac = MAC.replace(":", "");
        iHealthDevicesManager.getInstance().addDevice(sdkMac, "BP3L", "{\"firmwareversion\":\"1.0.3\"}");
        Act_Menu menu = FamilyLogin.login(cloud, "13800000140");
        FamilyLogin.settle(5);
        Bp5MeasureFragmentTest.pickFromMenu(menu, 3);
        // open expects the menu pick just made to have started My devices.
        Act_BP_MyDevice_List devices = FamilyLogin.open(menu, Act_BP_MyDevice_List.class);

        devices.findViewById(R.id.add).performClick();
        Act_BP_ConnectDevice catalogue = FamilyLogin.open(devices, Act_BP_ConnectDevice.class);
        // Position 1 of the catalogue is the BP3L, per the trailing note, and the click goes to
        // that row's device_container view.
        clickRow((ListView) catalogue.findViewById(R.id.connect_device_list), 1, R.id.device_container); // the BP3L
        BP3LScanActivity scan = FamilyLogin.open(catalogue, BP3LScanActivity.class);
        // The advertised name ends in 0003, the text openSettings later uses to find the row.
        Bp5MeasureFragmentTest.advertise(scan, MAC, "BP3L 0003");
        FamilyLogin.settle(2);
        clickRow((ListView) scan.findViewById(R.id.settings_policy_checkin_listview), 0, R.id.list_device_item);
        ConnectBleDeviceActivity connect = FamilyLogin.open(scan, ConnectBleDeviceActivity.class);
        // Waits at most 50 settles for close_text_view to become visible; if it never does, the
        // assertions that follow fail.
        for (int i = 0; i < 50 && connect.findViewById(R.id.close_text_view).getVisibility() != View.VISIBLE; i++) {
            FamilyLogin.settle(1);
        }
        assertEquals(View.VISIBLE, connect.findViewById(R.id.list_headportrait_select_img_null).getVisibility()); // success
        // The connection saved the cuff's address, in colon-free form, as the user's BP3L.
        assertEquals(sdkMac, ShaPreferLogic.getBp3lMac(connect));

        // A fresh My devices screen is built so its list is filled after the connection and
        // includes the cuff.
        Act_BP_MyDevice_List mine = Robolectric.buildActivity(Act_BP_MyDevice_List.class, new Intent()).setup().get();
        Act_BP3M_Setting setting = openSettings(mine, "0003");
        assertEquals("100%", ((TextView) setting.findViewById(R.id.bp3m_setting_battery_text)).getText().toString());
        // 1.0.3 is the firmwareversion handed to addDevice when the cuff was registered.
        assertEquals("1.0.3", ((TextView) setting.findViewById(R.id.bp3m_setting_info_text)).getText().toString());
        setting.findViewById(R.id.bp3m_setting_disconnect_layout).performClick();
        FamilyLogin.settle(2);
        // Disconnecting drops the manager's control for the cuff and closes the settings screen.
        assertNull(iHealthDevicesManager.getInstance().getBp3lControl(sdkMac));
        assertTrue(setting.isFinishing());
    }

    /** Opens the settings of the listed device whose name has the given text, from my devices. */
    static Act_BP3M_Setting openSettings(Act_BP_MyDevice_List mine, String name) throws Exception {
        ListView list = mine.findViewById(R.id.device_list_view);
        // -1 marks no match. A later matching row replaces an earlier one, so the last match is
        // the one opened.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.devicelist_item_name_txt)).getText().toString().contains(name)) row = i;
        }
        assertTrue("the device is listed", row >= 0);
        // The symbol layout on the row is what opens the settings screen.
        clickRow(list, row, R.id.devicelist_symbol_layout);
        Act_BP3M_Setting setting = FamilyLogin.open(mine, Act_BP3M_Setting.class);
        FamilyLogin.settle(2);
        return setting;
    }

    @Test
    public void aBp5sIsOfferedTheFirmwareTheCloudHasNewer() throws Exception {
        // The modenumber here is the key setCloudFirmware uses below, and its firmwareversion
        // 1.0.5 is what gets compared with the cloud's version.
        iHealthDevicesManager.getInstance().addDevice("8CDE52000006", "BP5S", "{\"firmwareversion\":\"1.0.5\","
                + "\"hardwareversion\":\"1.0.0\",\"blefirmwareversion\":\"1.0.0\",\"modenumber\":\"BP5S 11070\"}");
        Act_Menu menu = FamilyLogin.login(cloud, "13800000141");
        FamilyLogin.settle(5);
        Bp5MeasureFragmentTest.pickFromMenu(menu, 1);
        Bp5MeasureFragmentTest.advertise(menu, "8C:DE:52:00:00:06", "BP5S 0006");
        FamilyLogin.settle(2);
        Act_BP_MyDevice_List mine = Robolectric.buildActivity(Act_BP_MyDevice_List.class, new Intent()).setup().get();
        // The cloud has the cuff's own version: nothing to update.
        Act_BP3M_Setting setting = openSettings(mine, "0006");
        assertEquals("1.0.5", ((TextView) setting.findViewById(R.id.bp3m_setting_info_text)).getText().toString());
        setting.findViewById(R.id.bp3m_setting_update_layout).performClick();
        // With the same version on both sides, the update button starts nothing.
        assertNull(shadowOf(setting).getNextStartedActivity());
        // A newer one on the cloud is offered, and the update screen gets it.
        com.ellelor.communication.control.UpgradeControl.getInstance().setCloudFirmware("BP5S 11070", "1.0.6");
        setting = openSettings(mine, "0006");
        assertEquals(View.VISIBLE, setting.findViewById(R.id.bp3m_setting_update_red_dot).getVisibility());
        setting.findViewById(R.id.bp3m_setting_update_layout).performClick();
        Intent update = shadowOf(setting).getNextStartedActivity();
        assertEquals(com.ellelor.aijiakang.ui.bp5s.UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The update screen receives the device info as JSON that carries the newer version.
        assertTrue(update.getStringExtra("PARAMETER_INTENT_BLE_BP5S_INFO_JSON").contains("1.0.6"));
    }

    @Test
    public void aScanThatFindsNothingEndsWithTheNoDevicePanel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Built directly, with the deviceType extra the catalogue would pass.
        BP3LScanActivity scan = Robolectric.buildActivity(BP3LScanActivity.class,
                new Intent().putExtra("deviceType", "BP3L")).setup().get(); // as the catalogue opens it
        // The scan button is not clickable while a scan runs, so its state tells the test whether
        // scanning is over.
        assertTrue(!scan.findViewById(R.id.monitor_scan).isClickable()); // scanning
        long end = System.currentTimeMillis() + 20000; // the scan's own 15 s limit runs on a real timer
        // Waits in wall-clock time, settling once per pass, until the button is clickable again or
        // 20 seconds have passed.
        while (System.currentTimeMillis() < end && !scan.findViewById(R.id.monitor_scan).isClickable()) {
            FamilyLogin.settle(1);
        }
        assertTrue(scan.findViewById(R.id.monitor_scan).isClickable());
        // When no device is found, the empty panel is shown.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.blood_null).getVisibility());
    }
}
