package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ResultsFixture;
import com.ellelor.aijiakang.ui.Act_Menu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;
import cloudstub.CloudStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // a phone in China: the menu shows the record button there only
public class VoiceRecordDialogTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Hold the menu's record button to record, then play it back and send it: the family's voice greeting reaches the cloud. */
    @Test
    public void holdToRecordThenPlayAndSendUploadsTheGreeting() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_Menu menu = ResultsFixture.login(cloud, "13800000024");
        ((ViewPager) menu.findViewById(R.id.main_content)).setCurrentItem(2, false); // swiped to the family page
        ResultsFixture.settle(2);
        View record = menu.findViewById(R.id.record_image);
        assertEquals(View.VISIBLE, record.getVisibility());

        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // held past the long-press time: recording (here Robolectric's SystemClock.sleep returns at once, so the
        // countdown reaches the 15 s limit while held and stops the recording as the release does)
        ResultsFixture.settle(15);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ResultsFixture.settle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoiceRecordDialog && dialog.isShowing());

        // the recorder's stand-in writes no sound: the player is told the file holds 2 s
        String file = menu.getExternalFilesDir("audio").getAbsolutePath() + File.separator + ShaPreferLogic.getCurrentUserId(menu) + ".amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
        dialog.findViewById(2131297623).performClick(); // play back
        ResultsFixture.settle(5);
        AnimationDrawable playing = (AnimationDrawable) dialog.findViewById(2131297624).getBackground();
        assertTrue(playing.isRunning());
        ResultsFixture.settle(40);
        assertFalse(playing.isRunning()); // played to the end
        dialog.findViewById(2131297625).performClick(); // send
        CloudStore.Family family = cloud.store().family(cloud.store().account(ShaPreferLogic.getCurrentUserId(menu)));
        for (int i = 0; i < 100 && family.voiceTs == 0; i++) ResultsFixture.settle(1);
        assertEquals(1, family.voiceTs);
        assertEquals(String.valueOf(family.id), family.voiceUrl);
        ResultsFixture.settle(5);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
