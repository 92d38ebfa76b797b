/*
 * Runs the app's splash screen. onCreate binds the views and either shows the agreement dialogs or
 * goes straight to startApp. startApp loads the saved user, asks the server for a campaign card,
 * starts a countdown and fetches app config. Whichever comes first (the countdown expiring, a
 * failed request, the skip button, an ad click or a download result) calls navigateNext, which
 * opens the intro pages, the login screen or the main menu. The hasNavigated flag makes that
 * navigation happen at most once. If the activity was launched from a push message, it opens the
 * push web page instead and finishes early.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.account.AccountClient;
import app.api2.ApiUrls;
import app.auth.Credentials;
import app.cloud.AppConfigDownloadThread;
import app.dialog.DialogActionListener;
import app.dialog.PrivacyLinkSpan;
import app.dialog.RichMessageDialog;
import app.logic.ActManager;
import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.logic.TokenLogic;
import app.logic.UserLogic;
import app.network.ApiClient;
import app.util2.AppUtils;
import app.util2.FontLoader;
import app.util2.UserSessionHelper;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.ActDownloadRequest;
import com.ellelor.aijiakang.cloud.response.ActDownloadResponseResult;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.AppIntroductryPagers;
import com.ellelor.aijiakang.utils.ExitApplication;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import appsupport.RegionHelper;

import java.util.Timer;
import java.util.TimerTask;

import app.api.ApiConfig;

import log.Logger2;

import device.DeviceInfo2;

public class User_Welcome extends BaseActivity {
    /**
     * Static, so it outlives this activity; it is set true whenever the campaign image is tapped.
     */
    public static boolean adClicked;
    /**
     * Read from the launch intent in checkPushMessage; goToMenu checks it and does nothing when it
     * is true.
     */
    private boolean fromPushMessage;
    private String logTag = "User_Welcome";
    /**
     * Set only by loadUserState when the stored user has auto-login enabled; navigateNext uses it
     * to choose between background re-validation and the login path.
     */
    private Boolean autoLogin = false;
    private String iHealthId = "";
    /**
     * Together with mPassword and iHealthId, this is forwarded in the bundle to the login or intro
     * screens so they can prefill credentials.
     */
    private boolean remember_Password = false;
    private String mPassword = "";

    private AccountClient mAccountCloudOpt = null;

    private ImageView adImage; // 广告图片显示
    private LinearLayout adLayout;
    private ImageView skipButton;
    /**
     * A single timer shared by startCountdown, the click handlers, handleDownloadResponse and
     * onDestroy; each of them cancels it before navigating or replacing it.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * The initial value is overwritten with 3 every time startCountdown runs.
     */
    private int countdownSeconds = 2;
    private String currentUser = "";
    /**
     * The app version recorded by a previous launch, read in initState and compared against the
     * running version in navigateNext.
     */
    private String lastAppVersion = "";
    private String adImageUrl;
    /**
     * Guarded by synchronized(this) in navigateNext so the timer thread and UI callbacks cannot
     * both navigate.
     */
    private boolean hasNavigated = false;

    /**
     * 初始化welcome页面内容显示
     */
    private void initState() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Lets the splash window show over a locked keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Must run before loadUserState, which looks the user up by this name.
        currentUser = ShaPreferLogic.getCurrentUser(User_Welcome.this);
        Logger2.info(logTag,"当前用户："+currentUser);
        lastAppVersion = AppConfig.getInstance().getAppVersion(this);
    }

    /**
     * 隐私协议展示与确认
     */
    private void showPrivacyDialog(){
        SpannableStringBuilder ssb = new SpannableStringBuilder("\u5c0a\u656c\u7684\u7528\u6237\uff0c\u8bf7\u60a8\u5145\u5206\u9605\u8bfb\u548c\u7406\u89e3\u300a\u7528\u6237\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u534f\u8bae\u300b\uff0c\u70b9\u51fb\"\u540c\u610f\u5e76\u7ee7\u7eed\"\u6309\u94ae\u5373\u4ee3\u8868\u60a8\u5df2\u540c\u610f\u524d\u8ff0\u534f\u8bae\u5168\u90e8\u6761\u6b3e\u3002\n\u60a8\u7684\u4fe1\u606f\u4ec5\u7528\u4e8e\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\uff0c\u5b89\u5fc3\u5b9d\u575a\u51b3\u4fdd\u969c\u60a8\u7684\u9690\u79c1\u4fe1\u606f\u5b89\u5168\uff0c\u5177\u4f53\u7ec6\u8282\u4e5f\u53ef\u4ee5\u67e5\u770b\u534f\u8bae\u8be6\u60c5\u3002\n\u5982\u679c\u60a8\u4ecd\u4e0d\u540c\u610f\u672c\u9690\u79c1\u534f\u8bae\uff0c\u5f88\u9057\u61be\u6211\u4eec\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002");
        // The two spans make character ranges 15 to 21 and 22 to 28 of the message clickable, each
        // opening its agreement page; the offsets must be kept in step with the message text if it
        // changes.
        ssb.setSpan(new PrivacyLinkSpan(context, context.getString(R.string.user_protocol), "https://files.example/reg-user-profile/UserAgreement.html"), 15, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new PrivacyLinkSpan(context, context.getString(R.string.registe_header_down_white_12), "https://files.example/reg-user-profile/PrivacyPolicy.html"), 22, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        RichMessageDialog privacyDialog = new RichMessageDialog(context, false, "\u6e29\u99a8\u63d0\u793a", ssb, "\u540c\u610f\u5e76\u7ee7\u7eed", "\u653e\u5f03\u4f7f\u7528", new DialogActionListener() {
            @Override
            public void onConfirm() {
                // Persisting agreement means checkPrivacyAndStart skips both dialogs on later
                // launches.
                ShaPreferLogic.setProtocolAgreed(context);
                startApp();
            }

            @Override
            public void onCancel() {
                // This is the second refusal (showPrivacyNotice's cancel leads here), so the
                // activity closes without starting the app.
                finish();
            }
        });
        privacyDialog.show();
    }
    //------------------------------------------------------------------------------
    // 同意并继续之后的启动处理
    //------------------------------------------------------------------------------

    /**
     * 加载app配置
     */
    private void loadAppConfig(){
        Logger2.info(logTag,"－－开始读取AppConfig－－");
        // The download runs on its own thread; nothing here waits for it before navigation.
        new AppConfigDownloadThread(this).start();
    }

    /**
     * 活动请求
     */
    private void requestActDownload(){
        // Outside the China region no request is sent, so only the countdown started by startApp
        // leads to navigation.
        if (!RegionHelper.isChinaRegion()) return;
        ActDownloadRequest request = new ActDownloadRequest();
        request.AppGuid = DeviceInfo2.getInstance(this).getAppGuid();
        request.PhoneOS = DeviceInfo2.getInstance(this).getPhoneOs();
        request.PhoneName = DeviceInfo2.getInstance(this).getPhoneName();
        request.PhoneID = DeviceInfo2.getInstance(this).getPhoneId();
        // Builds the user name and verify token for the current user id and copies both into the
        // request.
        Credentials credential = TokenLogic.getInstance().buildLoginInfo(this, ShaPreferLogic.getCurrentUserId(this));
        request.Un = credential.getUserName();
        request.VerifyToken = credential.getVerifyToken();
        // The tag is what onRequestSuccess matches to route the reply to handleDownloadResponse.
        sendRequest(request, ApiUrls.actUrl, ActDownloadRequest.TAG);
    }

    /**
     * 正式启动app的处理
     */
    private void startApp(){
        // A region is stored only when none is saved yet and the device counts as China region.
        if (TextUtils.isEmpty(RegionHelper.getStoredRegion()) && RegionHelper.isChinaRegion()) RegionHelper.storeRegion(getString(R.string.nationalArea));
        AppsDeviceParameters.getInstance().initApp();
        // Order matters: initState sets currentUser for loadUserState, and initCloudService must
        // set mAccountCloudOpt before navigateNext's background threads use it.
        initState();
        loadUserState();
        initCloudService();
        requestActDownload();
        loadAppConfig();
        // A push launch finishes the activity here; later calls into navigateNext then return
        // early because isFinishing() is true.
        checkPushMessage();
        // Acts as a fallback, so navigation still happens if the campaign request never answers.
        startCountdown();
        initServices();
    }

    /**
     * 展示隐私声明，确认协议同意
     */
    private void showPrivacyNotice(){
        SpannableStringBuilder ssb = new SpannableStringBuilder("\u201c\u5b89\u5fc3\u5b9d\u201d\u662fVitabox\u667a\u80fd\u4e91\u8840\u538b\u8ba1\u642d\u914d\u624b\u673a\u4f7f\u7528\u7684\u4e13\u5c5eAPP\uff0c\u662f\u4e00\u6b3e\u5065\u5eb7\u7c7b\u8f6f\u4ef6\uff0c\u8ba9\u4f60\u53ef\u4ee5\u5728\u5bb6\u4e86\u89e3\u81ea\u5df1\u548c\u5bb6\u4eba\u7684\u8840\u538b\u60c5\u51b5\uff0c\u5e2e\u52a9\u7ef4\u6301\u5065\u5eb7\u3002\n\u4e3a\u7ed9\u60a8\u63d0\u4f9b\u66f4\u597d\u7684\u670d\u52a1\uff0c\u6211\u4eec\u53ef\u80fd\u4f1a\u7533\u8bf7\u6388\u6743\u5b58\u50a8\u6743\u9650\u3001\u4f4d\u7f6e\u6743\u9650\u3001\u7535\u8bdd\u6743\u9650\u3001\u76f8\u673a\u6743\u9650\u3001\u9ea6\u514b\u98ce\u6743\u9650\u3002\u6211\u4eec\u4f1a\u52aa\u529b\u91c7\u53d6\u5404\u79cd\u5b89\u5168\u6280\u672f\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\uff0c\u672a\u7ecf\u60a8\u7684\u8bb8\u53ef\uff0c\u6211\u4eec\u4e0d\u4f1a\u5171\u4eab\u6216\u5bf9\u5916\u63d0\u4f9b\u60a8\u7684\u4fe1\u606f\u3002\n\u672c\u4ea7\u54c1\u6682\u4e0d\u4e3a\u513f\u7ae5\u63d0\u4f9b\u670d\u52a1\uff0c\u5982\u60a8\u53d1\u73b0\u6211\u4eec\u6536\u96c6\u4e86\u513f\u7ae5\u7684\u4e2a\u4eba\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u6211\u4eec\u5220\u9664\u3002\n\u60a8\u8fd8\u53ef\u4ee5\u9605\u8bfb\u5b8c\u6574\u7684 \u300c\u7528\u6237\u534f\u8bae\u300d\u548c\u300c\u9690\u79c1\u653f\u7b56\u300d\u3002");
        ssb.setSpan(new PrivacyLinkSpan(context, context.getString(R.string.user_protocol), "https://files.example/reg-user-profile/UserAgreement.html"), 209, 215, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new PrivacyLinkSpan(context, context.getString(R.string.registe_header_down_white_12), "https://files.example/reg-user-profile/PrivacyPolicy.html"), 216, 222, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        RichMessageDialog headDialog = new RichMessageDialog(context, false, "\u6e29\u99a8\u63d0\u793a", ssb, "\u540c\u610f", "\u4e0d\u540c\u610f", new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setProtocolAgreed(context);
                startApp();
            }

            @Override
            public void onCancel() {
                showPrivacyDialog();
            }
        });
        headDialog.show();
    }

    /**
     * 初始化(界面)控件
     */
    private void initViews() {
        // Locks the splash to portrait before the views are looked up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adImage = (ImageView) findViewById(R.id.adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adClicked = true;
                // The card is the one ActManager chose after setActList; the image is only made
                // visible by showAdImage when such a card has an image URL.
                ActDownloadResponseResult.ReturnValueBean.DataBean activeCard = ActManager.getInstance().getActiveCard();
                String currentUser = ShaPreferLogic.getCurrentUser(User_Welcome.this);
                String url = activeCard.PaperUrl;
                ActManager.getInstance().downloadAct(User_Welcome.this, url, activeCard.Title, "3");
                Logger2.debug(logTag,"currentUser "+currentUser);
                // With an act limit of "-1" and no real user (empty or "Guest"), the tap returns
                // here without cancelling the countdown, so the timer still navigates later.
                if (ActManager.getInstance().getActLimit().equals("-1")){
                    Logger2.info(logTag,"需要登录");
                    if (currentUser.equals("")||currentUser.equals("Guest")){
                        return;
                    }
                }
                // Cancelling first stops the timer from calling navigateNext as well.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // navigateNext starts the next screen and finishes this one; the web page is then
                // started on top of it.
                navigateNext();
                Logger2.info(logTag,"url "+url);
                Intent webIntent = new Intent(User_Welcome.this, WebViewActivity.class);
                webIntent.putExtra("webIcon", activeCard.iconUrl);
                webIntent.putExtra("webTitle", activeCard.Title);
                webIntent.putExtra("webContent", activeCard.PaperContent);
                webIntent.putExtra("webUrl", url);
                webIntent.putExtra("titleBackgroundColor", activeCard.bannerBgColor);
                webIntent.putExtra("titleTextColor", activeCard.titleColor);
                webIntent.putExtra("titleButtonColor", activeCard.returnButtonBg);
                webIntent.putExtra("hideshare",false);
                startActivity(webIntent);
            }
        });
        skipButton = (ImageView) findViewById(R.id.skipButton);
        // The skip button starts hidden; its handler does the same cancel-and-navigate as the
        // timer.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                navigateNext();
            }
        });
        // The ad area stays hidden until prepareAdImage finds a card with an image.
        hideAdImage();
    }

    private void checkPrivacyAndStart() {
        // The first launch, or any launch before agreement, goes through the dialogs; both confirm
        // paths then call startApp.
        if (!ShaPreferLogic.isProtocolAgreed(context)) {
            showPrivacyNotice();
        } else {
            startApp();
        }
    }

    /**
     * 跳转到下一个页面
     */
    private void navigateNext() {
        // The first caller sets hasNavigated; any later caller from the timer, a click or a
        // network callback returns here.
        synchronized (this) {
            if (isFinishing() || hasNavigated) return;
            hasNavigated = true;
        }
        // 正常启动
        boolean isUpdate = true;
        String currentAppVersion = AppUtils.getAppVersionName(this);
        // When the versions match, isUpdate stays true and the else branch at the bottom runs;
        // when they differ, the new version is saved so the next launch counts as unchanged.
        if (currentAppVersion.equals(lastAppVersion)) {
            isUpdate = true;
        } else {
            isUpdate = false;
            AppConfig.getInstance().putConfigValue(this,
                    "config_AppVersion", currentAppVersion);
        }
        //判断是否为新版本
        if (!isUpdate) {
            // A changed version always lands on AppIntroductryPagers; auto-login only decides
            // which target ("login" or "act_menu") those pages receive.
            if (autoLogin) {
                final String userId = ShaPreferLogic.getCurrentUser(this);
                if (!userId.equals("Guest")) {
                    // Token refresh runs off the UI thread and does not hold up navigation;
                    // failures are only printed.
                    new Thread() {
                        public void run() {
                            try {
                                //检查是否小米登录
                                if (AppUtils.isMiAccount(userId)){
                                    // For accounts matched by isMiAccount, the password is derived
                                    // by encoding the user id plus a fixed suffix, and the account
                                    // is registered through the third-party call instead of being
                                    // validated.
                                    String currentUserPassword = ApiConfig.encode(userId+"app_salt");
                                    boolean registerBool = mAccountCloudOpt.registerThirdParty(userId, currentUserPassword);
                                    if(registerBool){
                                        //保存token
                                        AppUtils.updateToken(User_Welcome.this, userId, mAccountCloudOpt.loginAccessToken);
                                    }
                                } else {
                                    // The stored password is looked up by user name; a status of
                                    // 100 is the only result that saves the new access token.
                                    int validatState = mAccountCloudOpt.validateUsername(userId, UserLogic.getInstance(User_Welcome.this).getUserByName(userId).getPassWord());
                                    if (validatState == 100) {
                                        AppUtils.updateToken(User_Welcome.this, userId, mAccountCloudOpt.loginAccessToken);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }

                SharedPreferences updateFriendPrefs = getSharedPreferences("update_friend", 0);
                // A missing key yields "", so only an explicit "no" takes the login branch below.
                String updateFriend = updateFriendPrefs.getString("updatefriend", "") != null ? updateFriendPrefs.getString("updatefriend", "") : "";
                if (updateFriend.equals("no")) {
                    // 页面跳转
                    ExitApplication.instance = null;
                    Intent intent = new Intent();
                    intent.setClass(this, AppIntroductryPagers.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromWhichActivity", 6);
                    bundle.putString("mPassword", mPassword);
                    bundle.putString("iHealthId", iHealthId);
                    bundle.putInt("rem_password", remember_Password ? 1 : 0);
                    bundle.putString("towhich", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // 页面跳转
                    ExitApplication.instance = null;
                    Intent intent = new Intent();
                    // CLEAR_TOP removes any instance of the target left higher in the task stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, AppIntroductryPagers.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromWhichActivity", 6);
                    // A user id of 0 sends the intro pages to login, and any other id sends them
                    // to the menu.
                    if (ShaPreferLogic.getCurrentUserId(this)==0){
                        bundle.putString("towhich", "login");
                    }else {
                        bundle.putString("towhich", "act_menu");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }
            } else {// 无自动登录情景
                // 页面跳转
                ExitApplication.instance = null;
                Intent intent = new Intent();
                intent.setClass(this, AppIntroductryPagers.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 6);
                bundle.putString("mPassword", mPassword);
                bundle.putString("iHealthId", iHealthId);
                bundle.putInt("rem_password", remember_Password ? 1 : 0);
                bundle.putString("towhich", "login");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        } else {// 版本未改变
            {
                // With the version unchanged, the intro pages are skipped: auto-login goes to the
                // menu unless "updatefriend" is "no", and everything else goes to User_Login.
                if (autoLogin) {
                    final String userId = ShaPreferLogic.getCurrentUser(this);
                    if (!userId.equals("Guest")) {
                        new Thread() {
                            public void run() {
                                try {
                                    if (AppUtils.isMiAccount(userId)){
                                        String currentUserPassword = ApiConfig.encode(userId+"app_salt");
                                        boolean registerBool = mAccountCloudOpt.registerThirdParty(userId, currentUserPassword);
                                        if (registerBool){
                                            //保存token
                                            AppUtils.updateToken(User_Welcome.this, userId, mAccountCloudOpt.loginAccessToken);
                                        }
                                    } else {
                                        int validatState = mAccountCloudOpt.validateUsername(userId, UserLogic.getInstance(User_Welcome.this).getUserByName(userId).getPassWord());
                                        if (validatState == 100){
                                            AppUtils.updateToken(User_Welcome.this, userId, mAccountCloudOpt.loginAccessToken);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    }
                    SharedPreferences updateFriendPrefs = getSharedPreferences("update_friend", 0);
                    String updateFriend = updateFriendPrefs.getString("updatefriend", "") != null ? updateFriendPrefs.getString("updatefriend", "") : "";
                    // goToLogin and goToMenu only start the activity, so finish() is called here
                    // after each.
                    if (updateFriend.equals("no")) {
                        // 页面跳转
                        goToLogin();
                        finish();
                    } else {
                        goToMenu();
                        finish();
                    }
                } else {// 无自动登录情景
                    // 页面跳转
                    goToLogin();
                    finish();
                }
            }
        }

    }

    /**
     * 检查MiPush消息
     */
    private void checkPushMessage() {
        // A missing extra counts as false, so a normal launch goes on to the countdown.
        fromPushMessage = getIntent().getBooleanExtra("FROM_PUSH_MESSAGE", false);
        if (fromPushMessage) {
            openPushWebView();
            // Closes the splash right after opening the web page.
            finish();
        }
    }

    /**
     * 转登录
     */
    private void goToLogin(){
        ExitApplication.instance = null;
        Intent intent = new Intent();
        intent.setClass(this, User_Login.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhichActivity", 6);
        bundle.putString("mPassword", mPassword);
        bundle.putString("iHealthId", iHealthId);
        bundle.putInt("rem_password", remember_Password ? 1 : 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 转主页
     */
    private void goToMenu() {
        // 如果是推送消息页面，则不跳转到menu页面
        if (fromPushMessage) {
            // Returns without starting Act_Menu; navigateNext still calls finish() afterwards.
            return;
        }
        ExitApplication.instance = null;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(this, Act_Menu.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhichActivity", 6);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * push到web窗口
     */
    private void openPushWebView() {
        Logger2.info(logTag,"open webview with mi push message");
        // The title and URL come straight from the push intent extras and may be null if they are
        // missing.
        String webUrl = getIntent().getStringExtra("ACT_URL");
        String webTitle = getIntent().getStringExtra("ACT_TITLE");
        Intent webViewIntent = new Intent(User_Welcome.this, WebViewActivity.class);
        webViewIntent.putExtra("webTitle", webTitle);
        webViewIntent.putExtra("webUrl", webUrl);
        // This flag is passed to WebViewActivity along with the message type copied from the
        // launch intent.
        webViewIntent.putExtra("NEED_JUMP_MAIN_PAGE", true);
        webViewIntent.putExtra("hideshare", false);
        webViewIntent.putExtra("MESSAGE_TYPE", getIntent().getStringExtra("MESSAGE_TYPE"));
        startActivity(webViewIntent);
        overridePendingTransition(R.anim.ihealth_cube_layout_anim,R.anim.ihealth_cube_layout_exit_anim);
    }

    /**
     * 加载用户状态
     */
    private void loadUserState() {
        UserLogic ul = UserLogic.getInstance(this);
        // Nothing is set if no user matches currentUser, leaving the defaults: no auto-login and
        // an empty password.
        if (ul.loadUserByName(currentUser)) {
            iHealthId = ul.currentUser.getUserName();

            // With auto-login on, the token is kept and the stored password is loaded for
            // forwarding.
            if (ul.currentUser.getAutoLogin() == 1) {
                autoLogin = true;
                mPassword = ul.currentUser.getPassWord();
            }else{
                // Without auto-login, any saved token is cleared first, and the password is kept
                // only if remember-password is set.
                UserSessionHelper.logout(this);  //清除上次存的token
                if (ul.currentUser.getIsRememberPassword() == 1) {
                    remember_Password = true;
                    mPassword = ul.currentUser.getPassWord();
                }
            }
        }
    }

    /**
     * 显示活动广告图
     */
    private void showAdImage(String url) {
        adLayout.setVisibility(View.VISIBLE);
        loadImage2(context, adImage, url);
        // Fades the image from fully transparent to opaque over 500 ms at a constant rate.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adImage, "alpha", 0f, 1f);
        LinearInterpolator interpolator = new LinearInterpolator();
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
        // Clicks are enabled only once an image is on screen.
        adImage.setClickable(true);
    }

    /**
     * 隐藏活动广告图
     */
    private void hideAdImage() {
        adLayout.setVisibility(View.GONE);
    }

    /**
     * 执行活动广告图显示
     */
    private void prepareAdImage() {
        String imgUrl = null;
        // The card can be absent, so the URL stays null and the no-ad path below is taken.
        if (ActManager.getInstance().getActiveCard() != null) {
            imgUrl = ActManager.getInstance().getActiveCard().ImgUrl;
        }
        Logger2.debug("TAG", "imgUrl = " + imgUrl);
        // With an image, a fresh countdown is started so the ad stays on screen for a few seconds
        // before navigateNext runs.
        if (!TextUtils.isEmpty(imgUrl)) {// 有活动广告，继续显示活动广告
            adImageUrl = imgUrl;
            startCountdown();//倒计时
            showAdImage(imgUrl);
        } else {// 无活动广告，直接启动app
            // With no image, the app navigates at once instead of waiting for the timer.
            navigateNext();
        }
    }

    /**
     * 开始广告图倒计时
     */
    private void startCountdown() {
        // Calling this again, as startApp and prepareAdImage both do, replaces the running timer
        // instead of adding a second one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // With the first run after 1 s and a 1 s period, the count goes 3→2→1→0 at 1 s, 2 s and 3
        // s; the run at 4 s sees 0 and navigates, so roughly four seconds pass.
        countdownSeconds = 3;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, not the UI thread.
                if (countdownSeconds <= 0) {
                    countdownTimer.cancel();
                    navigateNext();
                } else {
                    countdownSeconds--;
                }
            }
        };
        // A 1000 ms delay and a 1000 ms period give one tick per second.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    //--------------------------------------------------------------
    //广告活动云请求回调数据处理
    //--------------------------------------------------------------

    /**
     * 新活动下载 回调数据处理
     */
    public void handleDownloadResponse(Response resp) {
        try {
            String json = resp.body().string();
            ActDownloadResponseResult result = ApiClient.getGson().fromJson(json, ActDownloadResponseResult.class);
            // An unusable result skips the ad and navigates right away.
            if (ActDownloadResponseResult.isResultUsable(result)) {
                ActManager.getInstance().setActList(result.ReturnValue);
                // Stops the startApp countdown so prepareAdImage can start its own, or navigate at
                // once.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // prepareAdImage changes views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prepareAdImage();
                    }
                });
            } else {
                // Both this branch and the parse failure below fall through to navigation, so a
                // bad reply never leaves the splash stuck.
                navigateNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reading the body or parsing the JSON failed, so the app moves on without the ad.
            navigateNext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTranslucentStatus(true);// 设置状态栏颜色为透明
        setContentView(R.layout.ihealth_user_welcome);
        // Views must be bound before checkPrivacyAndStart, since startApp and the ad callbacks use
        // adLayout and adImage.
        initViews();
        // The dialogs are non-cancelable (false is passed), so the app waits here until a button
        // is pressed.
        checkPrivacyAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops timer ticks from calling navigateNext after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        Logger2.info(logTag,"下载活动 失败");
        // Any failed request, whatever its tag, ends the splash here.
        navigateNext();
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        // Only the campaign download is handled; successes with other tags are left to the base
        // class.
        if (ActDownloadRequest.TAG.equals(request.tag())) {
            Logger2.info(logTag,"下载活动成功 ");
            handleDownloadResponse(response);
        }
    }

    /**
     * 初始化云服务
     */
    private void initCloudService() {
        // Sets the client that the auto-login threads in navigateNext use to validate or register.
        mAccountCloudOpt = AccountClient.getInstance(this);
    }

    public void initServices() {
        // Called last in startApp, after the countdown has already started.
        FontLoader.loadFonts(this);
    }
}
