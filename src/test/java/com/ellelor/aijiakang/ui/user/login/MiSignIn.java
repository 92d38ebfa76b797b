package com.ellelor.aijiakang.ui.user.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.util2.AppUtils;
import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** For the tests that need a Mi account: from the launcher, the Xiaomi sign-in, as a user does it. */
public class MiSignIn {

    /** Starts the app, agrees to the privacy terms and signs in with Xiaomi (area China, agreement ticked) and returns the running main menu, the "@mi" user current. */
    public static Act_Menu signIn(CloudServer cloud) throws Exception {
        FamilyLogin.freshProcess();
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        // The launcher: the privacy terms agreed, the version seen before (no intro pages), on to the login screen.
        AppConfig.getInstance().putConfigValue(RuntimeEnvironment.getApplication(), "config_AppVersion",
                AppUtils.getAppVersionName(RuntimeEnvironment.getApplication()));
        User_Welcome welcome = Robolectric.buildActivity(User_Welcome.class).setup().get();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).performClick();
        User_Login screen = Robolectric.buildActivity(User_Login.class, FamilyLogin.waitForStart(welcome, User_Login.class)).setup().get();
        // Outside China the third-party buttons are hidden: the user picks mainland China first.
        screen.findViewById(R.id.area_select_text).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        area.findViewById(com.miot.service.R.id.china).findViewById(R.id.rl_selectitem).performClick();
        area.findViewById(com.miot.service.R.id.btn_4_confirm).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        screen.findViewById(R.id.login_check_box).performClick();
        if (!screen.findViewById(R.id.login_mi_icon).isShown()) throw new AssertionError("no Xiaomi button");
        screen.findViewById(R.id.login_mi_icon).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Activity xiaomi = Robolectric.buildActivity(AuthorizeActivity.class, signIn.intent).setup().get();
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(xiaomi).getResultCode(), shadowOf(xiaomi).getResultIntent());
        return Robolectric.buildActivity(Act_Menu.class, FamilyLogin.waitForStart(screen, Act_Menu.class)).setup().get();
    }
}
