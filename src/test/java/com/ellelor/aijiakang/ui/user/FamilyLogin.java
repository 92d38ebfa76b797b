package com.ellelor.aijiakang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.login.User_Login;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** For the family and friends tests: a user registered on the cloud stand-in logs in through the login screen. */
public class FamilyLogin {

    /** Registers the phone (password "secret1") on the stand-in unless it is there, logs in, and returns the main menu. */
    public static Act_Menu login(CloudServer cloud, String phone) throws Exception {
        freshProcess();
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        if (cloud.store().account(phone) == null) {
            cloud.store().register(phone, "e52d98c459819a11775936d8dfbb7929"); // md5 of the password, as the app sends it
        }
        User_Login screen = Robolectric.buildActivity(User_Login.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_account_edit)).setText(phone);
        ((TextView) screen.findViewById(R.id.login_password_edit)).setText("secret1");
        screen.findViewById(R.id.login_check_box).performClick();
        screen.findViewById(R.id.login_button).performClick();
        // The login screen first asks for the region; the user picks mainland China.
        Intent area = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(area, Activity.RESULT_OK,
                new Intent().putExtra("NATIONAL_AREA", screen.getString(2131820877)));
        return Robolectric.buildActivity(Act_Menu.class, waitForStart(screen, Act_Menu.class)).setup().get();
    }

    /**
     * Each test has a new Application (as a new process would), but the JVM keeps the app's
     * singletons, which hold the previous test's context and database: they are dropped here.
     */
    public static void freshProcess() throws Exception {
        String[] names = {"app.logic.FamilyManager", "app.logic.UserLogic", "app.logic.FriendLogic", "app.logic.TokenLogic",
                "app.logic.BpDataListLogic", "app.logic.NameLogic", "app.logic.EventTaskLogic", "app.logic.UnitLogic",
                "app.logic.CloudBpLogic", "app.account.AccountClient", "app.account.BpCloudSync", "app.account.Bp3mCloudApi",
                "app.util2.AppUtils", "app.database2.IHealthDatabaseHelper", "app.database2.DatabaseManager", "app.logic.AppConfig",
                "provider2.ConfigProvider", "app.provider2.ProviderSingleton", "app.cloud.FamilyDoctorChecker"};
        for (String name : names) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                boolean singleton = f.getType() == c || f.getType() == android.database.sqlite.SQLiteDatabase.class;
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && singleton) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Waits until from starts the given screen and builds it as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, waitForStart(from, screen)).setup().get();
    }

    /** Waits for the screen to start the given activity (others it starts on the way are passed by). */
    public static Intent waitForStart(Activity from, Class<?> target) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(target.getName())) return next;
            Thread.sleep(20);
        }
        throw new AssertionError(from + " started no " + target.getSimpleName());
    }

    /** Taps a tab of the main menu's tab bar (0 measure, 1 results, 2 family, 3 me). */
    public static void openTab(Act_Menu menu, int index) throws Exception {
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(R.id.main_tab)).getChildAt(0);
        bar.getChildAt(index).performClick();
        settle(20);
    }

    /** Runs the main looper while background work (threads, AsyncTasks, the stand-in) finishes. */
    public static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
