/*
 * Exercises the blood-pressure plugin end to end: signs in through MiSignIn, opens My devices,
 * taps the monitor's row, then works through the plugin home, statistics, result list, reading
 * detail and settings. Each check compares the screen with what a local CloudServer and the
 * smart-home device manager were given. A test first adds a bound monitor with bound, seeds
 * readings either on both sides with measure or only in the cloud through PluginDeviceHandler,
 * then opens the home with openFromMyDevices. Navigation goes through clickTo, which repeats the
 * click until an activity start is queued and builds the activity that was started. waitFor
 * advances real time and Robolectric's main looper together in 50 ms steps. The server and the
 * static My devices screen are shared by the tests of the class; one test only checks
 * reminder-time formatting.
 */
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

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.login.MiSignIn;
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
import com.miot.api.DeviceManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.measure.data.BpMeasureResultLogic;
import app.utils.BloodPressureUtils;
import cloudstub.CloudServer;
import cloudstub.PluginDeviceHandler;
import model.result.Option;
import resourceids.ColorIds;
import resourceids.DrawableIds;
import resourceids.ViewIds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-home plugin opened as a user reaches it (Xiaomi sign-in, me tab, My devices, the monitor's row), for
 * the monitors the account has in the smart-home registry, with the readings the device logged.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHomeTest {
    /**
     * Device id of the first test's monitor; its reading data ids are DID + "_" + key + "_" +
     * time, for example "did-bpm1c-1_4.5_1700000000".
     */
    static final String DID = "did-bpm1c-1";
    /**
     * Base time from which the seeded readings are spaced, by 3600 in the first test and 60 in the
     * kd5907 test.
     */
    static final long T0 = 1700000000L;
    static CloudServer cloud;
    /**
     * Set by openFromMyDevices and reused by tapRow, so tapRow only works after openFromMyDevices
     * has run in the same test.
     */
    static Act_BP_MyDevice_List mine;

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
        // The logged event value is a JSON array of piid/value pairs, 19 for systolic, 20 for
        // diastolic and 21 for pulse, as the parameters are placed.
        MiotManager.getDeviceManager().deviceLogs.add(new DeviceLog(DID, "event", key, time,
                "[{\"piid\":19,\"value\":" + sys + "},{\"piid\":20,\"value\":" + dia + "},{\"piid\":21,\"value\":" + pulse + "}]"));
        // The cloud copy uses the same data id and member 1 for key "4.5", member 2 for any other
        // key.
        PluginDeviceHandler.of(cloud).addReading(DID, DID + "_" + key + "_" + time, key.equals("4.5") ? 1 : 2, sys, dia, pulse, time);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms real sleep plus 50 ms of looper time, about 15 s in all. The
        // assertion calls the supplier once more, so a supplier with side effects, such as the
        // click in clickTo, runs again after it first succeeds.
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
        // The click is repeated on every round until a start is queued, so a click that started
        // nothing is simply retried.
        waitFor(() -> {
            view.performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An implicit intent is resolved through the package manager and given an explicit class,
        // so it can be compared with expected and used to build the activity.
        if (intent.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the new activity receives the extras the click sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A monitor the smart-home registry has on the account. */
    static DeviceManager.Known bound(String model, String did, String mac) {
        // Added to the device manager's registry and marked bound so that My devices lists it for
        // the signed-in account.
        DeviceManager.Known monitor = MiotManager.getDeviceManager().add(model, did, "Blood pressure monitor", mac);
        monitor.bound = true;
        return monitor;
    }

    /** Signs in with Xiaomi, opens My devices from the me tab and taps the row named with the MAC's end: the plugin home. */
    static MainActivity openFromMyDevices(String macEnd) throws Exception {
        // Kept in the static field so a later tapRow in the same test can reopen the home from the
        // same list.
        mine = MiSignIn.myDevices(cloud);
        return tapRow(macEnd);
    }

    /** Taps the row of My devices named with the MAC's end and returns the plugin home it opens. */
    static MainActivity tapRow(String macEnd) throws Exception {
        ListView list = mine.findViewById(R.id.device_list_view);
        View[] row = new View[1];
        waitFor(() -> {
            // getView with a null convertView inflates a fresh row for each index; the loop stops
            // at the first match, and the whole scan repeats until the list has loaded that row.
            for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
                View v = list.getAdapter().getView(i, null, list);
                // For example macEnd "EEFF" matches a name ending in "(EEFF)".
                if (text(v, R.id.devicelist_item_name_txt).endsWith("(" + macEnd + ")")) row[0] = v;
            }
            return row[0] != null;
        });
        // The tap goes to the row's symbol layout, not the row itself.
        row[0].findViewById(R.id.devicelist_symbol_layout).performClick();
        // FamilyLogin.open takes the start that tap queued on mine and returns the plugin home it
        // opens.
        return FamilyLogin.open(mine, MainActivity.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void monitorFromMyDevices_chartsStatisticsListReadingAndSettings() throws Exception {
        // a property in each of the monitor's four services: firmware 1.4, battery 3.1
        DeviceManager.Known monitor = bound("ihealth.bpm.bpm1c", DID, "AA:BB:CC:DD:EE:FF");
        // Properties are keyed service.property; the test sets one in each of the four services,
        // the firmware and battery values checked later in DeviceInfo.
        monitor.properties.put("1.4", "2.1.7");
        monitor.properties.put("2.1", 0);
        monitor.properties.put("3.1", 80);
        monitor.properties.put("4.41", 1);
        // 22 member-1 readings 3600 apart: systolic 120 to 141, diastolic 80 + i/2 with integer
        // division, 80 to 90, pulse 70. The newest, i = 21, is 141/90.
        for (int i = 0; i < 22; i++) measure("4.5", T0 + i * 3600, 120 + i, 80 + i / 2, 70);
        // A single member-2 reading, 500 after T0, so the second member's frame also has data.
        measure("4.6", T0 + 500, 118, 76, 66);
        MainActivity first = openFromMyDevices("EEFF");
        // The first visit stores the logged readings on the phone (the home's 200 ms retries while they are stored
        // take no time under Robolectric's clock); the next visit draws them.
        waitFor(() -> new BpMeasureResultLogic(first).queryByDataId(DID + "_4.5_" + (T0 + 21 * 3600)) != null
                && new BpMeasureResultLogic(first).queryByDataId(DID + "_4.6_" + (T0 + 500)) != null);
        // The first home is closed only once the newest member-1 reading and the member-2 reading
        // are both in the phone's store, so the home opened by the second tap finds them there.
        first.finish();
        MainActivity home = tapRow("EEFF");

        // statistics of the first member: the newest 20 readings the device logged
        DisCoverActivity discover = clickTo(home, ViewIds.fatherFrame, DisCoverActivity.class);
        // The newest 20 readings are i = 2 to 21; the latest systolic is 141, and the exact means
        // 131.5 and 85.5 show as 131/85.
        assertEquals("141", text(discover, ViewIds.systolicValue));
        assertEquals("131/85", text(discover, ViewIds.averageValue));
        // The second member's frame opens the same statistics screen.
        assertNotNull(clickTo(home, ViewIds.motherFrame, DisCoverActivity.class));

        // result list: 20 a page, pull up for the rest
        ResultListActivity list = clickTo(home, ViewIds.fatherChart, ResultListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).getRefreshableView();
        // The first page holds 20 of the 22 readings.
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // The pull is repeated until the last 2 readings arrive, giving 22 rows.
        waitFor(() -> { // pulled again while the page just downloaded is still being stored
            ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).pullFromEnd();
            return rows.getAdapter().getCount() == 22;
        });

        // one reading: its values, then mood and pill flags saved on the phone and in the cloud
        View row = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the newest reading, 141/90, drawn with the levelMild bar.
        assertEquals(DrawableIds.levelMild, shadowOf(row.findViewById(ViewIds.divider_3).getBackground()).getCreatedFromResId()); // 141/90's bar
        BpDetailActivity detail = clickTo(list, row.findViewById(ViewIds.content_layout), BpDetailActivity.class);
        waitFor(() -> text(detail, ViewIds.pulse_value).equals("70"));
        assertEquals(BloodPressureUtils.getInstance().getLevelText(detail, 3), text(detail, ViewIds.level_label)); // 141/90: mild
        String dataId = DID + "_4.5_" + (T0 + 21 * 3600);
        // A stored medicine state of -1 means no pill state has been chosen yet.
        assertEquals(-1, new BpMeasureResultLogic(detail).queryByDataId(dataId).getMedicineState()); // no pill state chosen
        detail.findViewById(ViewIds.mood_button_3).performClick();
        // Each choice is awaited in the phone's store; the cloud copy then carries Mood 3 and
        // TakePill 1.
        waitFor(() -> new BpMeasureResultLogic(detail).queryByDataId(dataId).getMoodState() == 3);
        detail.findViewById(ViewIds.type_button_1).performClick();
        waitFor(() -> new BpMeasureResultLogic(detail).queryByDataId(dataId).getMedicineState() == 1);
        assertEquals(3, PluginDeviceHandler.of(cloud).reading(dataId).get("Mood").getAsInt());
        assertEquals(1, PluginDeviceHandler.of(cloud).reading(dataId).get("TakePill").getAsInt());

        // settings: device info read from the device, help, share QR code
        SettingActivity settings = clickTo(home, ViewIds.settingButton, SettingActivity.class);
        DeviceInfo info = clickTo(settings, ViewIds.device_info_layout, DeviceInfo.class);
        // Firmware "2.1.7" comes from property 1.4, battery 80 from 3.1 shows as battery3, and the
        // MAC is shown without colons.
        waitFor(() -> text(info, ViewIds.firmwareText).equals("2.1.7"));
        assertEquals(DrawableIds.battery3, shadowOf(((ImageView) info.findViewById(ViewIds.batteryIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("AABBCCDDEEFF", text(info, ViewIds.macAddressText));
        HelpActivity help = clickTo(settings, ViewIds.help_layout, HelpActivity.class);
        assertNotNull(((ImageView) clickTo(help, ViewIds.usageGuideLayout, UseIntroduce.class).findViewById(ViewIds.introImage)).getDrawable());
        HelpWebviewActivity faq = clickTo(help, ViewIds.faqLayout, HelpWebviewActivity.class);
        // The FAQ screen loads this address into its WebView.
        assertEquals("https://docs.example/bpm1_FAQ/index.html", shadowOf((WebView) faq.findViewById(ViewIds.webView)).getLastLoadedUrl());
        // Storage permissions are granted before storage_layout is tapped; that tap starts
        // ScanActivity and sends one QR request carrying the colon-free MAC.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickTo(settings, ViewIds.storage_layout, com.ellelor.bpm1_plugin.activity.ScanActivity.class);
        waitFor(() -> PluginDeviceHandler.of(cloud).qrRequests.size() == 1);
        assertEquals("AABBCCDDEEFF", PluginDeviceHandler.of(cloud).qrRequests.get(0).get("mac").getAsString());
    }

    @Test
    public void monitorKnownOnlyToTheCloud_deviceInfoWithVoice_weeklyReminderSavedAndReadBack() throws Exception {
        // This monitor has no properties in the device manager; its status, battery 2 and firmware
        // "1.0.4", exists only in the cloud.
        String did = "did-bpm1-2";
        bound("ihealth.bp.bpm1", did, "11:22:33:44:55:66");
        PluginDeviceHandler.of(cloud).setDeviceStatus(did, 2, "1.0.4");
        MainActivity home = openFromMyDevices("5566");
        SettingActivity settings = clickTo(home, ViewIds.settingButton, SettingActivity.class);

        // device info from the cloud: battery, firmware and the voice switch, which the user turns off
        DeviceInfo info = clickTo(settings, ViewIds.device_info_layout, DeviceInfo.class);
        waitFor(() -> text(info, ViewIds.firmwareText).equals("1.0.4"));
        // Battery level 2 from the cloud shows as the battery2 drawable.
        assertEquals(DrawableIds.battery2, shadowOf(((ImageView) info.findViewById(ViewIds.batteryIcon)).getDrawable()).getCreatedFromResId());
        SwitchImageView voice = info.findViewById(ViewIds.switchView);
        // The voice switch appears at state 50; one click turns it to 0, and the cloud's Volume
        // follows.
        waitFor(() -> voice.getVisibility() == View.VISIBLE && voice.getCurrentState() == 50);
        voice.performClick();
        waitFor(() -> voice.getCurrentState() == 0);
        assertEquals(0, PluginDeviceHandler.of(cloud).systemConfig.get(did).get("Volume").getAsInt());

        // weekly reminder: Monday and Wednesday saved, then read back on the next visit
        BabyTestRemind remind = clickTo(settings, ViewIds.remind_layout, BabyTestRemind.class);
        ListView days = remind.findViewById(ViewIds.remind_list);
        // Advances the looper one second before the day rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Rows 0 and 2 are chosen; the cloud stores them as Days "13", the 1-based positions of
        // the two rows.
        days.getAdapter().getView(0, null, days).findViewById(ViewIds.container).performClick();
        days.getAdapter().getView(2, null, days).findViewById(ViewIds.container).performClick();
        remind.findViewById(ViewIds.remind_save).performClick();
        waitFor(() -> PluginDeviceHandler.of(cloud).reminders.containsKey(did));
        assertEquals("13", PluginDeviceHandler.of(cloud).reminders.get(did).get("Days").getAsString());
        // Reopening the reminder screen reads the saved days back: items 0 and 2 selected, item 1
        // not.
        BabyTestRemind again = clickTo(settings, ViewIds.remind_layout, BabyTestRemind.class);
        ListView shown = again.findViewById(ViewIds.remind_list);
        waitFor(() -> ((Option) shown.getAdapter().getItem(0)).isSelected());
        assertTrue(((Option) shown.getAdapter().getItem(2)).isSelected());
        assertFalse(((Option) shown.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void reminderTimeJustAfterMidnightReadsBack() {
        // A stored value of "5" reads back as "00:05", with hours and minutes zero-padded.
        assertEquals("00:05", bpm.RepeatScheduler.getInstance().formatTime("5"));
    }

    @Test
    public void kd5907Monitor_chartsAndResultListFromTheCloud() throws Exception {
        String did = "did-kd5907-3";
        bound("ihealth.bpm.kd5907", did, "11:22:33:44:77:88");
        // Three readings only in the cloud, all member 1, systolic 130 to 132 with diastolic 85
        // and pulse 72, spaced 60 apart.
        for (int i = 0; i < 3; i++) PluginDeviceHandler.of(cloud).addReading(did, did + "_" + i, 1, 130 + i, 85, 72, T0 + i * 60);
        MainActivity home = openFromMyDevices("7788");
        // The first frame's title names member 1.
        assertEquals("用户1的血压", text(home, ViewIds.fatherTitle));
        DisCoverActivity discover = clickTo(home, ViewIds.fatherFrame, DisCoverActivity.class);
        // 132 is the newest systolic, from i = 2.
        assertEquals("132", text(discover, ViewIds.systolicValue));
        ResultListActivity list = clickTo(home, ViewIds.fatherChart, ResultListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).getRefreshableView();
        // Three readings, fewer than one 20-row page, fill the list at once.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(0, null, rows);
        BpDetailActivity detail = clickTo(list, row.findViewById(ViewIds.content_layout), BpDetailActivity.class);
        assertEquals("72", text(detail, ViewIds.pulse_value));
    }

    @Test
    public void highPulsePressureShownAbnormal_pullUpBeforeTheFirstPageSaysNoMore() throws Exception {
        String did = "did-kd5907-5";
        bound("ihealth.bpm.kd5907", did, "11:22:33:44:99:AA");
        // One reading of 160/90 gives a pulse pressure of 160 - 90 = 70.
        PluginDeviceHandler.of(cloud).addReading(did, did + "_0", 1, 160, 90, 72, T0);
        MainActivity home = openFromMyDevices("99AA");

        // 160/90: pulse pressure 70, above 60, is flagged high and drawn in the abnormal colour
        DisCoverActivity discover = clickTo(home, ViewIds.fatherFrame, DisCoverActivity.class);
        assertEquals("70", text(discover, ViewIds.pulsePressureValue));
        assertEquals(discover.getResources().getColor(ColorIds.textAbnormal),
                ((TextView) discover.findViewById(ViewIds.pulsePressureValue)).getCurrentTextColor());

        // pulled up as soon as the list opens, before its first page is shown
        ResultListActivity list = clickTo(home, ViewIds.fatherChart, ResultListActivity.class);
        ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).pullFromEnd();
        // Pulling before the first page is shown brings the no-more-data toast, and the list still
        // ends up with its single row.
        waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        ListView rows = ((PullToRefreshListView) list.findViewById(ViewIds.result_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 1);
    }
}
