/*
 * Covers the main menu's settings tab for a user whose login state is written straight into local
 * storage instead of typed in. The stub cloud gets an account with a second family member and
 * fresh tokens, and the local user, unit row, token, family, current user and region are seeded to
 * match. Each test opens the menu, switches to the tab and drives a row's screen: switching the
 * current member, choosing kPa, saving a server address, sending feedback with a photo, and
 * showing the doctor row by expiry. ApiUrls is restored after each test because saving an address
 * changes it.
 */
package app.usersetting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.internet.InternetSetActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.DoctorServiceActivity;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.aijiakang.ui.user.FeedBackActivity;
import com.ellelor.aijiakang.ui.user.PerfectSetting;
import com.ellelor.aijiakang.ui.user.SelectFamilyActivity;
import com.ellelor.aijiakang.ui.user.SystemPictureShop;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api2.ApiUrls;
import app.cloud.FamilyDoctorChecker;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.DailyActivityRecord;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.UserInfo;
import app.model3.UserToken;
import app.util2.AppUtils;
import appsupport.RegionHelper;
import cloudstub.CloudServer;
import cloudstub.CloudStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab of the main menu ("我的") and the screens its rows open, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
// Native graphics decode the picked photo through FileDescriptor, which Java 17 keeps closed.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UserSettingFragmentTest {
    static final String PHONE = "13800000009";
    /**
     * Shared by all tests of the class, so the account registered in the first setup is found
     * again in later ones.
     */
    static CloudServer cloud;
    Application app;
    int ownerId, memberId;
    Act_Menu menu;
    /**
     * Kept so tests can pause and resume the menu to make it reload what a screen changed.
     */
    ActivityController<Act_Menu> menuController;
    /**
     * The request addresses as they stand after pointing the app at the stub, put back after each
     * test.
     */
    String baseUrl, actUrl;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @After
    public void restoreServer() {
        // ApiUrls outlives the test (one class loader for all test classes).
        ApiUrls.baseUrl = baseUrl;
        ApiUrls.actUrl = actUrl;
    }

    @Before
    public void seedLogin() throws Exception {
        FamilyLogin.freshProcess();
        app = RuntimeEnvironment.getApplication();
        ShaPreferLogic.setNormalHttp(cloud.baseUrl());
        // Read after setNormalHttp, so the saved pair already refers to the stub.
        baseUrl = ApiUrls.baseUrl;
        actUrl = ApiUrls.actUrl;
        // What the start does once the privacy terms are accepted.
        AppsDeviceParameters.getInstance().initApp();
        // The account in the cloud, then what a phone login leaves: the user, its unit and token,
        // its family, the current user and the region.
        CloudStore.Account owner = cloud.store().account(PHONE);
        // Registered only on the first run; addMember gives the family a second member, and the
        // policy is marked as agreed.
        if (owner == null) {
            owner = cloud.store().register(PHONE, "secret1");
            cloud.store().addMember(owner, new JsonObject());
            owner.policyAgreed = true;
        }
        // Tokens are issued on every run and copied into the local token below, so the local token
        // matches the stub's current ones.
        cloud.store().issueTokens(owner);
        ownerId = owner.id;
        // The second id in the family's member list is used as the other member to switch to.
        memberId = cloud.store().family(owner).memberIds.get(1);
        UserInfo user = new UserInfo();
        user.setUserName(PHONE);
        user.setUserId(ownerId);
        UserLogic.getInstance(app).addUser(user);
        // The unit row sets only the source id, so the stored unit is the default 0, which the
        // settings screen shows as mmHg.
        DailyActivityRecord unit = new DailyActivityRecord();
        unit.setSourceId(PHONE);
        UnitLogic.getInstance(app).addUnit(unit);
        UserToken token = new UserToken();
        token.setIHealthId(PHONE);
        token.setAccessToken(owner.accessToken);
        token.setRefreshToken(owner.refreshToken);
        AppUtils.getInstance(app).saveUserToken(PHONE, token);
        FamilyInfo family = new FamilyInfo();
        family.setFamilyId(owner.familyId);
        family.setCreaterId(ownerId);
        List<FamilyMember> members = new ArrayList<FamilyMember>();
        members.add(member(owner.familyId, ownerId, "Tom"));
        members.add(member(owner.familyId, memberId, "Lily"));
        FamilyManager.getInstance().syncFamilyWithCreator(app, family, members, 0);
        ShaPreferLogic.setCurrentUser(app, PHONE);
        ShaPreferLogic.setCurrentUserId(app, ownerId);
        RegionHelper.storeRegion(app.getString(R.string.china));
    }

    private static FamilyMember member(int familyId, int id, String name) {
        FamilyMember m = new FamilyMember();
        m.setFamilyId(familyId);
        m.setUserId(id);
        m.setFamilyRemark(name);
        return m;
    }

    /** Starts the main menu and taps its fourth tab. */
    private void openTab() throws Exception {
        menuController = Robolectric.buildActivity(Act_Menu.class).setup();
        menu = menuController.get();
        // The tab bar's first child holds the tabs; index 3 is the fourth tab, and the pager must
        // end on page 3.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.main_tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        settle(menu, 10);
        assertEquals(3, menu.mainPager.getCurrentItem());
    }

    /** Runs the main looper and lets background threads finish their work. */
    private static void settle(Activity activity, int rounds) throws Exception {
        // Each round advances the main looper by 50 ms of simulated time, then sleeps 20 ms of
        // real time so background threads can post their results; 10 rounds give 500 ms of looper
        // time.
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps a view of the tab and returns the screen it starts. */
    private <T extends Activity> T open(int viewId, Class<T> screen) throws Exception {
        menu.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // the class check fails fast if the tap started another screen.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private String header() {
        return ((TextView) menu.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void pickedMemberBecomesTheCurrentOne() throws Exception {
        openTab();
        assertEquals("Family leader: Tom", header());
        SelectFamilyActivity select = open(R.id.user_setting_header, SelectFamilyActivity.class);
        ListView list = select.findViewById(R.id.list_select_family_members);
        // The member list fills in later, so it is polled until it holds two entries.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) settle(select, 1);
        // Position 1 picks the second entry; confirm stores it as the current user and closes the
        // picker.
        list.performItemClick(null, 1, 1);
        select.findViewById(R.id.button_title_right_confirm_bogu).performClick();
        assertTrue(select.isFinishing());
        assertEquals(memberId, ShaPreferLogic.getCurrentUserId(app));
        // Pausing and resuming makes the menu read the current user again, so the header shows the
        // picked member's remark.
        menuController.pause().resume();
        settle(menu, 10);
        assertEquals("Family leader: Lily", header());
    }

    @Test
    public void kPaChangesHowTheLatestReadingShows() throws Exception {
        JsonObject reading = new JsonObject();
        reading.addProperty("OwnerId", ownerId);
        reading.addProperty("ChangeType", 0);
        // The reading is dated a minute before now and gets a data id that stays unique in the
        // store shared across tests.
        reading.addProperty("MeasureTime", System.currentTimeMillis() / 1000 - 60);
        reading.addProperty("PhoneDataID", "kpa-" + System.nanoTime());
        reading.addProperty("HP", 120);
        reading.addProperty("LP", 81);
        reading.addProperty("HR", 70);
        reading.addProperty("BPL", 1);
        synchronized (cloud.store()) {
            cloud.store().bpReadings.add(reading);
        }
        openTab();
        PerfectSetting prefs = open(R.id.usersetting_perfect, PerfectSetting.class);
        // The seeded unit 0 shows as mmHg; tapping kPa moves the check mark.
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.image_setting_mmHg).getVisibility());
        prefs.findViewById(R.id.text_setting_kPa).performClick();
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.image_setting_kPa).getVisibility());
        prefs.finish();
        // The results tab shows the latest reading in the chosen unit.
        ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(1).performClick();
        TextView value = menu.findViewById(R.id.tv_host_value);
        // Polls until the value carries a decimal point, as the kPa text does. At about 0.1333 kPa
        // per mmHg, 120 gives 15.999, shown as 16.0, and 81 gives 10.799, shown as 10.8.
        for (int i = 0; i < 100 && !value.getText().toString().contains("."); i++) settle(menu, 1);
        assertEquals("16.0/10.8", value.getText().toString());
        assertEquals("kPa", ((TextView) menu.findViewById(R.id.tv_bp_units)).getText().toString());
    }

    /** Saves an address on the server-address screen the tab opens. */
    private InternetSetActivity saveServer(String url) throws Exception {
        // The same address is typed into both inputs; the test later reads the port input back to
        // see what the screen kept.
        InternetSetActivity server = open(R.id.usersetting_layoutsize, InternetSetActivity.class);
        ((TextView) server.findViewById(R.id.portInput)).setText(url);
        ((TextView) server.findViewById(R.id.hostInput)).setText(url);
        server.findViewById(R.id.saveButton).performClick();
        return server;
    }

    /** Opens feedback from the tab, picks the BP3L cuff and writes the text. */
    private FeedBackActivity writeFeedback(String text) throws Exception {
        FeedBackActivity feedback = open(R.id.usersetting_feedback, FeedBackActivity.class);
        feedback.findViewById(R.id.feedback_activity_layout_bp3l).performClick();
        ((TextView) feedback.findViewById(R.id.feedback_activity_edit)).setText(text);
        return feedback;
    }

    @Test
    public void savedServerAddressIsUsedByTheNextRequest() throws Exception {
        openTab();
        // A loopback address on port 1, where the feedback request is expected to fail instead of
        // reaching the stub.
        String nowhere = "http://127.0.0.1:1/";
        InternetSetActivity server = saveServer(nowhere);
        assertEquals(nowhere, ShaPreferLogic.getNormalHttp());
        assertEquals(nowhere, ((TextView) server.findViewById(R.id.portInput)).getText().toString());
        // Cleared so the polling below waits for the toast from the submit, not an earlier one.
        ShadowToast.reset();
        FeedBackActivity feedback = writeFeedback("no answer");
        feedback.findViewById(R.id.feedback_activity_submit_btn).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) settle(feedback, 1);
        // The toast uses a custom view, so its text is read from that view's text field.
        assertEquals("提交失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview1)).getText().toString());
        // The stub received no issue, so the request went to the saved address and not to the
        // stub.
        assertTrue(cloud.store().issues.isEmpty());
    }

    @Test
    public void feedbackWithAPhotoReachesTheCloud() throws Exception {
        openTab();
        saveServer(cloud.baseUrl());
        FeedBackActivity feedback = writeFeedback("cuff does not inflate");
        // The add tile offers camera or gallery; the gallery answers with a picture file.
        ViewGroup tiles = feedback.findViewById(R.id.feedback_activity_image_container);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // The option row is taken straight from the adapter; index 1 is the gallery choice, which
        // the app answers with a GET_CONTENT request.
        options.getAdapter().getView(1, null, options).findViewById(R.id.label).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "cuff.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 picture compressed as JPEG gives the app a real image file to decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivered as the result of the pick request, as the gallery would deliver it.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(feedback, 10);
        // After the pick, the first tile holds the photo, and tapping it opens the picture viewer
        // instead of the options.
        tiles.getChildAt(0).performClick();
        assertEquals(SystemPictureShop.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        feedback.findViewById(R.id.feedback_activity_submit_btn).performClick();
        for (int i = 0; i < 100 && !feedback.isFinishing(); i++) settle(feedback, 1);
        // The stub keeps the received fields: the chosen cuff as its lowercase type, one photo,
        // and the owner's id both as the sent user id and as the id behind the token.
        JsonObject issue = cloud.store().issues.get(0);
        assertEquals("cuff does not inflate", issue.get("details").getAsString());
        assertEquals("bp3l", issue.get("bpType").getAsString());
        assertEquals(1, issue.get("photos").getAsInt());
        assertEquals(String.valueOf(ownerId), issue.get("userId").getAsString()); // sent as the logged-in user
        assertEquals(ownerId, issue.get("tokenUserId").getAsInt());
    }

    @Test
    public void doctorServiceShowsOnlyWhileInDate() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The family_doctor preferences hold an expiry per phone in seconds. Now plus 3600 is an
        // hour ahead, so the row shows; now minus 1 is already past, so after resume it hides.
        app.getSharedPreferences("family_doctor", Context.MODE_PRIVATE).edit().putLong(PHONE, now + 3600).commit();
        openTab();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.usersetting_doctor).getVisibility());
        open(R.id.usersetting_doctor, DoctorServiceActivity.class);
        app.getSharedPreferences("family_doctor", Context.MODE_PRIVATE).edit().putLong(PHONE, now - 1).commit();
        menuController.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.usersetting_doctor).getVisibility());
    }
}
