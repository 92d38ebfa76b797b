/*
 * Tests Act_Menu under a zh-rCN configuration against a CloudServer shared by the class. Before
 * each test FamilyLogin.freshProcess runs, the app is pointed at the server and the China region
 * is stored. Each test then seeds either a guest or a logged-in account, opens the menu as the
 * login screen does and drives its tab bar. The checks cover tab switching, the
 * feedback-then-rating prompts on the family tab, and the privacy dialog that must be accepted
 * before the cloud records agreement.
 */
package com.ellelor.aijiakang.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.FeedBackActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog.FeedbackDialog;
import app.dialog.PrivacyDialog;
import app.dialog.RateDialog;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FamilyMember;
import app.model3.UserInfo;
import app.model3.UserToken;
import app.util2.AppUtils;
import appsupport.RegionHelper;
import cloudstub.CloudServer;
import cloudstub.CloudStore;
import cloudstub.FriendHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu: its tab bar and the prompts it shows by itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class Act_MenuTest {
    static CloudServer cloud;
    Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void seedUser() throws Exception {
        FamilyLogin.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Points the app's HTTP base at this server before any screen opens, so the menu's cloud
        // calls reach it.
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        // The region is stored from the same string resource the app holds for China.
        RegionHelper.storeRegion(app.getString(R.string.china));
    }

    /** What a login leaves behind: the user with its token and family, the current user. */
    private CloudStore.Account login(String phone) {
        CloudStore.Account account = cloud.store().register(phone, "x");
        // Tokens are issued on the server first, so the access token copied into the local
        // UserToken is one the server knows.
        cloud.store().issueTokens(account);
        UserInfo user = new UserInfo();
        user.setUserName(phone);
        user.setUserId(account.id);
        UserLogic.getInstance(app).addUser(user);
        UserToken token = new UserToken();
        token.setIHealthId(phone);
        token.setAccessToken(account.accessToken);
        AppUtils.getInstance(app).saveUserToken(phone, token);
        FamilyMember me = new FamilyMember();
        me.setUserId(account.id);
        FamilyManager.getInstance().syncFamilyWithCreator(app, null, new ArrayList<FamilyMember>(Collections.singletonList(me)), 0);
        ShaPreferLogic.setCurrentUser(app, phone);
        ShaPreferLogic.setCurrentUserId(app, account.id);
        return account;
    }

    /**
     * A guest is a local user named Guest with no server account; the current user id is not set
     * here.
     */
    private void guest() {
        UserInfo user = new UserInfo();
        user.setUserName("Guest");
        UserLogic.getInstance(app).addUser(user);
        ShaPreferLogic.setCurrentUser(app, "Guest");
    }

    /** Opens the menu as the login screen does. */
    private Act_Menu openMenu() {
        // fromWhichActivity 1 is the extra the login path passes. The looper then runs for a
        // second so the menu's posted start-up work is done before the menu is returned.
        Intent intent = new Intent(app, Act_Menu.class).putExtra("fromWhichActivity", 1);
        Act_Menu menu = Robolectric.buildActivity(Act_Menu.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return menu;
    }

    private static View tab(Act_Menu menu, int index) {
        // The tabs are the children of main_tab's first child; indexes 0 to 3 match the pager
        // pages checked in tabBarSwitchesThePages.
        return ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(index);
    }

    /**
     * Returns the latest dialog cast to the given type, and fails unless it is of that type and
     * still showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    @Test
    public void tabBarSwitchesThePages() {
        guest();
        Act_Menu menu = openMenu();
        assertEquals(0, menu.mainPager.getCurrentItem());
        // The tabs are clicked out of order, so each click moves the pager to a page it was not
        // on.
        for (int i : new int[]{2, 1, 3, 0}) {
            tab(menu, i).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(i, menu.mainPager.getCurrentItem());
        }
    }

    @Test
    public void familyTabAsksForFeedbackThenRatingWhenTheCloudAsksAndTheCountIsBelowTwo() throws Exception {
        CloudStore.Account account = login("13800000032");
        // The server is told to ask this account for a rating.
        FriendHandler.book(cloud.store()).askedToRate.add(account.id);
        Act_Menu menu = openMenu();
        // Waits up to 3 s (100 × 30 ms) for the menu's background request to store the evaluation
        // flag before the family tab is opened.
        for (int i = 0; i < 100 && !ShaPreferLogic.isEvaluated(app); i++) Thread.sleep(30);
        tab(menu, 2).performClick();
        // The first visit shows the feedback dialog. Declining it leads to the rating dialog, and
        // declining that brings the count to 1.
        shown(FeedbackDialog.class).findViewById(R.id.dia_cancel).performClick();
        shown(RateDialog.class).findViewById(R.id.dia_rate_cancel).performClick();
        assertEquals(1, ShaPreferLogic.getCount(app));
        tab(menu, 1).performClick();
        // Leaving and reentering the family tab shows the prompt again while the count is below
        // two.
        tab(menu, 2).performClick();
        shown(FeedbackDialog.class).findViewById(R.id.dia_feedback).performClick();
        // Choosing feedback opens FeedBackActivity and brings the count to 2.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ShaPreferLogic.getCount(app));
        tab(menu, 1).performClick();
        tab(menu, 2).performClick();
        // With the count at 2 no new prompt appears; the latest dialog is the earlier one, which
        // is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void policyDialogShowsUntilTheUserAgrees() throws Exception {
        CloudStore.Account account = login("13800000031");
        Act_Menu menu = openMenu();
        // Polls up to 100 times, sleeping and running the looper each time, until a PrivacyDialog
        // is the latest dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof PrivacyDialog); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        PrivacyDialog policy = shown(PrivacyDialog.class);
        // Both checkboxes are ticked before confirm is pressed, and the dialog then closes.
        policy.findViewById(R.id.dia_privacy_checkbox_agree).performClick();
        policy.findViewById(R.id.dia_privacy_checkbox_privacy).performClick();
        policy.findViewById(R.id.dia_btn_confirm).performClick();
        assertFalse(policy.isShowing());
        // Agreement reaches the server asynchronously, so the test waits up to 3 s for the
        // account's flag before it checks the local flag as well.
        for (int i = 0; i < 100 && !account.policyAgreed; i++) Thread.sleep(30);
        assertTrue(account.policyAgreed);
        assertTrue(ShaPreferLogic.isPolicyAgreed(app));
    }
}
