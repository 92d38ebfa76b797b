/*
 * Three checks on turning a blood-pressure reading into what the result screen shows. The first
 * feeds boundary pairs straight into the level function and the advice lookup. The second splits a
 * letter-separated wavelet string into numbers. The third logs in as a guest through the area
 * picker and opens the result screen with bare values. It then polls until text fetched from the
 * local cloud server appears. That test points the app's HTTP base at the server before any screen
 * is built, and stops the server in a finally block so a failed assertion still frees it.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.content.Context;
import android.content.Intent;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.login.User_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;
import level.LevelTextProvider;

import static com.ellelor.aijiakang.ui.bp3test.BpMeasureTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules behind a measured result: a reading's level and advice, and the result (with the cloud's interpretation) of a guest outside the default region. */
@RunWith(RobolectricTestRunner.class)
public class Act_BP3M_ResultTest {

    @Test
    public void levelIsTheMoreSevereBandOfTheTwoPressuresAndHasItsAdvice() {
        // Each row is {diastolic, systolic, expected level}, with lower levels more severe. Each
        // pair sits at a band edge: 79 and 80 diastolic, 119 and 120 systolic, and so on. The
        // level is the smaller of the two pressures' levels. For 90/120, diastolic 90 alone gives
        // 3 and systolic 120 alone gives 5, so the expected level is 3. For 85/129 it is min(4, 5)
        // = 4.
        int[][] diaSysLevel = {{79, 119, 6}, {80, 119, 5}, {79, 120, 5}, {85, 129, 4}, {84, 130, 4}, {90, 120, 3},
                {80, 159, 3}, {100, 120, 2}, {79, 160, 2}, {110, 120, 1}, {79, 180, 1}};
        for (int[] c : diaSysLevel) {
            // The message names the failing pair as "dia/sys", so a broken row is easy to find.
            assertEquals(c[0] + "/" + c[1], c[2], Act_BP3M_Test.getBloodPressureLevel(c[0], c[1]));
        }
        Context context = RuntimeEnvironment.getApplication();
        String[] advice = context.getResources().getStringArray(R.array.plugin_level_advice);
        // Levels index the plugin_level_advice array directly, so level 3 gets element 3. A level
        // past the table, such as 7, yields the empty string rather than an error.
        assertEquals(advice[3], LevelTextProvider.getLevelText(context, 3));
        assertEquals("", LevelTextProvider.getLevelText(context, 7));
    }

    @Test
    public void detailWaveReadsEveryFieldOfTheWavelet() {
        // The trailing separator after 50 adds no empty or zero element, so exactly five fields
        // come back.
        assertArrayEquals(new int[]{10, 20, 30, 40, 50}, app.util2.AppUtils.splitToIntArray("10A20A30A40A50A"));
    }

    @Test
    public void outsideTheDefaultRegionTheResultShowsTheValuesTheCuffGave() throws Exception {
        // The server is started before the try so that the finally block always has an instance to
        // stop.
        CloudServer cloud = CloudServer.start(0);
        try {
            // This must run before the login screen is built so that every request from the guest
            // flow reaches the local server.
            ShaPreferLogic.setNormalHttp(cloud.baseUrl());
            // the voice clips play as on a phone (short clips that end), so the result screen's voice runs its course
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
            User_Login login = Robolectric.buildActivity(User_Login.class).setup().get();
            login.findViewById(R.id.guest_login_icon).performClick();
            // The guest icon starts the area picker for a result. Its intent is reused below to
            // deliver that result back to the same login screen.
            Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
            AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
            // Passing false selects an area other than the default one, which is the branch this
            // test covers.
            area.selectArea(false);
            area.findViewById(com.miot.service.R.id.btn_4_confirm).performClick();
            // Robolectric does not route results between separately built activities, so the
            // picker's result code and intent are handed back by hand.
            shadowOf(login).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
            FamilyLogin.waitForStart(login, Act_Menu.class);

            // What Act_BP3M_Test hands on outside the default region: the values, no stored row.
            Intent shown = new Intent(login, Act_BP3M_Result.class).putExtra("fromWhichActivity", 12)
                    .putExtra("userid", -1).putExtra("BP_VALUES", new int[]{150, 95, 70, 0});
            // The extras carry systolic, diastolic and pulse in that order. The three assertions
            // below read them back in the same order.
            Act_BP3M_Result result = Robolectric.buildActivity(Act_BP3M_Result.class, shown).setup().get();
            assertEquals("150", text(result, R.id.bp_result_sys_value));
            assertEquals("95", text(result, R.id.bp_result_dia_value));
            assertEquals("70", text(result, R.id.bp_result_pulse_value));
            // A 150/95 reading falls in level 3 by the table above, and this assertion pins the
            // label the screen shows for it.
            assertEquals(result.getString(R.string.bp_level_two), text(result, R.id.bp_result_level));
            // the cloud's interpretation of this reading (mild, pulse 70) is shown
            for (int i = 0; i < 100 && !text(result, R.id.bp_result_text).contains("轻度"); i++) FamilyLogin.settle(1);
            String advice = text(result, R.id.bp_result_text);
            assertTrue(advice, advice.contains("轻度") && advice.contains("70"));
        } finally {
            cloud.stop();
        }
    }
}
