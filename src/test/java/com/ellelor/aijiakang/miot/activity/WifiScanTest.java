package com.ellelor.aijiakang.miot.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.miotsupport.bpm1.iHealthBPM1;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.ConnectionType;
import com.miot.common.device.Device;
import com.miot.common.device.DeviceType;
import com.miot.common.device.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import iHealth.AiJiaKang.MI.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J21: find the smart-home monitors on the phone's Wi-Fi, connect one, then open its settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {

    static Device monitor(String did, String model, String mac, String subType) {
        Device device = new Device(did, model, new DeviceType("iHealth", subType));
        device.setAddress(mac);
        return device;
    }

    /** Opens the scan screen as the connect-device list does for a BPM1 row and scans. */
    static ListView scan() {
        WifiScanActivity screen = Robolectric.buildActivity(WifiScanActivity.class,
                new Intent().putExtra("deviceType", "bpm1")).setup().get();
        screen.findViewById(R.id.scan_button).performClick();
        ShadowLooper.idleMainLooper();
        return screen.findViewById(R.id.device_listview);
    }

    @Test
    public void scanListsTheAskedMonitors_connectsOne_thenOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Device bpm1 = monitor("did-wifi-bpm1", "ihealth.bp.bpm1", "AA:BB:CC:DD:12:34", "BPM1");
        bpm1.addService(new Service(iHealthBPM1.SERVICE_iHealthBPM1Service));
        AbstractDevice bpm1c = new AbstractDevice();
        bpm1c.setDevice(monitor("did-wifi-bpm1c", "ihealth.bpm.bpm1c", "AA:BB:CC:DD:56:78", "BPM1C"));
        AbstractDevice kd5907 = new AbstractDevice();
        kd5907.setDevice(monitor("did-wifi-5907", "ihealth.bpm.kd5907", "AA:BB:CC:DD:9A:BC", "KD5907"));
        MiotManager.getDeviceManager().scanDevices.add(iHealthBPM1.create(bpm1));
        MiotManager.getDeviceManager().scanDevices.add(bpm1c);
        MiotManager.getDeviceManager().scanDevices.add(kd5907);

        ListView list = scan();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.device_label)).getText().toString().endsWith("(1234)"));
        row.findViewById(R.id.rl_container).performClick();
        assertEquals(ConnectionType.MIOT_WAN, bpm1.getConnectionType());
        assertTrue(MiotManager.getDeviceManager().remoteDevices.stream().anyMatch(d -> d.getDevice() == bpm1));
        assertTrue(((WifiScanActivity) list.getContext()).isFinishing());

        // scanned again: the monitor now bound to the cloud opens its settings
        ListView again = scan();
        View bound = again.getAdapter().getView(0, null, again);
        bound.findViewById(R.id.rl_container).performClick();
        Intent settings = shadowOf((WifiScanActivity) again.getContext()).getNextStartedActivity();
        assertEquals(BPM1SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(BPM1SettingActivity.class, settings).setup().get().findViewById(R.id.save_button));
    }
}
