/*
 * Drives a full measurement with a simulated BP3M cuff, from login and the measure tab's start
 * button through the measuring screen to the result screen. The tests check the saved database
 * row, the voice clips played, the detail and share screens, deletion, unplugging, and a cuff
 * error. One local cloud server serves every test in the class and is started and stopped once.
 * The startMeasuring helper registers the device and primes the cuff's reading before the start
 * button is clicked. The played helper waits for the media player and then empties the list it
 * records, so each call sees only newly opened clips.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.communication.control.Bp3mControl;
import com.ellelor.communication.control.SimulatedBpControl;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database2.DatabaseManager;
import audio.SoundPlayer;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measuring with the BP3M cuff (USB) from the main menu's measure tab; the simulated cuff gives the reading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the share draws the result card into a picture
public class BpMeasureTest {
    /**
     * One device address is used by every test, so addDevice, getBp3mControl and removeDevice all
     * refer to the same cuff.
     */
    static final String MAC = "A4C138000012";
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Logs in with the cuff plugged in: the measure tab connects it and shows its start button; the start opens the measuring screen. */
    static Act_BP3M_Test startMeasuring(String phone, int sys, int dia, int pulse, boolean arrhythmia, int error) throws Exception {
        // The device is registered before login so that the measure tab finds it connected when it
        // first loads.
        iHealthDevicesManager.getInstance().addDevice(MAC, "BP3M", "{\"firmwareversion\":\"1.0.2\"}");
        Act_Menu menu = FamilyLogin.login(cloud, phone);
        FamilyLogin.settle(5);
        Bp3mControl cuff = iHealthDevicesManager.getInstance().getBp3mControl(MAC);
        // The reading and any error must be set on the cuff before the start click, because the
        // click begins the simulated measurement.
        cuff.setResult(sys, dia, pulse, arrhythmia);
        // A negative error code means no error is injected.
        if (error >= 0) cuff.setError(error);
        menu.findViewById(R.id.Act_BP3M_Start_StartBtn).performClick();
        // waitForStart returns the intent the menu started. Building the activity from it gives
        // the measuring screen the same extras the app sent.
        return Robolectric.buildActivity(Act_BP3M_Test.class, FamilyLogin.waitForStart(menu, Act_BP3M_Test.class)).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The voice/*.mp3 assets named; the media player knows an asset by its place in the package. */
    static List<DataSource> clips(android.app.Activity a, String... names) throws Exception {
        List<DataSource> clips = new ArrayList<>();
        for (String name : names) {
            // An asset inside the package is located by file descriptor, start offset and length.
            // The transform installed in the test makes two sources compare equal when their
            // offsets match.
            android.content.res.AssetFileDescriptor asset = a.getAssets().openFd("voice/" + name + ".mp3");
            clips.add(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()));
        }
        return clips;
    }

    /** The clips the app's SoundPlayer handed to the media player, once it has opened n and stopped. */
    static List<DataSource> played(List<DataSource> opened, int n) throws Exception {
        // The loop settles up to 200 times, stopping once at least n clips were opened and the
        // player is idle. The copy is returned and the shared list cleared, so the next call
        // starts counting from zero.
        for (int i = 0; i < 200 && (opened.size() < n || SoundPlayer.getInstance().isPlaying()); i++) FamilyLogin.settle(1);
        List<DataSource> clips = new ArrayList<>(opened);
        opened.clear();
        return clips;
    }

    @Test
    public void measurementIsSavedAndShownWithItsLevelAndAdvice() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        // Real descriptors differ on each open. Keying a source on its offset alone lets clips
        // opened by the app equal the ones this test builds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // ArrayList.add always returns true, so every source is recorded and given a 100 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> opened.add(source) ? new ShadowMediaPlayer.MediaInfo(100, 0) : null);
        // The arguments are systolic 128, diastolic 84, pulse 72, arrhythmia on, and -1 for no
        // error.
        Act_BP3M_Test test = startMeasuring("13800000120", 128, 84, 72, true, -1);
        Intent shown = FamilyLogin.waitForStart(test, Act_BP3M_Result.class);
        assertEquals("70", text(test, R.id.bp_test_cuff_num)); // the cuff's last live pressure before its result
        Act_BP3M_Result result = Robolectric.buildActivity(Act_BP3M_Result.class, shown).setup().get();
        assertEquals("128", text(result, R.id.bp_result_sys_value));
        assertEquals("84", text(result, R.id.bp_result_dia_value));
        assertEquals("72", text(result, R.id.bp_result_pulse_value));
        // 128/84 lands in level 5 (systolic 120–129, diastolic 80–84), the level stored in the row
        // below.
        assertEquals(result.getString(R.string.bp_level_normal), text(result, R.id.bp_result_level));
        for (int i = 0; i < 100 && !text(result, R.id.bp_result_text).contains("正常"); i++) FamilyLogin.settle(1); // fetched on its own thread
        assertTrue(text(result, R.id.bp_result_text).contains("正常")); // the cloud's interpretation of a normal reading

        // Voice on (the default): the measuring prompt, then the reading read out; the voice button reads it again.
        List<DataSource> reading = clips(result, "celiangjieguo", "HighBP", "BP128", "LowBP", "BP84", "HR72", "zonghepingjia", "zhengchangxueya");
        // Nine clips are expected: the single measuring prompt, then the eight clips of the
        // reading.
        List<DataSource> heard = played(opened, 9);
        assertEquals(clips(result, "celiangguochengzhong"), heard.subList(0, 1));
        // The clip names spell out the values, so the expected list changes whenever the reading
        // does.
        assertEquals(reading, heard.subList(1, heard.size()));
        result.findViewById(R.id.bp_result_voice).performClick();
        assertEquals(reading, played(opened, 8));

        // The dataId extra the measuring screen passed on identifies the row that was saved.
        Cursor row = DatabaseManager.getInstance(result).queryTable("TB_BPResult", null,
                "bpDataID = '" + shown.getStringExtra("dataId") + "'");
        assertTrue(row.moveToFirst());
        assertEquals(5, row.getInt(row.getColumnIndex("bpLevel")));
        assertEquals(1, row.getInt(row.getColumnIndex("isIHB"))); // the cuff's arrhythmia flag
        // The stored wavelet begins with its separator letter, the same form splitToIntArray
        // parses in the result tests.
        assertTrue(row.getString(row.getColumnIndex("wavelet")).startsWith("A"));
        row.close();

        result.findViewById(R.id.bp_result_detail).performClick();
        Intent detail = FamilyLogin.waitForStart(result, Act_BP3M_ResultDetail.class);
        assertEquals(shown.getStringExtra("dataId"), detail.getStringExtra("dataid"));
        View details = Robolectric.buildActivity(Act_BP3M_ResultDetail.class, detail).setup().visible().get().getWindow().getDecorView();
        // Drawing into a real bitmap needs the native graphics mode. It makes the nine-patch
        // bubble actually render rather than only lay out.
        details.draw(new Canvas(Bitmap.createBitmap(details.getWidth(), details.getHeight(), Bitmap.Config.ARGB_8888))); // its bubble is a nine-patch

        // Share by SMS: the text carries the values.
        shadowOf(result.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        result.findViewById(R.id.bp_result_share).performClick();
        GridView targets = ShadowDialog.getLatestDialog().findViewById(2131297821);
        // The share dialog's grid and its cells are found by raw view ids. The cell at index 2 is
        // the one that starts the intent carrying sms_body.
        targets.getAdapter().getView(2, null, targets).findViewById(2131297822).performClick();
        Intent sms = shadowOf(result).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains("128"));

        // Delete (the share sheet's confirm), confirmed: the row is marked deleted and the screen closes.
        result.findViewById(R.id.bp_result_share).performClick();
        // The share sheet is opened again because the earlier choice dismissed it. Deletion then
        // asks for a second confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(2131297820).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // changeType 2 marks the row as deleted while keeping it in the table. A count of exactly
        // one shows the same row was updated and not duplicated.
        Cursor deleted = DatabaseManager.getInstance(result).queryTable("TB_BPResult", null,
                "changeType = 2 and bpDataID = '" + shown.getStringExtra("dataId") + "'");
        assertEquals(1, deleted.getCount());
        deleted.close();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aResultOnTheBpPathKeepsItsIrregularBeatFlag() throws Exception {
        // The cuff is primed with 128/84/72 and no arrhythmia. The broadcast below then delivers
        // different values, so the saved row shows which result was used.
        Act_BP3M_Test test = startMeasuring("13800000123", 128, 84, 72, false, -1);
        // A result broadcast must name the app's package to be delivered, which is why setPackage
        // is called.
        test.sendBroadcast(new Intent("MSG_BP_RESULT").setPackage(test.getPackageName()).putExtra("highPressure", 131)
                .putExtra("lowPressure", 86).putExtra("pulse", 75).putExtra("ahr", 1));
        Intent shown = FamilyLogin.waitForStart(test, Act_BP3M_Result.class);
        Cursor row = DatabaseManager.getInstance(test).queryTable("TB_BPResult", null,
                "bpDataID = '" + shown.getStringExtra("dataId") + "'");
        assertTrue(row.moveToFirst());
        // A stored systolic of 131 rather than 128 shows the broadcast's values were saved, and
        // isIHB 1 comes from its ahr extra.
        assertEquals(131, row.getInt(row.getColumnIndex("sys")));
        assertEquals(1, row.getInt(row.getColumnIndex("isIHB")));
        row.close();
    }

    @Test
    public void unpluggingTheCuffBringsBackTheDeviceChooser() throws Exception {
        iHealthDevicesManager.getInstance().addDevice(MAC, "BP3M", "{\"firmwareversion\":\"1.0.2\"}");
        Act_Menu menu = FamilyLogin.login(cloud, "13800000122");
        FamilyLogin.settle(5);
        assertTrue(menu.findViewById(R.id.Act_BP3M_Start_StartBtn) != null);
        // Removing the device is the simulated unplug. The menu swaps the start button out and the
        // device chooser in.
        iHealthDevicesManager.getInstance().removeDevice(MAC);
        FamilyLogin.settle(5);
        assertTrue(menu.findViewById(R.id.Act_BP3M_Start_StartBtn) == null);
        assertTrue(menu.findViewById(R.id.popupMenu) != null);
    }

    @Test
    public void anErrorTheCuffReportsShowsItsMessage() throws Exception {
        Act_BP3M_Test test = startMeasuring("13800000121", 128, 84, 72, false, 2);
        // Idling twelve simulation steps gives the cuff time to reach the point where it reports
        // the injected error code 2.
        ShadowLooper.idleMainLooper(12 * SimulatedBpControl.STEP_MS, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Two checks together: the message equals the prompt_error_10 string exactly, and that
        // text begins with the code the cuff sent.
        assertEquals(test.getString(R.string.prompt_error_10), shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Error 2:")); // names the code the cuff sent
    }
}
