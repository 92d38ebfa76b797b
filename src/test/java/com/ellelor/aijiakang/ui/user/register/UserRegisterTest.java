/*
 * Runs registration against a local CloudServer: phone number, image captcha, SMS code and
 * agreement box, then password, the add-member wizard, the family list and the main menu, checking
 * what the server stored at each stage. The server is started once per class and also placed in
 * UserLoginTest's static field, so the borrowed helpers openLogin, until and started reach the
 * same cloud. Before each test the server's base URL is stored as the HTTP setting and the process
 * is reset. The static helpers enterCode, waitForStart and alert are package-visible, and the
 * second test uses enterCode to show that an existing number or a wrong SMS code stops the flow on
 * the phone step with no account created.
 */
package com.ellelor.aijiakang.ui.user.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.New_Register_Add_Friend;
import com.ellelor.aijiakang.ui.user.login.UserLoginTest;
import com.ellelor.aijiakang.ui.user.login.User_Login;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.widget.CaptchaGenerator;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with phone, captcha and SMS code, then the add-member wizard and the family list. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    /**
     * Started once for the whole class on port 0 (a free port) and stopped after the last test.
     */
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
        // UserLoginTest's helpers read its own static cloud field, so this assignment makes them
        // talk to this server.
        UserLoginTest.cloud = cloud;
    }

    /** The app's server setting, before anything loads ApiUrls. */
    @Before
    public void pointAtCloud() throws Exception {
        // The URL is stored before FamilyLogin.freshProcess and before any screen is built,
        // matching the Javadoc: whatever reads the setting later picks up this server.
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        FamilyLogin.freshProcess();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Waits for the screen to start the given activity and returns its intent. */
    static Intent waitForStart(Class<?> target) throws Exception {
        // A one-element array because the lambda can capture only effectively final locals; the
        // condition stores the intent it finds as a side effect.
        final Intent[] started = {null};
        UserLoginTest.until(() -> (started[0] = UserLoginTest.started(target)) != null);
        return started[0];
    }

    /** The message of the alert the screen shows (not its progress dialog), or null. */
    static String alert() {
        // ProgressDialog is itself an AlertDialog, hence the extra exclusion; a dismissed alert
        // also yields null, so callers can poll until an alert appears.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    /** The register screen as the login screen opens it, with phone, captcha and the SMS code (null: the one sent) entered. */
    static User_Register enterCode(final String phone, String code) throws Exception {
        // The register screen is reached the way a user reaches it, from the login screen's
        // register link, and built from the intent that link started.
        User_Login login = UserLoginTest.openLogin();
        login.findViewById(R.id.textViewRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        User_Register register = Robolectric.buildActivity(User_Register.class, next).setup().get();
        ((TextView) register.findViewById(R.id.et_register_phone)).setText(phone);
        register.findViewById(R.id.tv_register_send_code).performClick();
        // Send code opens the captcha dialog; the typed value comes from CaptchaGenerator's
        // singleton, so it matches what the dialog drew.
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.dia_vcode_input)).setText(CaptchaGenerator.getInstance().getCode());
        captcha.findViewById(R.id.dia_vcode_confirm).performClick();
        // Waits for either outcome: the server recorded an SMS code for this phone, or the screen
        // shows an alert, as it does for an existing account.
        UserLoginTest.until(() -> cloud.lastSmsCode(phone) != null || alert() != null);
        ((TextView) register.findViewById(R.id.et_register_phone_code)).setText(code != null ? code : cloud.lastSmsCode(phone));
        // Ticks the agreement box last, so every caller gets a screen ready for the next step.
        register.findViewById(R.id.iv_agree_check).performClick();
        return register;
    }

    @Test
    public void registerThenAddMemberThenFamilyListThenMenu() throws Exception {
        final User_Register register = enterCode("13900000006", null);
        TextView agreement = register.findViewById(R.id.tv_register_agreement);
        // Collects every clickable span over the whole agreement text.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        for (ClickableSpan link : links) {
            link.onClick(agreement);
            // getNextStartedActivity consumes each start, so each link must start its own
            // WebViewActivity for this to pass.
            assertEquals(WebViewActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        }
        // Checked after the loop, so an agreement with no links fails here instead of passing an
        // empty loop.
        assertEquals(2, links.length);
        register.findViewById(R.id.tv_register_next).performClick();
        // The password section (shown through rl_register_code) appears only once the server has
        // accepted the SMS code.
        UserLoginTest.until(() -> register.findViewById(R.id.rl_register_code).isShown());
        ((TextView) register.findViewById(R.id.et_register_password)).setText("secret6");
        ((TextView) register.findViewById(R.id.et_register_password_confirm)).setText("secret6");
        register.findViewById(R.id.bt_register_register).performClick();
        Intent wizardIntent = waitForStart(AddFamilyPersonActivity.class);
        // The account exists on the server by the time the wizard starts.
        assertNotNull(cloud.store().account("13900000006"));
        AddFamilyPersonActivity wizard = Robolectric.buildActivity(AddFamilyPersonActivity.class, wizardIntent).setup().get();
        // The wizard shows one step at a time, so only the current step's next button is visible.
        assertTrue(wizard.findViewById(R.id.tv_name_next).isShown()); // one step at a time
        assertFalse(wizard.findViewById(R.id.tv_weight_next).isShown());
        wizard.findViewById(R.id.tv_name_next).performClick();
        wizard.findViewById(R.id.row_birthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.tv_birthday_next).performClick();
        wizard.findViewById(R.id.row_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        wizard.findViewById(R.id.tv_gender_next).performClick();
        wizard.findViewById(R.id.row_height).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.tv_height_next).performClick();
        wizard.findViewById(R.id.row_weight).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.tv_weight_next).performClick();
        Intent listIntent = waitForStart(New_Register_Add_Friend.class);
        // 170 is the height the picker opened with and was confirmed unchanged, saved into the
        // server profile.
        assertEquals(170, cloud.store().account("13900000006").profile.get("height").getAsInt());
        New_Register_Add_Friend list = Robolectric.buildActivity(New_Register_Add_Friend.class, listIntent).setup().get();
        list.findViewById(R.id.family_menu_text).performClick();
        assertEquals(Act_Menu.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The current user id in preferences equals the server's account id, and the local user
        // store has the user under the phone number.
        assertEquals(cloud.store().account("13900000006").id, ShaPreferLogic.getCurrentUserId(list));
        assertTrue(UserLogic.getInstance(list).loadUserByName("13900000006"));
    }

    @Test
    public void existingAccountOrWrongCodeIsRefusedOnThePhoneStep() throws Exception {
        // The number is registered on the server beforehand, with an empty password.
        cloud.store().register("13900000016", "");
        User_Register register = enterCode("13900000016", "");
        // No SMS code is sent for an existing number; the alert shows the user_existed text
        // instead.
        assertNull(cloud.lastSmsCode("13900000016"));
        assertEquals(register.getString(R.string.user_existed), alert());

        // A fresh number does get a code sent, but "12345" is typed in its place, so next brings
        // the invalid_code alert.
        register = enterCode("13900000026", "12345");
        register.findViewById(R.id.tv_register_next).performClick();
        UserLoginTest.until(() -> alert() != null);
        assertEquals(register.getString(R.string.invalid_code), alert());
        // The flow stays on the phone step and the server never creates the account.
        assertEquals(android.view.View.VISIBLE, register.findViewById(R.id.rl_register_phone).getVisibility());
        assertNull(cloud.store().account("13900000026"));
    }
}
