/*
 * Robolectric test, run with zh-rCN resources, of entering the app as a guest. On the login screen
 * the guest button opens the area picker, and its confirmed result starts the main menu, with
 * "Guest" stored as the current user and no logged-in session. The test starts its own CloudServer
 * and points the app at it before building any screen. It then builds the menu and checks its four
 * tab pages and the failure toast for the guest's readings.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.util2.UserSessionHelper;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Using the app without an account: the guest button, the area choice, then the main menu (the cloud up). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GuestLoginTest {

    @Test
    public void guestPicksTheAreaAndReachesTheMenuWithItsFourTabs() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        FamilyLogin.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // As User_Welcome opens the login screen on a first start.
        Intent intent = new Intent().putExtra("fromWhichActivity", 6).putExtra("iHealthId", "")
                .putExtra("mPassword", "").putExtra("rem_password", 0);
        User_Login login = Robolectric.buildActivity(User_Login.class, intent).setup().get();
        login.findViewById(R.id.guest_login_icon).performClick();
        // The guest button starts the area picker for a result; its intent is kept so the answer
        // can be delivered back to the same request.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        // Confirmed without tapping any area row first.
        area.findViewById(R.id.btn_4_confirm).performClick();
        // Hands the picker's result code and data to the login screen, which then starts the menu
        // and finishes itself.
        shadowOf(login).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Act_Menu.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Guest", ShaPreferLogic.getCurrentUser(app));
        // The guest record is stored with auto-login set to 1, while the session check below still
        // reports no login.
        assertEquals(1, UserLogic.getInstance(app).getUserByName("Guest").getAutoLogin());
        assertFalse(UserSessionHelper.isLoggedIn(app));

        Act_Menu menu = Robolectric.buildActivity(Act_Menu.class, next).setup().get();
        // Lets the menu's posted work run for one second of looper time before the pages are
        // inspected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, menu.mainPager.getAdapter().getCount());
        // All four pages are kept alive: measure shows the device chooser, results its cards, family the
        // guest's login/register prompt, me the settings list.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.deviceListLayout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.hostValuesInclude).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.love_family_guest).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.usersetting_about).getVisibility());
        // The cloud refuses the guest's latest readings; the results tab takes it as a failed request.
        for (int i = 0; i < 100 && !"获取数据失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        cloud.stop();
    }
}
