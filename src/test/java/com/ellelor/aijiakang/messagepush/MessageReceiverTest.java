/*
 * Drives push handling end to end: a real login through ResultsFixture against a CloudServer, then
 * notification clicks delivered through PushServer, checking which activity each pushType starts
 * and with which extras. The running helper sets the task list that ActivityManager reports. That
 * list decides whether the named screen opens directly (app in front), through the welcome screen
 * (not running) or through the login screen (behind another app, no user). push builds the JSON
 * payload, next settles the looper and takes the started intent, and running drains earlier
 * intents, so each check sees only its own.
 */
package com.ellelor.aijiakang.messagepush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ResultsFixture;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;
import com.ellelor.aijiakang.ui.user.FriendMessActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.ui.user.login.User_Welcome;
import com.xiaomi.mipush.sdk.PushServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * One server is shared by both tests; it is started before the class and stopped after it.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** After login the app registers for push and sets its alias; each pushType opens its screen, in front and not running. */
    @Test
    public void pushAfterLoginOpensTheScreenEachTypeNames() throws Exception {
        // Logs in through the real login screen, which also starts the push registration checked
        // below.
        Act_Menu menu = ResultsFixture.login(cloud, "13800000022");
        String userId = String.valueOf(ShaPreferLogic.getCurrentUserId(menu));
        // Polls for up to 300 settle rounds, each about 70 ms (50 ms of looper plus a 20 ms
        // sleep), and stops as soon as the cloud has recorded an alias for this user.
        for (int i = 0; i < 300 && cloud.store().pushAliases.get(userId) == null; i++) {
            ResultsFixture.settle(1); // MessageReceiverThread waits 5 s before it registers
        }
        // The local PushServer hands out a fixed registration id, and the app then sets the user
        // id as its alias, both on the device and in the cloud.
        assertEquals("local-reg-id", PushServer.regId(menu.getPackageName()));
        assertEquals(userId, PushServer.alias(menu.getPackageName()));
        assertEquals(userId, cloud.store().pushAliases.get(userId));

        // With Act_Menu on top of the app's own task, each push opens its target screen directly.
        running(Act_Menu.class);
        assertEquals(FriendMessActivity.class.getName(), push("PUSH_ADD_FRIEND_REQUEST", "").getComponent().getClassName());
        Intent result = push("PUSH_MEASURE", "data-7");
        assertEquals(Act_BP3M_Result.class.getName(), result.getComponent().getClassName());
        // The string userId from the JSON comes back as an int extra, and OtherInfo becomes
        // ItemdataId.
        assertEquals(Integer.parseInt(userId), result.getIntExtra("userid", 0));
        assertEquals("data-7", result.getStringExtra("ItemdataId"));
        Intent web = push("PUSH_ACT_REMIND", cloud.baseUrl() + "h5/dataPower?userId=" + userId);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The pushed URL is passed on with the user id appended as u and with a=1 added.
        assertEquals(cloud.baseUrl() + "h5/dataPower?userId=" + userId + "&u=" + userId + "&a=1", web.getStringExtra("webUrl"));
        Intent toMenu = push("PUSH_ADD_FRIENDS", "");
        assertEquals(Act_Menu.class.getName(), toMenu.getComponent().getClassName());
        // A push that opens the menu marks it with mipush=1.
        assertEquals(1, toMenu.getIntExtra("mipush", 0));

        running(null); // the app isn't running: the push opens the welcome screen
        // isFirstLaunch is cleared first, so the assertion below shows that this push path sets it
        // back to true.
        AppsDeviceParameters.isFirstLaunch = false;
        Intent welcome = push("PUSH_ADD_FRIEND_REQUEST", "");
        // The component names the package iHealth.AiJiaKang.MI, and the next check confirms that
        // this is the package under test.
        assertEquals(new ComponentName("iHealth.AiJiaKang.MI", User_Welcome.class.getName()), welcome.getComponent());
        assertEquals(menu.getPackageName(), welcome.getComponent().getPackageName());
        assertTrue(AppsDeviceParameters.isFirstLaunch);

        Map<String, String> act = new HashMap<>(); // an activity push opens its page through the welcome screen
        act.put("MESSAGE_TYPE", "ACT_PUSH");
        act.put("ACT_URL", cloud.baseUrl() + "h5/dataPower?userId=" + userId);
        act.put("ACT_TITLE", "Data");
        // An ACT_PUSH message arrives as key-value extras with empty content, unlike the JSON
        // pushes sent by push().
        PushServer.deliver(menu, PushServer.NOTIFICATION_CLICKED, "", act);
        Intent actWelcome = next();
        assertTrue(actWelcome.getBooleanExtra("FROM_PUSH_MESSAGE", false));
        assertEquals(act.get("ACT_URL"), actWelcome.getStringExtra("ACT_URL"));
        // A click starts one activity only; a second intent here would mean a duplicate start.
        assertNull(next());
    }

    /** With the app behind another one and nobody logged in yet, any push opens the login screen. */
    @Test
    public void pushWithTheAppInTheBackgroundAndNoUserOpensLogin() throws Exception {
        running(Act_Menu.class);
        Context app = RuntimeEnvironment.getApplication();
        // There are two tasks, with another app's task on top and this app's second, so the app
        // counts as in the background.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.topActivity = new ComponentName(app.getPackageName(), Act_Menu.class.getName());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(other);
        tasks.add(ours);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // In this state even a measurement push with data goes to login, and nothing else is
        // started after it.
        assertEquals(User_Login.class.getName(), push("PUSH_MEASURE", "data-1").getComponent().getClassName());
        assertNull(next());
    }

    /**
     * Sets the task list that ActivityManager returns: one task with top as its top activity, or
     * none when top is null. It then drains intents already started, so the next call to next()
     * returns only what follows.
     */
    private static void running(Class<?> top) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app.getPackageName(), top.getName());
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Builds the JSON content a click carries, with the current user id as userId, delivers it as
     * a clicked notification and returns the activity it starts, or null if none.
     */
    private static Intent push(String type, String otherInfo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String content = "{\"pushType\":\"" + type + "\",\"OtherInfoKey\":\"k\",\"OtherInfo\":\"" + otherInfo
                + "\",\"userId\":\"" + ShaPreferLogic.getCurrentUserId(app) + "\"}";
        PushServer.deliver(app, PushServer.NOTIFICATION_CLICKED, content, Collections.<String, String>emptyMap());
        return next();
    }

    /**
     * Runs two settle rounds before taking the next started intent, since the start can come from
     * work that is still queued on the looper or running on a background thread.
     */
    private static Intent next() throws Exception {
        ResultsFixture.settle(2);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
