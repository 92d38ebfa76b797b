package com.ellelor.aijiakang.ui.user.login;

import android.app.Activity;
import android.content.Intent;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** For the tests that need a Mi account: the Xiaomi sign-in from the login screen, as a user does it. */
public class MiSignIn {

    /** Signs in with Xiaomi from the login screen (area China, agreement ticked) and returns the running main menu, the "@mi" user current. */
    public static Act_Menu signIn(CloudServer cloud) throws Exception {
        FamilyLogin.freshProcess();
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        User_Login screen = Robolectric.buildActivity(User_Login.class).setup().get();
        screen.findViewById(R.id.login_check_box).performClick();
        screen.findViewById(R.id.login_mi_icon).performClick();
        // The login screen first asks for the region; the user picks mainland China.
        Intent area = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(area, Activity.RESULT_OK,
                new Intent().putExtra("NATIONAL_AREA", screen.getString(2131820877)));
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Activity xiaomi = Robolectric.buildActivity(AuthorizeActivity.class, signIn.intent).setup().get();
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(xiaomi).getResultCode(), shadowOf(xiaomi).getResultIntent());
        return Robolectric.buildActivity(Act_Menu.class, FamilyLogin.waitForStart(screen, Act_Menu.class)).setup().get();
    }
}
