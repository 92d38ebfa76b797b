/*
 * Connects a simulated BP3L cuff through the measure tab and then walks its guide pages. The cuff
 * is registered with the device manager under its address without colons, then the menu entry is
 * picked and an advertisement sent. The presence of the cuff's control proves the connection
 * before the settings button is pressed. The guide's Intent is checked and replayed into a built
 * activity, whose pager is stepped with the next button until the start button leads to the BP3L
 * test screen. A second test builds the guide from an empty Intent.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bp.measure.Bp5MeasureFragmentTest;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The BP3L cuff chosen on the measure tab connects; its guide pages end in the measurement. */
@RunWith(RobolectricTestRunner.class)
public class SettingIntroductryPagersTest {
    static final String MAC = "8C:DE:52:00:00:15";
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void guidePagesEndInTheMeasurement() throws Exception {
        // The manager keys devices by the address with its colons removed, the same form
        // getBp3lControl is asked with below.
        iHealthDevicesManager.getInstance().addDevice(MAC.replace(":", ""), "BP3L", "{\"firmwareversion\":\"1.0.3\"}");
        Act_Menu menu = FamilyLogin.login(cloud, "13800000150");
        FamilyLogin.settle(5);
        Bp5MeasureFragmentTest.pickFromMenu(menu, 2);
        Bp5MeasureFragmentTest.advertise(menu, MAC, "BP3L 0015");
        FamilyLogin.settle(2);
        // The cuff's control exists only once the advertised cuff has connected, so the guide is
        // opened for a connected device.
        assertNotNull(iHealthDevicesManager.getInstance().getBp3lControl(MAC.replace(":", "")));

        menu.findViewById(R.id.Act_BP3M_Start_SettingBtn).performClick();
        Intent guide = FamilyLogin.waitForStart(menu, SettingIntroductryPagers.class);
        // The measure tab marks the guide's origin with 1, while the default 0 would show the
        // extra was missing.
        assertEquals(1, guide.getIntExtra("from_which", 0));
        SettingIntroductryPagers pages = Robolectric.buildActivity(SettingIntroductryPagers.class, guide).setup().get();
        ViewPager pager = pages.findViewById(R.id.introductry_pagers_pager);
        // Each press of the close1 button moves one page, so three presses take the pager from
        // item 0 through 1 and 2 to 3, checked after each press.
        for (int page = 1; page <= 3; page++) {
            pages.findViewById(R.id.introductry_pagers_close1).performClick();
            FamilyLogin.settle(1);
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page that button is hidden, which leaves the start button as the only way
        // on.
        assertEquals(View.GONE, pages.findViewById(R.id.introductry_pagers_close1).getVisibility());
        pages.findViewById(R.id.introductry_pagers_start_button).performClick();
        assertNotNull(FamilyLogin.waitForStart(pages, Act_BP3M_Test.class));
    }

    @Test
    public void guidePagesOpenInPortraitFromAnIntentWithNoExtras() throws Exception {
        // A blank Intent checks that the guide still builds, locks portrait and gets its pages
        // adapter with no extras at all.
        SettingIntroductryPagers pages = Robolectric.buildActivity(SettingIntroductryPagers.class, new Intent()).setup().get();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pages.getRequestedOrientation());
        assertNotNull(((ViewPager) pages.findViewById(R.id.introductry_pagers_pager)).getAdapter());
    }
}
