/*
 * Drives the welcome screen through Robolectric along each start-up path: declining the privacy
 * notice twice, agreeing and reaching the login screen, a changed app version leading to the intro
 * pages, and a stored auto-login user reaching the main menu. Each test starts after
 * FamilyLogin.freshProcess, so consent, the stored version and users are set up by the test
 * itself. Tests that expect navigation call launchAndWait, which agrees to the notice when needed
 * and pumps the main looper until the welcome activity queues its successor. The version stored
 * beforehand decides whether the intro pages or the login screen come next.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.menu.AppIntroductryPagers;
import com.ellelor.aijiakang.ui.user.FamilyLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.UserInfo;
import app.util2.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: welcome screen, privacy consent, then intro pages, login screen or main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class User_WelcomeTest {
    /**
     * The Robolectric application of the current test, reassigned before each test and passed to
     * the preference and config helpers.
     */
    Application app;

    /**
     * Runs before every test, so each one sees the state FamilyLogin.freshProcess leaves and the
     * application of its own Robolectric environment.
     */
    @Before
    public void freshSingletons() throws Exception {
        FamilyLogin.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches the welcome screen, agrees if asked, and waits until it moves on (countdown timer or failed ad request). */
    private Intent launchAndWait() throws Exception {
        // setup() runs create, start and resume, so the notice dialog already exists when the next
        // line looks for it.
        User_Welcome welcome = Robolectric.buildActivity(User_Welcome.class).setup().get();
        // Clicks agree only when consent is not yet stored; autoLoginLeadsToTheMenu stores consent
        // first, so there the screen moves on without any click.
        if (!ShaPreferLogic.isProtocolAgreed(app)) button(R.id.positive_button).performClick();
        // Polls at most 100 times, each round sleeping 100 ms of real time and advancing the main
        // looper by 100 ms, about 10 s of each in all. The real sleep lets background work finish,
        // the looper idling runs posted callbacks such as the countdown's. The loop stops as soon
        // as a started activity is queued.
        for (int i = 0; i < 100 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked even when the loop timed out, so a welcome screen that never moved on fails here
        // rather than with a null intent later.
        assertTrue(welcome.isFinishing());
        // Unlike the peek in the loop, getNextStartedActivity removes the intent from the queue.
        return shadowOf(welcome).getNextStartedActivity();
    }

    /**
     * Always reads from the most recently shown dialog, so after the first decline it finds the
     * buttons of the second notice.
     */
    private static TextView button(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Records the running version name as the last-start version; with it the agree path reaches
     * the login screen instead of the intro pages.
     */
    private void sameVersionAsLastStart() {
        AppConfig.getInstance().putConfigValue(app, "config_AppVersion", AppUtils.getAppVersionName(app));
    }

    @Test
    public void declineTwiceClosesTheApp() {
        User_Welcome welcome = Robolectric.buildActivity(User_Welcome.class).setup().get();
        // Kept so the test can check that this first notice closes after the first decline.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("不同意", button(R.id.negative_button).getText().toString());
        button(R.id.negative_button).performClick();
        assertFalse(notice.isShowing());
        // The second notice is now the latest dialog, so button() reads its buttons and the label
        // check sees the second text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("放弃使用", button(R.id.negative_button).getText().toString());
        assertFalse(welcome.isFinishing());
        button(R.id.negative_button).performClick();
        // Only the second decline finishes the activity; consent stays unset and the MiState flag
        // that the agree test ties to initApp stays off.
        assertTrue(welcome.isFinishing());
        assertFalse(ShaPreferLogic.isProtocolAgreed(app));
        assertFalse(AppConfig.getInstance().isMiStateEnabled(app));
    }

    @Test
    public void agreeStartsTheAppAndLeadsToTheLoginScreenWithItsAreaChoice() throws Exception {
        // Without a matching stored version the welcome screen would start the intro pages rather
        // than User_Login.
        sameVersionAsLastStart();
        Intent next = launchAndWait();
        assertTrue(ShaPreferLogic.isProtocolAgreed(app));
        assertTrue(AppConfig.getInstance().isMiStateEnabled(app)); // initApp ran
        assertEquals(User_Login.class.getName(), next.getComponent().getClassName());
        // Built from the intent the welcome screen started, so any extras it passed reach the
        // login screen.
        User_Login login = Robolectric.buildActivity(User_Login.class, next).setup().get();
        // Under the zh-rCN qualifier the area label starts as the R.string.china text.
        assertEquals(app.getString(R.string.china), ((TextView) login.findViewById(R.id.area_select_text)).getText().toString());
        login.findViewById(R.id.area_select_text).performClick();
        // The area screen is named by its class string and started for a result, so the login
        // screen receives the chosen area back.
        assertEquals("com.ellelor.aijiakang.mvp.area.AreaSelectActivity",
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void changedVersionShowsIntroPagesWhoseLastPageLeadsToLogin() throws Exception {
        // Any stored version other than the running version name sends the welcome screen to the
        // intro pages.
        AppConfig.getInstance().putConfigValue(app, "config_AppVersion", "0.9");
        Intent next = launchAndWait();
        assertEquals(AppIntroductryPagers.class.getName(), next.getComponent().getClassName());
        // The welcome screen overwrites the stored version with the running one, so the next start
        // would go to login.
        assertEquals(AppUtils.getAppVersionName(app), AppConfig.getInstance().getAppVersion(app));
        AppIntroductryPagers intro = Robolectric.buildActivity(AppIntroductryPagers.class, next).setup().get();
        ((ViewPager) intro.findViewById(R.id.id_pager)).setCurrentItem(2);
        intro.findViewById(R.id.menual_btn2).performClick();
        assertEquals(User_Login.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginLeadsToTheMenu() throws Exception {
        // A user marked for auto-login and made current, together with stored consent and the
        // recorded version, lets the welcome screen skip both the notice and the intro pages.
        UserInfo guest = new UserInfo();
        guest.setUserName("Guest");
        guest.setAutoLogin(1);
        UserLogic.getInstance(app).addUser(guest);
        ShaPreferLogic.setCurrentUser(app, "Guest");
        ShaPreferLogic.setProtocolAgreed(app);
        sameVersionAsLastStart();
        Intent next = launchAndWait();
        assertEquals(Act_Menu.class.getName(), next.getComponent().getClassName());
    }
}
