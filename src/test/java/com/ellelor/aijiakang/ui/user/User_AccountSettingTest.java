/*
 * Tests the account settings screen of a logged-in user through Robolectric. It reuses
 * UserLoginTest's login and wait helpers and its static server field, which this class fills
 * before its first test and stops after its last. Before each test the base URL points at that
 * server and the app's singletons are dropped, so each test logs in afresh with its own phone. One
 * test turns auto-login off and follows the next start to the login screen; the other changes the
 * password, opens the data-permission page and logs out.
 */
package com.ellelor.aijiakang.ui.user;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.user.login.UserLoginTest;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.ui.user.login.User_Welcome;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiConfig;
import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.util2.AppUtils;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account settings of a logged-in user, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class User_AccountSettingTest {
    Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Stored in UserLoginTest's field, where the helpers of that class used throughout this
        // one keep their server.
        UserLoginTest.cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        UserLoginTest.cloud.stop();
    }

    @Before
    public void pointAtCloud() throws Exception {
        ShaPreferLogic.setNormalHttp(UserLoginTest.cloud.baseUrl());
        FamilyLogin.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    static void loggedIn(String phone, String password) throws Exception {
        // The server gets the password encoded as ApiConfig encodes it, so logging in with the
        // plain password matches what the server holds.
        UserLoginTest.cloud.store().register(phone, ApiConfig.encodePassword(password));
        assertNotNull(UserLoginTest.logIn(phone, password));
        UserLoginTest.started(Object.class);
    }

    /**
     * The condition becomes true only on its twenty-first check, so until runs that many of its
     * rounds and lets pending work finish.
     */
    static void idle() throws Exception {
        final int[] rounds = {0};
        UserLoginTest.until(() -> ++rounds[0] > 20);
    }

    @Test
    public void autoLoginOffMakesTheNextStartOpenTheLoginScreenWithTheRememberedPassword() throws Exception {
        loggedIn("13600000008", "secret8");
        ActivityController<User_AccountSetting> settings = Robolectric.buildActivity(User_AccountSetting.class).setup();
        idle();
        settings.get().findViewById(R.id.iv_autologin).performClick();
        // The activity goes through pause, stop and destroy before the stored auto-login flag is
        // read.
        settings.pause().stop().destroy();
        assertEquals(0, UserLogic.getInstance(app).getUserByName("13600000008").getAutoLogin());
        // Protocol agreed, and the stored version set equal to the running one, so the welcome
        // screen starts as it would for a returning user.
        ShaPreferLogic.setProtocolAgreed(app);
        AppConfig.getInstance().putConfigValue(app, "config_AppVersion", AppUtils.getAppVersionName(app));
        Robolectric.buildActivity(User_Welcome.class).setup();
        final Intent[] started = {null};
        UserLoginTest.until(() -> (started[0] = UserLoginTest.started(User_Login.class)) != null);
        Intent next = started[0];
        // The login screen is told to fill in the remembered password.
        assertEquals(1, next.getIntExtra("rem_password", 0));
        User_Login login = Robolectric.buildActivity(User_Login.class, next).setup().get();
        ((TextView) login.findViewById(R.id.login_account_edit)).setText("13600000008");
        // Only the account was typed, so this password comes from what the app kept for that user.
        assertEquals("secret8", ((TextView) login.findViewById(R.id.login_password_edit)).getText().toString());
    }

    @Test
    public void changePasswordThenDataPermissionPageThenLogOut() throws Exception {
        loggedIn("13600000018", "secret8");
        User_AccountSetting settings = Robolectric.buildActivity(User_AccountSetting.class).setup().get();
        settings.findViewById(R.id.rl_password_setting).performClick();
        User_ChangePasswd change = Robolectric.buildActivity(User_ChangePasswd.class,
                UserLoginTest.started(User_ChangePasswd.class)).setup().get();
        ((TextView) change.findViewById(R.id.old_pwd)).setText("secret8");
        ((TextView) change.findViewById(R.id.new_pwd)).setText("newer88");
        ((TextView) change.findViewById(R.id.again_pwd)).setText("newer88");
        change.findViewById(R.id.btn_ok).performClick();
        // Waits for the change screen to finish once the server's reply is handled.
        UserLoginTest.until(() -> change.isFinishing());
        assertNotNull(UserLoginTest.started(User_Login.class));
        // The server keeps the encoded password, while the local user record keeps it plain.
        assertEquals(ApiConfig.encodePassword("newer88"), UserLoginTest.cloud.store().account("13600000018").password);
        assertEquals("newer88", UserLogic.getInstance(app).getUserByName("13600000018").getPassWord());

        assertNotNull(UserLoginTest.logIn("13600000018", "newer88"));
        settings = Robolectric.buildActivity(User_AccountSetting.class).setup().get();
        settings.findViewById(R.id.rl_data_power_setting).performClick();
        final Intent[] started = {null};
        UserLoginTest.until(() -> (started[0] = UserLoginTest.started(WebViewActivity.class)) != null);
        Intent page = started[0];
        // The page URL is built from the base URL set in pointAtCloud.
        assertTrue(page.getStringExtra("webUrl").startsWith(UserLoginTest.cloud.baseUrl() + "h5/dataPower"));

        settings.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131298038).performClick();
        assertNotNull(UserLoginTest.started(User_Login.class));
        assertTrue(settings.isFinishing());
        // Logging out resets the current user to Guest.
        assertEquals("Guest", ShaPreferLogic.getCurrentUser(app));
    }
}
