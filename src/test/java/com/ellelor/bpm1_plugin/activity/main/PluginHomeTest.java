package com.ellelor.bpm1_plugin.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.activity.discover.DisCoverActivity;
import com.ellelor.bpm1_plugin.activity.result.BpDetailActivity;
import com.ellelor.bpm1_plugin.activity.result.ResultListActivity;
import com.ellelor.bpm1_plugin.activity.setting.SettingActivity;
import com.ellelor.bpm1_plugin.activity.setting.help.HelpActivity;
import com.ellelor.bpm1_plugin.activity.setting.help.HelpWebviewActivity;
import com.ellelor.bpm1_plugin.activity.setting.help.UseIntroduce;
import com.ellelor.bpm1_plugin.activity.setting.info.DeviceInfo;
import com.ellelor.bpm1_plugin.activity.setting.remind.BabyTestRemind;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Property;
import com.mi.iot.common.instance.Service;
import com.mi.iot.common.urn.UrnType;
import com.miot.api.MiotManager;
import com.miot.common.devicelog.DeviceLog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.logic.ShaPreferLogic;
import app.measure.data.BpMeasureResultLogic;
import cloudstub.CloudServer;
import cloudstub.PluginDeviceHandler;
import model.result.Option;
import resourceids.DrawableIds;
import resourceids.ViewIds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the smart-home plugin for a BPM1C monitor opened from My devices, with the readings the device logged.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHomeTest {
    static final String DID = "did-bpm1c-1";
    static final long T0 = 1700000000L;
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** A reading the monitor logs on the smart-home side (key 4.5 first user, 4.6 second) and uploads to the cloud. */
    static void measure(String key, long time, int sys, int dia, int pulse) {
        MiotManager.getDeviceManager().deviceLogs.add(new DeviceLog(DID, "event", key, time,
                "[{\"piid\":19,\"value\":" + sys + "},{\"piid\":20,\"value\":" + dia + "},{\"piid\":21,\"value\":" + pulse + "}]"));
        PluginDeviceHandler.of(cloud).addReading(DID, DID + "_" + key + "_" + time, key.equals("4.5") ? 1 : 2, sys, dia, pulse, time);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the view and starts the activity the click asked for (resolving an implicit intent as Android does). */
    static <T extends Activity> T clickTo(Activity from, int viewId, Class<T> expected) throws InterruptedException {
        return clickTo(from, from.findViewById(viewId), expected);
    }

    static <T extends Activity> T clickTo(Activity from, View view, Class<T> expected) throws InterruptedException {
        waitFor(() -> {
            view.performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void monitorFromMyDevices_chartsStatisticsListReadingAndSettings() throws Exception {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        Device device = new Device(DID, UrnType.parse("urn:miot-spec-v2:device:sphygmomanometer:0000A07B:ihealth-bpm1c:1"));
        for (int s = 1; s <= 4; s++) device.addService(new Service(s));
        device.getService(1).addProperty(new Property(4, "2.1.7"));
        device.getService(3).addProperty(new Property(1, 80));
        for (int i = 0; i < 22; i++) measure("4.5", T0 + i * 3600, 120 + i, 80 + i / 2, 70);
        measure("4.6", T0 + 500, 118, 76, 66);

        // My devices opens the plugin with these extras (MyDeviceListAdapter.openMainActivity)
        Intent intent = new Intent().putExtra("User_Name", "tester@mi").putExtra("User_Token", "tok")
                .putExtra("User_Id", 7).putExtra("Device_Mac", "AA:BB:CC:DD:EE:FF")
                .putExtra("Device_Did", DID).putExtra("Device_Type", "BPM1C").putExtra("Device", device);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // statistics of the first member: the newest 20 readings the device logged
        DisCoverActivity discover = clickTo(home, ViewIds.fatherFrame, DisCoverActivity.class);
        assertEquals("141", text(discover, ViewIds.systolicValue));
        assertEquals("131/85", text(discover, ViewIds.averageValue));
        assertNotNull(clickTo(home, ViewIds.motherFrame, DisCoverActivity.class));

        // result list: 20 a page, pull up for the rest
        ResultListActivity list = clickTo(home, ViewIds.fatherChart, ResultListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 20);
        waitFor(() -> { // pulled again while the page just downloaded is still being stored
            ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).pullFromEnd();
            return rows.getAdapter().getCount() == 22;
        });

        // one reading: its values, then mood and pill flags saved on the phone and in the cloud
        View row = rows.getAdapter().getView(0, null, rows);
        BpDetailActivity detail = clickTo(list, row.findViewById(ViewIds.content_layout), BpDetailActivity.class);
        waitFor(() -> text(detail, ViewIds.pulse_value).equals("70"));
        String dataId = DID + "_4.5_" + (T0 + 21 * 3600);
        detail.findViewById(ViewIds.mood_button_3).performClick();
        waitFor(() -> new BpMeasureResultLogic(detail).queryByDataId(dataId).getMoodState() == 3);
        detail.findViewById(ViewIds.type_button_1).performClick();
        waitFor(() -> new BpMeasureResultLogic(detail).queryByDataId(dataId).getMedicineState() == 1);
        assertEquals(3, PluginDeviceHandler.of(cloud).reading(dataId).get("Mood").getAsInt());
        assertEquals(1, PluginDeviceHandler.of(cloud).reading(dataId).get("TakePill").getAsInt());

        // settings: device info read from the device, help, share QR code
        SettingActivity settings = clickTo(home, ViewIds.settingButton, SettingActivity.class);
        DeviceInfo info = clickTo(settings, ViewIds.device_info_layout, DeviceInfo.class);
        waitFor(() -> text(info, ViewIds.firmwareText).equals("2.1.7"));
        assertEquals(DrawableIds.battery3, shadowOf(((ImageView) info.findViewById(ViewIds.batteryIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("AABBCCDDEEFF", text(info, ViewIds.macAddressText));
        HelpActivity help = clickTo(settings, ViewIds.help_layout, HelpActivity.class);
        assertNotNull(((ImageView) clickTo(help, ViewIds.usageGuideLayout, UseIntroduce.class).findViewById(ViewIds.introImage)).getDrawable());
        HelpWebviewActivity faq = clickTo(help, ViewIds.faqLayout, HelpWebviewActivity.class);
        assertEquals("https://docs.example/bpm1_FAQ/index.html", shadowOf((WebView) faq.findViewById(ViewIds.webView)).getLastLoadedUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickTo(settings, ViewIds.storage_layout, com.ellelor.bpm1_plugin.activity.ScanActivity.class);
        waitFor(() -> PluginDeviceHandler.of(cloud).qrRequests.size() == 1);
        assertEquals("AABBCCDDEEFF", PluginDeviceHandler.of(cloud).qrRequests.get(0).get("mac").getAsString());
    }

    @Test
    public void monitorKnownOnlyToTheCloud_deviceInfoWithVoice_weeklyReminderSavedAndReadBack() throws Exception {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        String did = "did-bpm1-2";
        PluginDeviceHandler.of(cloud).setDeviceStatus(did, 2, "1.0.4");
        Intent intent = new Intent().putExtra("User_Name", "tester@mi").putExtra("User_Token", "tok")
                .putExtra("User_Id", 7).putExtra("Device_Mac", "11:22:33:44:55:66")
                .putExtra("Device_Did", did).putExtra("Device_Type", "BPM1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SettingActivity settings = clickTo(home, ViewIds.settingButton, SettingActivity.class);

        // device info from the cloud: battery, firmware and the voice switch, which the user turns off
        DeviceInfo info = clickTo(settings, ViewIds.device_info_layout, DeviceInfo.class);
        waitFor(() -> text(info, ViewIds.firmwareText).equals("1.0.4"));
        assertEquals(DrawableIds.battery2, shadowOf(((ImageView) info.findViewById(ViewIds.batteryIcon)).getDrawable()).getCreatedFromResId());
        SwitchImageView voice = info.findViewById(ViewIds.switchView);
        waitFor(() -> voice.getVisibility() == View.VISIBLE && voice.getCurrentState() == 50);
        voice.performClick();
        waitFor(() -> voice.getCurrentState() == 0);
        assertEquals(0, PluginDeviceHandler.of(cloud).systemConfig.get(did).get("Volume").getAsInt());

        // weekly reminder: Monday and Wednesday saved, then read back on the next visit
        BabyTestRemind remind = clickTo(settings, ViewIds.remind_layout, BabyTestRemind.class);
        ListView days = remind.findViewById(ViewIds.remind_list);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        days.getAdapter().getView(0, null, days).findViewById(ViewIds.container).performClick();
        days.getAdapter().getView(2, null, days).findViewById(ViewIds.container).performClick();
        remind.findViewById(ViewIds.remind_save).performClick();
        waitFor(() -> PluginDeviceHandler.of(cloud).reminders.containsKey(did));
        assertEquals("13", PluginDeviceHandler.of(cloud).reminders.get(did).get("Days").getAsString());
        BabyTestRemind again = clickTo(settings, ViewIds.remind_layout, BabyTestRemind.class);
        ListView shown = again.findViewById(ViewIds.remind_list);
        waitFor(() -> ((Option) shown.getAdapter().getItem(0)).isSelected());
        assertTrue(((Option) shown.getAdapter().getItem(2)).isSelected());
        assertFalse(((Option) shown.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void kd5907Monitor_chartsAndResultListFromTheCloud() throws Exception {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        String did = "did-kd5907-3";
        for (int i = 0; i < 3; i++) PluginDeviceHandler.of(cloud).addReading(did, did + "_" + i, 1, 130 + i, 85, 72, T0 + i * 60);
        Intent intent = new Intent().putExtra("User_Name", "tester@mi").putExtra("User_Token", "tok")
                .putExtra("User_Id", 7).putExtra("Device_Mac", "11:22:33:44:77:88")
                .putExtra("Device_Did", did).putExtra("Device_Type", "KD-5907");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("用户1的血压", text(home, ViewIds.fatherTitle));
        DisCoverActivity discover = clickTo(home, ViewIds.fatherFrame, DisCoverActivity.class);
        assertEquals("132", text(discover, ViewIds.systolicValue));
        ResultListActivity list = clickTo(home, ViewIds.fatherChart, ResultListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(0, null, rows);
        BpDetailActivity detail = clickTo(list, row.findViewById(ViewIds.content_layout), BpDetailActivity.class);
        assertEquals("72", text(detail, ViewIds.pulse_value));
    }
}
