/*
 * Robolectric tests of the app-update screen, run against a CloudServer that is started once for
 * the class and stopped after it. The first test publishes a release whose file the server holds
 * and logs in. It waits for the main menu to start VersionUpdateActivity and checks the shown
 * notes, then clicks update and polls until an install intent appears and the saved file matches
 * the stored bytes. The second test builds the update intent by hand with a file the server lacks
 * and expects the screen to finish with an error toast. Each download needs onWifi() before the
 * click.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ResultsFixture;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.miot.service.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudstub.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {
    /**
     * Shared by both tests: set in startCloud and stopped in stopCloud.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** The menu's version check finds a newer release on the cloud; the update screen shows its notes and downloads its file. */
    @Test
    public void newerVersionIsOfferedAndItsFileDownloaded() throws Exception {
        byte[] apk = "the 9.9 package".getBytes(StandardCharsets.UTF_8);
        // The key here must match the last path segment of the release URL below, or the download
        // hits a missing file, as in the second test.
        cloud.store().updateFiles.put("app-9.9.apk", apk);
        cloud.store().publishRelease("9.9", cloud.baseUrl() + "upgrade/file/app-9.9.apk", "Faster sync, new charts", "");
        AppsDeviceParameters.getInstance().initApp(); // as the launcher does once the privacy terms are agreed
        Act_Menu menu = ResultsFixture.login(cloud, "13800000025");

        // The menu opens the update screen on its own after login, and this intent carries the
        // published release's URL and notes as extras.
        Intent offer = ResultsFixture.waitForStart(menu, VersionUpdateActivity.class);
        VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, offer).setup().get();
        assertEquals("Faster sync, new charts", ((TextView) screen.findViewById(R.id.tv_app_update_content)).getText().toString());

        onWifi();
        screen.findViewById(R.id.btn_update).performClick();
        Intent install = null;
        // Polls for up to 100 rounds of ResultsFixture.settle(1) and stops at the first activity
        // the screen starts; install stays null if none starts in time.
        for (int i = 0; i < 100 && install == null; i++) {
            ResultsFixture.settle(1);
            install = shadowOf(screen).getNextStartedActivity();
        }
        // The screen saves the download to this fixed path under external storage, which onWifi
        // marks as mounted.
        File saved = new File(Environment.getExternalStorageDirectory(), "a1/apk/ihealth.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the saved file, and the next check compares its bytes
        // with the ones stored at the start.
        assertEquals(saved.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** A release whose file the cloud doesn't hold: the download ends with an error and the screen closes. */
    @Test
    public void fileTheCloudDoesNotHoldEndsTheDownloadWithAnError() throws Exception {
        AppsDeviceParameters.getInstance().initApp();
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class) // as Act_Menu.openUpdateActivity
                .putExtra("app_update_url", cloud.baseUrl() + "upgrade/file/gone.apk")
                .putExtra("app_update_content", "Gone").putExtra("app_update_img_url", "");
        VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, offer).setup().get();
        onWifi();
        screen.findViewById(R.id.btn_update).performClick();
        // Waits for up to 100 settle rounds for the failed download to finish the screen.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) ResultsFixture.settle(1);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.download_file_error_message), ShadowToast.getTextOfLatestToast());
        // A failed download must not start the installer.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A fresh screen built from the same intent and never clicked shows that the close mark
        // alone finishes it.
        VersionUpdateActivity later = Robolectric.buildActivity(VersionUpdateActivity.class, offer).setup().get();
        later.findViewById(R.id.view_close).performClick(); // the close mark puts the update off
        assertTrue(later.isFinishing());
    }

    private static void onWifi() { // on Wi-Fi the update starts without the mobile-data prompt
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The download is written under external storage, so that storage must also be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
