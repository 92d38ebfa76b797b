/*
 * Checks that accepting the consent dialog on the welcome screen leads the app to fetch its remote
 * configuration. One config entry is seeded in the stub cloud and the app is pointed at the stub.
 * The test then polls until the entry's value is visible through AppConfig.
 */
package app.cloud;

import android.app.Dialog;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.user.login.User_Welcome;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static com.ellelor.aijiakang.ResultsFixture.settle;
import static org.junit.Assert.assertEquals;

/** The app config the cloud holds is fetched when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigDownloadThreadTest {
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theStartFetchesTheAppConfig() throws Exception {
        // Points the app's requests at the stub's port before the welcome screen starts.
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        JsonObject entry = new JsonObject();
        entry.addProperty("AppType", "ajk");
        entry.addProperty("Key", "config_MiState");
        entry.addProperty("Value", "1");
        entry.addProperty("TS", 1700000000L);
        // Added while holding the store's monitor, the same lock the tests take when reading its
        // lists.
        synchronized (cloud.store()) {
            cloud.store().appConfigs.add(entry);
        }
        User_Welcome welcome = Robolectric.buildActivity(User_Welcome.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.positive_button).performClick(); // the user agrees; the app starts
        // Polls at most 100 rounds, stopping once the flag reads as enabled.
        for (int i = 0; i < 100 && !AppConfig.getInstance().isMiStateEnabled(welcome); i++) settle(1);
        assertEquals("1", AppConfig.getInstance().getConfigValue(welcome, "config_MiState"));
    }
}
