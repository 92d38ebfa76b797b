/*
 * Checks WebViewActivity as it is opened for an activity push after a real login. The URL is
 * loaded into the WebView, the title bar's share button shows a share dialog, and the JavaScript
 * interface registered as ihealthaijiakangmi handles navigation, closing and account deletion.
 * open builds the push intent, and bridge calls interface methods by reflection with String
 * arguments, then settles the looper so their effects (started activities, finishing, dialogs) can
 * be asserted.
 */
package com.ellelor.aijiakang.temporary;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.ellelor.aijiakang.ResultsFixture;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.miot.service.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import app.logic.ShaPreferLogic;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Started once before the class and stopped after it.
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

    /** A page opened from a push loads; its bridge opens a native page, shares, closes, and logs out an account deleted. */
    @Test
    public void pageLoadsAndItsBridgeClosesNavigatesSharesAndLogsOut() throws Exception {
        Act_Menu menu = ResultsFixture.login(cloud, "13800000023");
        String url = cloud.baseUrl() + "h5/dataPower?userId=" + ShaPreferLogic.getCurrentUserId(menu);

        WebViewActivity page = open(url);
        // The shadow WebView records the last URL given to loadUrl, which shows the page was
        // loaded with the URL unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        page.findViewById(R.id.titlebar_sharebutton).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_at_share_wechat).performClick(); // WeChat itself isn't on this phone
        // The share attempt fails with a toast, and the dialog is still dismissed.
        assertEquals("没有安装微信或者微信版本不符合", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isShowing());

        // MEASURE_PAGE leads back to Act_Menu, and the web page finishes.
        bridge(page, "jumpNativePage", "MEASURE_PAGE");
        assertEquals(Act_Menu.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Each bridge call that finishes the page gets a fresh activity, so later checks never act
        // on one that is already finishing.
        WebViewActivity closing = open(url);
        bridge(closing, "closeWebView");
        assertTrue(closing.isFinishing());

        WebViewActivity deleting = open(url);
        // deleteUserSuccess resets the current user to Guest with id 0 before showing a dialog.
        // Only that dialog's confirm starts the login screen and finishes the page.
        bridge(deleting, "deleteUserSuccess");
        assertEquals("Guest", ShaPreferLogic.getCurrentUser(deleting)); // logged out
        assertEquals(0, ShaPreferLogic.getCurrentUserId(deleting));
        ShadowDialog.getLatestDialog().findViewById(2131297488).performClick(); // MessageDialog2's confirm
        assertEquals(User_Login.class.getName(), shadowOf(deleting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(deleting.isFinishing());
    }

    /** The intent MessageReceiver sends for an activity push (PUSH_ACT_REMIND). */
    private static WebViewActivity open(String url) {
        // Type 1, with the URL as webUrl and an empty webTitle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", 1).putExtra("webUrl", url).putExtra("webTitle", "");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What the page's script calls on the bridge the page is given (window.ihealthaijiakangmi). */
    private static void bridge(WebViewActivity page, String name, String... args) throws Exception {
        // Fetches the object the activity registered under this name; the shadow WebView keeps
        // interfaces by name.
        Object js = shadowOf((WebView) page.findViewById(R.id.wv)).getJavascriptInterface("ihealthaijiakangmi");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The method is looked up by name with one String parameter per argument, so a bridge
        // method with other parameter types or a different count is not found. setAccessible lets
        // it be invoked even if the interface class is not public.
        Method m = js.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        // Two settle rounds let any work the bridge method posts run before the caller asserts on
        // its effects.
        ResultsFixture.settle(2);
    }
}
