/*
 * Robolectric tests of signing in from the login screen by phone and password, by WeChat and by
 * Xiaomi, against a CloudServer held in the public static cloud. The class also holds helpers that
 * other test classes reuse. openLogin builds the screen with mainland China picked and the
 * agreement ticked, and logIn types the credentials and waits for the menu. waitFor and until poll
 * the main looper while network threads run, and started drains the record of started activities.
 * pointAtCloud runs before each test, so every screen built afterwards talks to this server.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.api.ApiConfig;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the login screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * Public and static so that ForgetPasswordActivityTest can set it and the static helpers here
     * can read it.
     */
    public static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    /** The app's server setting, before anything loads ApiUrls. */
    @Before
    public void pointAtCloud() throws Exception {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        FamilyLogin.freshProcess();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** The login screen as User_Welcome opens it, with the area picked and the agreement ticked. */
    public static User_Login openLogin() {
        // Set again here because other test classes call this helper without running this class's
        // @Before.
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        Intent intent = new Intent().putExtra("fromWhichActivity", 6).putExtra("iHealthId", "")
                .putExtra("mPassword", "").putExtra("rem_password", 0);
        User_Login login = Robolectric.buildActivity(User_Login.class, intent).setup().get();
        pickChinaAndAgree(login);
        return login;
    }

    /** On the login screen: the area text, mainland China in the area list, then the agreement ticked. */
    static void pickChinaAndAgree(User_Login login) {
        login.findViewById(R.id.area_select_text).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        // The area list's ids come from com.miot.service.R, while the row's click target comes
        // from the app's R.
        area.findViewById(com.miot.service.R.id.china).findViewById(R.id.rl_selectitem).performClick();
        area.findViewById(com.miot.service.R.id.btn_4_confirm).performClick();
        // Delivers the picker's result code and data back through the request the login screen
        // started.
        shadowOf(login).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        login.findViewById(R.id.login_check_box).performClick();
    }

    /** Runs the main looper while background threads work, until the screen starts the given activity or shows a dialog. */
    public static Intent waitFor(Activity from, Class<?> target) throws Exception {
        // Up to 300 rounds, each advancing the looper 50 ms and sleeping 10 ms: about 15 s of
        // looper time and 3 s of wall time.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(target.getName())) return next;
            // Any other started activity is popped so that the next peek can reach the ones
            // started after it.
            if (next != null) shadowOf(from).getNextStartedActivity();
            Dialog shown = ShadowDialog.getLatestDialog();
            // A showing dialog owned by this screen means the screen stopped with a message, so
            // the wait ends at once with null.
            if (shown != null && shown.isShowing() && shown.getOwnerActivity() == from) return null;
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper while background threads work, until the condition holds (at most about 10 s). */
    public static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition runs on the test thread after each 50 ms looper step, and the result is
        // false after 200 rounds; askCode ignores that result and checks the outcome itself.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The last activity of the given class started so far (from any screen), or null; the record of started activities is emptied. */
    public static Intent started(Class<?> target) {
        return started(target.getName());
    }

    static Intent started(String className) {
        Intent found = null;
        // Loops until getNextStartedActivity returns null, so the record is always empty
        // afterwards, even when a match was found early.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Keeps only the first matching intent handed out and skips intents that have no
            // component.
            if (found == null && next.getComponent() != null && next.getComponent().getClassName().equals(className)) found = next;
        }
        return found;
    }

    /** Logs in through the login screen; the main menu's intent, or null when the screen stays (a message shown). */
    public static Intent logIn(String phone, String password) throws Exception {
        User_Login login = openLogin();
        ((TextView) login.findViewById(R.id.login_account_edit)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // waitFor returns null on a message dialog or when its rounds run out.
        return waitFor(login, Act_Menu.class);
    }

    @Test
    public void phoneLoginStoresProfileAndFamilyAndOpensMenu() throws Exception {
        cloud.store().register("13800000004", ApiConfig.encodePassword("secret4"));
        Intent menu = logIn("13800000004", "secret4");
        assertEquals(Act_Menu.class.getName(), menu.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        // The local user row must carry the id the server gave the account, and that id must be
        // the current user and a member of the current family.
        int userId = UserLogic.getInstance(app).getUserByName("13800000004").getUserId();
        assertEquals(cloud.store().account("13800000004").id, userId);
        assertEquals(userId, ShaPreferLogic.getCurrentUserId(app));
        assertTrue(FamilyManager.getInstance().isMemberOfCurrentFamily(app, userId));
    }

    @Test
    public void phoneLoginWithATrailingSpaceOpensTheMenu() throws Exception {
        cloud.store().register("13800000024", ApiConfig.encodePassword("secret4"));
        // The account was registered without the trailing space, and typing the space must not
        // stop the login.
        Intent menu = logIn("13800000024 ", "secret4");
        assertNotNull(menu);
        assertEquals(Act_Menu.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessageAndStays() throws Exception {
        cloud.store().register("13800000014", ApiConfig.encodePassword("secret4"));
        User_Login login = openLogin();
        ((TextView) login.findViewById(R.id.login_account_edit)).setText("13800000014");
        ((TextView) login.findViewById(R.id.login_password_edit)).setText("wrong44");
        login.findViewById(R.id.login_button).performClick();
        assertNull(waitFor(login, Act_Menu.class));
        // The dialog that waitFor stopped on holds the refusal message checked next.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(2131821914), ((TextView) message.findViewById(2131297489)).getText().toString());
        assertFalse(login.isFinishing());
    }

    /** What the WeChat app hands back after the user allowed the sign-in (the SDK's message format). */
    static Intent weChatAnswer(String code) throws Exception {
        // A SendAuth response with the given code; toBundle writes its fields into the extras
        // below.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        resp.state = "none";
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // content, sdkVersion and the package name are passed both as their own extras and to the
        // checksum call, so a change to one must be made in both places.
        return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    @Test
    public void weChatSignInReachesTheMenuAsTheWeChatUser() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package with WeChat's package name with the package manager, so the login
        // button can hand off to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        User_Login login = openLogin();
        login.findViewById(R.id.weixinLogin).performClick();
        // The click must start WeChat's entry activity; started also clears the record for the
        // wait below.
        assertNotNull(started("com.tencent.mm.plugin.base.stub.WXEntryActivity"));
        Intent answer = weChatAnswer("code-from-wechat");
        // The answer targets the app's declared entry name, which resolves to
        // wechat.WXEntryActivity as the next assertion checks.
        answer.setClassName(RuntimeEnvironment.getApplication(), "iHealth.AiJiaKang.MI.wxapi.WXEntryActivity");
        assertEquals(wechat.WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(answer.getComponent(), 0).targetActivity);
        // Building the entry activity with the answer hands the code to the app, whose sign-in
        // then opens the menu from the login screen.
        Robolectric.buildActivity(wechat.WXEntryActivity.class, answer).setup();
        assertNotNull(waitFor(login, Act_Menu.class));
        Context app = RuntimeEnvironment.getApplication();
        String user = ShaPreferLogic.getCurrentUser(app);
        // The user name takes the form openId$*$unionId@weixin, built from the values held in
        // wechat.WeChatLogin.
        assertEquals(wechat.WeChatLogin.openId + "$*$" + wechat.WeChatLogin.unionId + "@weixin", user);
        assertEquals(cloud.store().account(user).id, ShaPreferLogic.getCurrentUserId(app));
        // The stored user's logo is the head image URL from the same sign-in.
        assertEquals(wechat.WeChatLogin.headImgUrl, UserLogic.getInstance(app).getUserByName(user).getLogo());
    }

    @Test
    public void xiaomiSignInReachesTheMenuAsTheMiAccountsUser() throws Exception {
        // Runs the whole Xiaomi sign-in from the launcher to the menu; afterwards only the current
        // user is checked.
        MiSignIn.signIn(cloud);
        Context app = RuntimeEnvironment.getApplication();
        String user = ShaPreferLogic.getCurrentUser(app);
        // The user name is the Mi account's user id with "@mi" appended.
        assertEquals(com.miot.api.MiotManager.getPeople().getUserId() + "@mi", user);
        assertEquals(cloud.store().account(user).id, ShaPreferLogic.getCurrentUserId(app));
    }
}
