/*
 * Robolectric tests of the forgotten-password flow: from the login screen, ask for an SMS code
 * through a captcha dialog, type a code and, when it is accepted, set a new password. The tests
 * share UserLoginTest.cloud because UserLoginTest's helpers (openLogin, started, until, logIn)
 * read the server from that field. pointAtCloud points the app at the server and resets process
 * state before each test. askCode drives the screens and returns once a toast or a started
 * activity shows the outcome. One test resets a password, and the other checks that a wrong code
 * and an expired code are both refused.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.api.ApiConfig;
import app.widget.CaptchaGenerator;
import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten-password screens, from the login screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // Written into UserLoginTest's static field, not a local one, because the helpers called
        // below read the server from there.
        UserLoginTest.cloud = CloudServer.start(0);
    }

    /** The app's server setting, before anything loads ApiUrls. */
    @Before
    public void pointAtCloud() throws Exception {
        ShaPreferLogic.setNormalHttp(UserLoginTest.cloud.baseUrl());
        FamilyLogin.freshProcess();
    }

    @AfterClass
    public static void stopCloud() {
        UserLoginTest.cloud.stop();
    }

    /** Opens the screen from the login screen, asks for a code through the captcha and types the given code (null: the one sent). */
    static ForgetPasswordActivity askCode(final String phone, String code) throws Exception {
        User_Login login = UserLoginTest.openLogin();
        login.findViewById(R.id.textViewForgetPassword).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                UserLoginTest.started(ForgetPasswordActivity.class)).setup().get();
        ((TextView) forget.findViewById(R.id.ibox_phone).findViewById(R.id.editText)).setText(phone);
        assertTrue(forget.findViewById(R.id.ibox_sms).findViewById(R.id.txt_get).isShown());
        forget.findViewById(R.id.ibox_sms).findViewById(R.id.txt_get).performClick();
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.dia_vcode_input)).setText(CaptchaGenerator.getInstance().getCode());
        // The last code before this request is kept so the check after it can prove a new code was
        // sent.
        final String before = UserLoginTest.cloud.lastSmsCode(phone);
        // Cleared so the wait below ends on the toast from this request and not on one left from
        // earlier.
        ShadowToast.reset();
        captcha.findViewById(R.id.dia_vcode_confirm).performClick();
        UserLoginTest.until(() -> ShadowToast.getLatestToast() != null);
        // For example, on the second askCode in the expiry test, before holds the first code, and
        // this passes only if the server issued a different one.
        assertTrue(UserLoginTest.cloud.lastSmsCode(phone) != null && !UserLoginTest.cloud.lastSmsCode(phone).equals(before));
        ((TextView) forget.findViewById(R.id.ibox_sms).findViewById(R.id.editText))
                .setText(code != null ? code : UserLoginTest.cloud.lastSmsCode(phone));
        ShadowToast.reset();
        forget.findViewById(R.id.btn_next_fpa).performClick();
        // The wait ends on either outcome: a toast when the code is refused, or a started activity
        // when the reset screen opens.
        UserLoginTest.until(() -> ShadowToast.getLatestToast() != null || shadowOf(forget).peekNextStartedActivity() != null);
        return forget;
    }

    @Test
    public void newPasswordFromSmsCodeLogsInAndOldOneNoLonger() throws Exception {
        // The password is registered in the encoded form the app sends, so logIn with the plain
        // text can match it.
        UserLoginTest.cloud.store().register("13700000007", ApiConfig.encodePassword("oldpass7"));
        ForgetPasswordActivity forget = askCode("13700000007", null);
        // started drains the record of started activities and hands back the reset screen's
        // intent.
        Intent resetIntent = UserLoginTest.started(ResetPasswordActivity.class);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        ((TextView) reset.findViewById(R.id.ib_passwod_rpa).findViewById(R.id.editText)).setText("newpass7");
        reset.findViewById(R.id.btn_confirm_rpa).performClick();
        UserLoginTest.until(() -> reset.isFinishing());
        assertTrue(reset.isFinishing());
        // logIn returns null when the login screen stays with a message, so the old password must
        // now fail.
        assertNull(UserLoginTest.logIn("13700000007", "oldpass7"));
        assertNotNull(UserLoginTest.logIn("13700000007", "newpass7"));
    }

    @Test
    public void wrongOrExpiredCodeIsRefusedAndStays() throws Exception {
        UserLoginTest.cloud.store().register("13700000017", ApiConfig.encodePassword("oldpass7"));
        // A fixed code is typed instead of the one sent, and it is expected to be refused.
        ForgetPasswordActivity forget = askCode("13700000017", "12345");
        assertNull(UserLoginTest.started(ResetPasswordActivity.class));
        assertEquals(forget.getString(R.string.user_account_msg_verification_code_error), ShadowToast.getTextOfLatestToast());
        // A lifetime of 0 ms makes the code sent by the next askCode expire at once, so even the
        // right code is refused.
        UserLoginTest.cloud.setSmsCodeLifetimeMillis(0);
        forget = askCode("13700000017", null);
        // Set back to 5 minutes (5 * 60 * 1000 = 300000 ms) right after the request, so later code
        // requests in this class get a code that lasts.
        UserLoginTest.cloud.setSmsCodeLifetimeMillis(5 * 60 * 1000L);
        assertNull(UserLoginTest.started(ResetPasswordActivity.class));
        assertEquals(forget.getString(R.string.user_account_msg_verification_code_error), ShadowToast.getTextOfLatestToast());
    }
}
