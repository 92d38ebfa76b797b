/*
 * Shows the personal center: a settings list when RegionHelper.isDefaultRegion is true, otherwise
 * a login panel with an area button, chosen again on every resume. onCreate creates the presenter
 * first, because later setup keeps asking it about guest status, bound devices and upgrades.
 * onResume then calls refreshView, which looks up views, wires the chosen layout and registers the
 * logout receiver. Every row and button shares the single onClick switch, and the overridden
 * startActivity makes each launched screen slide in. showUserInfo, the UserSettingView callback,
 * fills in the area label and loads the avatar from the shared bitmap cache or from storage.
 */
package com.ellelor.aijiakang.mvp.usersetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.mvp.internet.InternetSetActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.AboutIHealthActivity;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;
import com.ellelor.aijiakang.ui.user.DoctorServiceActivity;
import com.ellelor.aijiakang.ui.user.FeedBackActivity;
import com.ellelor.aijiakang.ui.user.FriendsManageActivity;
import com.ellelor.aijiakang.ui.user.PerfectSetting;
import com.ellelor.aijiakang.ui.user.SelectFamilyActivity;
import com.ellelor.aijiakang.ui.user.User_AccountSetting;
import com.ellelor.aijiakang.widgets.ReboundScrollView;
import com.miot.service.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import app.dialog.LoginPromptDialog;
import app.usersetting.UserSettingPresenter;
import app.usersetting.UserSettingView;
import app.usersetting.LogoutPresenterImpl;
import app.cloud.FamilyDoctorChecker;
import app.model3.FamilyMember;
import app.utils.DrawableUtils;
import app.util2.FontLoader;
import app.util2.AppUtils;
import app.util2.UserSessionHelper;
import provider.ServiceFactory;
import appsupport.RegionHelper;
import log.Logger2;

/**
 * 个人中心
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener, UserSettingView {
    private RelativeLayout loginLayout;
    private ReboundScrollView scrollView;
    private RelativeLayout perfectSettingLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout friendsLayout;
    private View badgeView;
    private TextView nameView;
    private ImageView avatarView;
    private Button areaButton;
    private Button logoutButton;
    /**
     * Whether a newer version exists, taken from the presenter in onCreate. initAboutItem and
     * openAbout unbox it, so it must be set before refreshView runs.
     */
    private Boolean isShow;
    private UserSettingPresenter presenter;

    /**
     * Both stay empty until showUserInfo fills them; an empty nationalArea hides the name label.
     */
    private String nationalArea = "";
    private String avatarUrl = "";
    private String tag = "UserSettingActivity";

    /**
     * 关于页面入口
     */
    private void initAboutItem() {
        findViewById(R.id.llIhealth).setOnClickListener(this);
        TextView updateTips = findViewById(R.id.tv_newversion);
        // isShow is set by initPresenter in onCreate, which runs before onResume reaches this
        // method through refreshView.
        if (isShow) {
            updateTips.setVisibility(View.VISIBLE);
        } else {
            updateTips.setVisibility(View.GONE);
        }
    }

    /**
     * 账号安全设置 响应单击事件
     */
    private void bindAccountClick() {
        accountLayout = findViewById(R.id.rl_user_setting_account_setting);
        accountLayout.setOnClickListener(this);
    }

    /**
     * 我的设备 响应单击事件
     */
    private void bindDeviceClick() {
        findViewById(R.id.rl_user_setting_my_device).setOnClickListener(this);
    }

    /**
     * 初始化Presenter和变量
     */
    private void initPresenter() {
        // The presenter must exist before refreshView, because the logged-in layout asks it about
        // guest status, bound devices and user info.
        presenter = new LogoutPresenterImpl(this, ServiceFactory.createDataStore(getApplicationContext()));
        isShow = presenter.hasUpgrade(); // 是否有新版本
    }

    /**
     * 显示“家庭医生服务”
     */
    private void initDoctorService() {
        RelativeLayout relativeLayout = findViewById(R.id.rl_user_setting_family_doctor_service);
        relativeLayout.setOnClickListener(this);
        // Visibility is checked again on every resume, so the row appears or hides as the
        // checker's state changes.
        if (FamilyDoctorChecker.getInstance(this).isServiceActive()) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 用户反馈 响应单击事件
     */
    private void bindFeedbackClick() {
        findViewById(R.id.rl_user_setting_feedback).setOnClickListener(this);
    }

    /**
     * 好友管理
     */
    private void initFriendsItem() {
        friendsLayout = findViewById(R.id.rl_user_setting_manage_friends);
        friendsLayout.setOnClickListener(this);
        badgeView = findViewById(R.id.tv_user_setting_manage_friends_badge);
    }

    private void initLoginLayout() {
        // refreshView runs on every resume; the null check means the lookup and click binding
        // happen once per activity instance.
        if (loginLayout == null) {
            loginLayout = findViewById(R.id.login_ll);
            loginLayout.setOnClickListener(this);
            areaButton = findViewById(R.id.btn_4_login_exit);
            logoutButton = findViewById(R.id.btn_4_logout);
        }
    }

    /**
     * 完善资料
     */
    private void bindPerfectClick() {
        perfectSettingLayout = findViewById(R.id.ln_user_setting_edit_personal_info);
        perfectSettingLayout.setOnClickListener(this);
    }

    /**
     * 初始化滚得视图
     */
    private void initScrollView() {
        if (scrollView == null) {
            scrollView = findViewById(R.id.scrollView);
        }
    }

    /**
     * 绑定头像
     */
    private void initAvatar() {
        findViewById(R.id.iv_user_setting_avatar).setOnClickListener(this);
        avatarView = findViewById(R.id.civ_user_setting_avatar);
        nameView = findViewById(R.id.tv_user_setting_avatar_name);
        ImageView arrowView = (ImageView) findViewById(R.id.iv_user_setting_arrow);
        TextView familyText = (TextView) findViewById(R.id.tv_user_setting_family);
        // Guests get no arrow, a fixed Guest label and a non-clickable avatar. The click listener
        // sits on a different view, so openFamilySelect also checks for guests.
        if (presenter.isGuest()) {
            arrowView.setVisibility(View.GONE);
            familyText.setText("Guest");
            avatarView.setClickable(false);
        }
    }

    /**
     * 已经登录的视图，设置信息展示出来
     */
    private void initLoggedInView() {
        scrollView.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        RelativeLayout serverLayout = findViewById(R.id.ihealth_web_address_server_layout);
        // The server row opens InternetSetActivity, where the request base addresses are edited.
        serverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingActivity.this, InternetSetActivity.class);
                startActivity(intent);
            }
        });
        // Order matters here: hideGuestItems and updateBadge use the views that initFriendsItem,
        // bindAccountClick and bindPerfectClick look up, so they must run after those.
        initAvatar();
        initFriendsItem();
        bindAccountClick();
        bindDeviceClick();
        bindPerfectClick();
        bindFeedbackClick();
        initAboutItem();
        initDoctorService();
        hideGuestItems();
        updateBadge();
        // This path does not request user info for guests, so showUserInfo is not triggered from
        // here for them.
        if (!presenter.isGuest()) {
            presenter.loadUserInfo();
        }
    }

    /**
     * 如果是游客，隐藏好友管理、账号安全设置和完善资料
     */
    private void hideGuestItems() {
        if (presenter.isGuest()) {
            friendsLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            perfectSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新徽章
     */
    private void updateBadge() {
        // The badge on the friends row follows hasBoundDevice.
        if (presenter.hasBoundDevice()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示登录视图
     */
    private void showLoginView() {
        scrollView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        // areaButton opens the area selection screen through onClick.
        areaButton.setVisibility(View.VISIBLE);
        areaButton.setOnClickListener(this);
        // 登录状态时显示退出登录
        if (UserSessionHelper.isLoggedIn(this)) {
            // When the user is not logged in, the logout button keeps whatever visibility it
            // already had.
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(this);
        }
    }

    /**
     * 展示地区
     */
    private void showNationalArea() {
        if (TextUtils.isEmpty(nationalArea)) {
            nameView.setVisibility(View.GONE);
        } else {
            // The text is the area resource followed directly by nationalArea, with nothing added
            // between them; a stored region of Other appears right after the prefix.
            String text = getResources().getString(R.string.area) + nationalArea;
            nameView.setText(text);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        AppsDeviceParameters application;
        application = (AppsDeviceParameters) getApplicationContext();
        // The cache maps URLs to SoftReference bitmaps, so an entry can exist after its bitmap has
        // been reclaimed; both levels are checked before the cache is used.
        if (application.getBitmapCache().get(avatarUrl) != null && application.getBitmapCache().get(avatarUrl).get() != null) {
            // 从图片缓存中 加载图片
            loadImage2(this, avatarView, avatarUrl);
        } else {
            // 从sdcard中 加载图片
            if (AppUtils.isStorageMounted()) {
                Bitmap bitmap = null;
                try {
                    bitmap = AppUtils.loadBitmapFromStorage(this, avatarUrl);
                    if (bitmap != null) {
                        avatarView.setImageBitmap(bitmap);
                        // A bitmap read from storage is cached, so a later load can take the cache
                        // path.
                        application.getBitmapCache().put(avatarUrl, new SoftReference<>(bitmap));
                    }
                } catch (IOException e) {
                    // Only a read error falls back to the default avatar; a null bitmap leaves the
                    // view unchanged.
                    avatarView.setImageDrawable(DrawableUtils.getDrawable(UserSettingActivity.this, R.drawable.avatar8));
                    e.printStackTrace();
                }
            }
        }
    }

    /*******************
     * 打开...界面
     *******************
     */

    private void openAbout() {
        Intent intent = new Intent(this, AboutIHealthActivity.class);
        // The About screen receives the same upgrade flag that controls the tv_newversion hint
        // here.
        intent.putExtra("newverson_isshow", isShow);
        startActivity(intent);
    }

    private void openFriends() {
        Intent intent = new Intent(this, FriendsManageActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    private void openAreaSelect() {
        Intent intent = new Intent(this, AreaSelectActivity.class);
        // Always passes the other_region label, which AreaSelectActivity compares with its china
        // string to preselect an item. The screen is launched with startActivity, so its
        // NATIONAL_AREA result isn't read here.
        intent.putExtra("CURRENT_NATIONAL_AREA", getString(R.string.other_region));
        startActivity(intent);
    }

    private void openFamilySelect() {
        if (!presenter.isGuest()) {
            startActivity(new Intent(this, SelectFamilyActivity.class));
        }
    }

    protected void refreshView() {
        initScrollView();
        initLoginLayout();
        // A default region shows the full settings list; any other region shows the login panel
        // with the area button.
        if (RegionHelper.isDefaultRegion()) {
            initLoggedInView();
        } else {
            showLoginView();
        }

        // Called on every refresh, after whichever layout was built.
        presenter.registerLogoutReceiver();
    }

    @Override
    public void showUserInfo(FamilyMember info) {
        // The area shown comes from RegionHelper's stored region, not from the member record; only
        // the avatar URL is taken from info.
        nationalArea = RegionHelper.getStoredRegion();
        avatarUrl = info.getHeadImg();
        showNationalArea();
        loadAvatar();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.ellelor.aijiakang.R.anim.comm_anim_none, R.anim.slide_out_right);
        Logger2.d(tag, "结束");
    }

    @Override
    public void onClick(View v) {
        // All rows, buttons and the back button share this listener and are told apart by view id.
        switch (v.getId()) { // View的id
            case R.id.btn_4_login_exit:
                openAreaSelect();
                break;
            case R.id.btn_4_logout:
                new LoginPromptDialog(UserSettingActivity.this, Boolean.FALSE).show();
                break;
            case R.id.iv_user_setting_avatar:
                openFamilySelect();
                break;
            case R.id.rl_user_setting_manage_friends: // 好友管理
                openFriends();
                break;
            case R.id.rl_user_setting_account_setting: // 账号安全设置
                startActivity(new Intent(UserSettingActivity.this, User_AccountSetting.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_open_exit);
                break;
            case R.id.ln_user_setting_edit_personal_info: // 完善资料
                startActivity(new Intent(UserSettingActivity.this, PerfectSetting.class));
                break;
            case R.id.rl_user_setting_my_device: // 我的设备
                startActivity(new Intent(UserSettingActivity.this, Act_BP_MyDevice_List.class));
                break;
            case R.id.rl_user_setting_family_doctor_service: // 家庭医生服务
                startActivity(new Intent(UserSettingActivity.this, DoctorServiceActivity.class));
                break;
            case R.id.rl_user_setting_feedback: // 用户反馈
                startActivity(new Intent(UserSettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.llIhealth:
                openAbout();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        // The presenter is created before any view setup, which happens later in onResume.
        initPresenter();
        bindBackButton();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the static AppsDeviceParameters values that onSaveInstanceState wrote under the
        // same keys; a missing key reads as 0 or false. Fonts are then reloaded.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.d(tag, "开始");
        refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves these static application values into the bundle. Each key must match the one read
        // in onRestoreInstanceState.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this screen, including those in onClick and the open methods, gets the
        // slide-in transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_open_exit);
    }

    private void bindBackButton() {
        // The back button is bound in onCreate, outside refreshView, so it works in both layouts.
        findViewById(R.id.btnBack).setOnClickListener(this);
    }
}
