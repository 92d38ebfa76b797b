package com.ellelor.aijiakang;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.aijiakang.ui.user.login.User_Login;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.account.BpCloudSync;
import app.cloud.EntityConverter;
import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.model3.BpRecord;
import app.util2.AppUtils;
import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** For the results tests: a user logged in through the login screen, with readings kept as the app keeps them. */
public class ResultsFixture {

    /** Logs in through the login screen (the account made in the stand-in first) and returns the main menu it opens. */
    public static Act_Menu login(CloudServer cloud, String phone) throws Exception {
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        // the voice clips play as on a phone (short clips that end), so the result screen's voice runs its course
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        cloud.store().register(phone, "e52d98c459819a11775936d8dfbb7929"); // md5 of "secret1", as the app sends it
        User_Login screen = Robolectric.buildActivity(User_Login.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_account_edit)).setText(phone);
        ((TextView) screen.findViewById(R.id.login_password_edit)).setText("secret1");
        screen.findViewById(R.id.login_check_box).performClick();
        screen.findViewById(R.id.login_button).performClick();
        Intent area = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(area, Activity.RESULT_OK,
                new Intent().putExtra("NATIONAL_AREA", screen.getString(R.string.nationalArea)));
        Act_Menu menu = Robolectric.buildActivity(Act_Menu.class, waitForStart(screen, Act_Menu.class)).setup().get();
        settle(20);
        return menu;
    }

    /**
     * A reading of the current user as the measuring screen makes it (Act_BP3M_Test.saveResult's fields), saved in
     * TB_BPResult when save is set and sent to the cloud with the app's own upload (BpCloudSync) when upload is set.
     */
    public static BpRecord reading(Activity a, int sys, int dia, int pulse, long time, boolean save, boolean upload) throws Exception {
        BpRecord r = new BpRecord();
        String id = "A4C138000001" + pulse + time;
        r.setBpMeasureId(id);
        r.setBpmDeviceId("A4C138000001");
        r.setBpDataId(id);
        r.setDeviceType("BP3");
        r.setIHealthCloud(ShaPreferLogic.getCurrentUser(a));
        r.setSys(sys);
        r.setDia(dia);
        r.setPulse(pulse);
        r.setBpLevel(Act_BP3M_Test.getBloodPressureLevel(dia, sys));
        r.setIsIhb(0);
        r.setWavelet("12A34A5");
        r.setMeasureType(0);
        r.setBpMeasureDate(time);
        r.setBpNote("");
        r.setWho(r.getBpLevel());
        r.setChangeType(1);
        r.setDataCreatTime(time);
        r.setLastChangeTime(time);
        r.setTimeZone(AppUtils.getTimeZoneOffsetHours());
        r.setTemp("");
        r.setWeather("");
        r.setHumidity("");
        r.setVisibility("");
        r.setBpUsedUserId(ShaPreferLogic.getCurrentUserId(a));
        r.setNoteChangeTime(0L);
        r.setTakePill(-1);
        r.setPersonalized("");
        r.setIsDisplay(1);
        if (save) {
            DatabaseManager.getInstance(a).insertRecord("TB_BPResult", r);
        }
        if (upload) {
            String un = ShaPreferLogic.getCurrentUser(a);
            ArrayList<ModelBPData> list = new ArrayList<ModelBPData>();
            list.add(EntityConverter.toBpEntity(r));
            if (!BpCloudSync.getInstance(a).uploadBp(un, AppUtils.getInstance(a).getUserToken(un).getAccessToken(), "", list)) {
                throw new AssertionError("upload refused");
            }
        }
        return r;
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

    /** Runs the main looper while background work (threads, AsyncTasks, the stand-in) finishes. */
    public static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
