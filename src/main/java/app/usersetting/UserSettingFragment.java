/*
 * Builds the user settings tab: a menu whose entries open other screens, a header with the family
 * name and avatar, and a login panel. onViewCreated creates the presenter. Then refreshView runs
 * on view creation, on every onResume and whenever the tab becomes visible. refreshView shows
 * either the menu or the login panel, depending on RegionHelper.isDefaultRegion. The menu path
 * rebinds views and listeners and hides some entries for guests. For non-guests it asks the
 * presenter for user info, which returns through showUserInfo to fill in the name and avatar. All
 * menu taps go to one onClick that dispatches by view id.
 */
package app.usersetting;

import app.dialog.LoginPromptDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.FamilyDoctorChecker;
import app.model3.FamilyMember;
import app.util2.UserSessionHelper;
import appsupport.RegionHelper;
import base.BaseFragment;
import provider.ServiceFactory;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.mvp.internet.InternetSetActivity;
import com.ellelor.aijiakang.ui.menu.AboutIHealthActivity;
import com.ellelor.aijiakang.ui.mydevice.Act_BP_MyDevice_List;
import com.ellelor.aijiakang.ui.user.DoctorServiceActivity;
import com.ellelor.aijiakang.ui.user.FeedBackActivity;
import com.ellelor.aijiakang.ui.user.FriendsManageActivity;
import com.ellelor.aijiakang.ui.user.PerfectSetting;
import com.ellelor.aijiakang.ui.user.SelectFamilyActivity;
import com.ellelor.aijiakang.ui.user.User_AccountSetting;
import com.ellelor.aijiakang.widgets.ReboundScrollView;

public class UserSettingFragment extends BaseFragment implements View.OnClickListener, UserSettingView {
    private String logTag = "UserSettingActivity";
    private TextView nameView;
    /**
     * nickname and avatarUrl hold the profile currently shown. An empty nickname hides the name
     * row, and both are cleared for guests.
     */
    private String nickname = "";
    private String avatarUrl = "";
    private ImageView avatarView;

    private RelativeLayout friendsLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout perfectLayout;
    private ReboundScrollView scrollView;
    private RelativeLayout loginLayout;
    private Button areaButton;
    private Button helpButton;

    private UserSettingPresenter presenter;
    /**
     * Set by initPresenter from hasUpgrade and read by initAboutItem and openAbout. It is a
     * Boolean, so reading it before initPresenter would unbox null and throw.
     */
    private Boolean isnew;
    private View dotView;

    /**
     * Needs dotView, so it relies on bindFriendsItem having run first.
     */
    private void refreshDot() {
        if (presenter.hasBoundDevice()) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown outside the default region. The area button is always shown, but the help button is
     * shown only when a session is logged in.
     */
    private void showLoginView() {
        scrollView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        areaButton.setVisibility(View.VISIBLE);
        areaButton.setOnClickListener(this);
        if(UserSessionHelper.isLoggedIn(this.getContext())) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(this);
        }

    }

    private void refreshName(){
        if (TextUtils.isEmpty(nickname)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            // The prefix string and the nickname are joined directly. For example, nickname "Mom"
            // yields the R.string.familyleader text followed immediately by "Mom".
            nameView.setText(UserSettingFragment.this.getResources().getString(R.string.familyleader)+nickname);
        }
    }

    private void openAbout(){
        Intent intent = new Intent(getContext(), AboutIHealthActivity.class);
        // Passes the upgrade flag so the About screen can show its new-version state.
        intent.putExtra("newverson_isshow", isnew);
        startActivity(intent);
    }

    private void openFriends() {
        Intent intent = new Intent(getContext(), FriendsManageActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    private void openAreaSelect(){
        Intent intent = new Intent(getContext(), AreaSelectActivity.class);
        intent.putExtra("CURRENT_NATIONAL_AREA", getString(R.string.other_region));
        startActivity(intent);
    }

    private void openFamily() {
        // Tapping the header does nothing for a guest.
        if(!presenter.isGuest()){
            startActivity(new Intent(getContext(), SelectFamilyActivity.class));
        }
    }

    private void initAboutItem(){
        rootView.findViewById(R.id.usersetting_about).setOnClickListener(this);
        TextView textViewNew = rootView.findViewById(R.id.about_newversion_text);
        if (isnew) {
            textViewNew.setVisibility(View.VISIBLE);
        } else {
            textViewNew.setVisibility(View.GONE);
        }
    }

    private void bindAccountItem(){
        accountLayout =  rootView.findViewById(R.id.usersetting_account);
        accountLayout.setOnClickListener(this);
    }

    /*设备管理*/
    private void bindDeviceItem() {
        rootView.findViewById(R.id.usersetting_device).setOnClickListener(this);
    }

    /**
     * Destroys any earlier presenter before replacing it, so that presenter's subscriptions are
     * cleared. The new presenter's data store is built from the application context.
     */
    private void initPresenter(){
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = new UserSettingPresenterImpl(this, ServiceFactory.createDataStore(getContext().getApplicationContext()));
        isnew = presenter.hasUpgrade();
    }

    /*我的医生*/
    private void bindDoctorItem() {
        View doctor = rootView.findViewById(R.id.usersetting_doctor);
        doctor.setOnClickListener(this);
        // The listener is always set, but the entry is visible only while FamilyDoctorChecker
        // reports an active service.
        if (FamilyDoctorChecker.getInstance(UserSettingFragment.this.getContext()).isServiceActive()) {
            doctor.setVisibility(View.VISIBLE);
        } else {
            doctor.setVisibility(View.GONE);
        }
    }

    /*意见反馈*/
    private void bindFeedbackItem() {
        rootView.findViewById(R.id.usersetting_feedback).setOnClickListener(this);
    }

    private void bindFriendsItem() {
        friendsLayout =  rootView.findViewById(R.id.usersetting_friends);
        friendsLayout.setOnClickListener(this);
        dotView = rootView.findViewById(R.id.dot);
    }

    private void bindLoginViews() {
        // The login views are looked up once and cached, so repeated refreshView calls reuse them.
        if(loginLayout == null) {
            loginLayout = rootView.findViewById(R.id.layout_login);
            loginLayout.setOnClickListener(this);
            areaButton = rootView.findViewById(R.id.area_text);
            helpButton = rootView.findViewById(R.id.help_tv);
        }
    }

    /*完善档案*/
    private void bindPerfectItem() {
        perfectLayout =  rootView.findViewById(R.id.usersetting_perfect);
        perfectLayout.setOnClickListener(this);
    }

    private void initScrollView() {
        if(scrollView == null) {
            scrollView =  rootView.findViewById(R.id.scroller);
        }
    }

    private void initHeader(){
        rootView.findViewById(R.id.user_setting_header).setOnClickListener(this);
        avatarView =  rootView.findViewById(R.id.user_avatar);
        nameView =  rootView.findViewById(R.id.user_name);

        ImageView accountIcon = rootView.findViewById(R.id.image_account);
        TextView accountName = rootView.findViewById(R.id.user_account);
        // A guest sees the literal text "Guest", no account icon and a non-clickable avatar.
        if(presenter.isGuest()){
            accountIcon.setVisibility(View.GONE);
            accountName.setText("Guest");
            avatarView.setClickable(false);
        }else {
            accountIcon.setVisibility(View.VISIBLE);
            accountName.setText(this.getString(R.string.mydata));
            avatarView.setClickable(true);
        }
    }

    /**
     * The order matters. initHeader assigns nameView and avatarView, and the bind methods assign
     * the layouts and dotView that refreshMenuVisibility and refreshDot then read. Calling those
     * two earlier would hit null fields. Listeners are set again on each refresh, replacing the
     * earlier ones.
     */
    private void showLoggedInView() {
        scrollView.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.usersetting_layoutsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), InternetSetActivity.class));
            }
        });

        initHeader();

        bindFriendsItem();
        bindAccountItem();
        bindDeviceItem();
        bindPerfectItem();
        bindFeedbackItem();
        initAboutItem();
        bindDoctorItem();

        refreshMenuVisibility();

        refreshDot();

        // For guests the name and avatar are cleared at once. Otherwise they load asynchronously,
        // and the previous values stay on screen until showUserInfo runs.
        if (presenter.isGuest()) {
            nickname = "";
            avatarUrl = "";
            refreshName();
            loadAvatar();
        } else {
            presenter.loadUserInfo();
        }
    }

    private void refreshMenuVisibility() {
        if (presenter.isGuest()) {
            friendsLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            perfectLayout.setVisibility(View.GONE);
        } else {
            friendsLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            perfectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_setting_layout;
    }

    @Override
    public void showUserInfo(FamilyMember member) {
        // Called on the main thread by the presenter. It replaces both fields and then redraws the
        // name and avatar.
        this.nickname = member.getFamilyRemark();
        this.avatarUrl = member.getHeadImg();
        refreshName();
        loadAvatar();
    }

    @Override
    public void onClick(View view) {
        // Any view id not listed falls through with no action.
        switch (view.getId()) {
           //个人档案界面入口
            case R.id.user_setting_header:
                openFamily();
                break;
            //完善档案
            case R.id.usersetting_perfect:
                startActivity(new Intent(getContext(), PerfectSetting.class));
                break;
            //关于
            case R.id.usersetting_about:
                openAbout();
                break;
            //我的医生
            case R.id.usersetting_doctor:
                startActivity(new Intent(getContext(), DoctorServiceActivity.class));
                break;
            //意见反馈界面
            case R.id.usersetting_feedback:
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.usersetting_friends:
                openFriends();
                break;
            //我的设备
            case R.id.usersetting_device:
                startActivity(new Intent(getContext(), Act_BP_MyDevice_List.class));
                break;
            //区域选择
            case R.id.area_text:
                openAreaSelect();
                break;
            //帮助
            case R.id.help_tv:
                // Opens the login prompt dialog with both of its boolean flags false.
                LoginPromptDialog adialog = new LoginPromptDialog(getActivity(), false, false);
                adialog.show();
                break;
            //账号设置
            case R.id.usersetting_account:
                startActivity(new Intent(getContext(), User_AccountSetting.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the fragment itself so that its pending subscriptions
        // end.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        refreshView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists or the presenter has been created, so the
        // refresh waits until both are present.
        if(isVisibleToUser && presenter != null && getView() != null) {
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads region, guest state and profile after returning from
        // another screen.
        refreshView();
    }

    /**
     * Requires a presenter, which initPresenter creates. registerLogoutReceiver is called on every
     * refresh; in UserSettingPresenterImpl it does nothing.
     */
    protected void refreshView() {
        initScrollView();
        bindLoginViews();
        if(RegionHelper.isDefaultRegion()) showLoggedInView();
        else showLoginView();
        presenter.registerLogoutReceiver();
    }

    /**
     * Passes the current avatarUrl, which is empty for guests, to the base fragment's image
     * loader.
     */
    private void loadAvatar() {
        loadImage(avatarView, avatarUrl);
    }
}
