package com.ellelor.aijiakang.ui.user.login;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;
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
        User_Login screen = FamilyLogin.open(welcome, User_Login.class);
        // Outside China the third-party buttons are hidden: the user picks mainland China first.
        UserLoginTest.pickChinaAndAgree(screen);
        if (!screen.findViewById(R.id.login_mi_icon).isShown()) throw new AssertionError("no Xiaomi button");
        screen.findViewById(R.id.login_mi_icon).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Activity xiaomi = Robolectric.buildActivity(AuthorizeActivity.class, signIn.intent).setup().get();
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(xiaomi).getResultCode(), shadowOf(xiaomi).getResultIntent());
        return FamilyLogin.open(screen, Act_Menu.class);
    }

    /** Signs in with Xiaomi and opens My devices from the me tab, the location permission it asks for granted. */
    public static Act_BP_MyDevice_List myDevices(CloudServer cloud) throws Exception {
        Act_Menu menu = signIn(cloud);
        FamilyLogin.openTab(menu, 3);
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        menu.findViewById(R.id.usersetting_device).performClick();
        return FamilyLogin.open(menu, Act_BP_MyDevice_List.class);
    }
}
