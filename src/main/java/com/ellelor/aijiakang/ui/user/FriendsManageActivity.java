/*
 * Lists the user's family members, then each friend followed by that friend's other family
 * members, with links to add people, read contacts, view messages and open user details. Each
 * onResume starts two threads. refreshListRunnable builds the rows from local data and posts 100.
 * loadFamilyRunnable downloads and syncs the first family member's family table and posts 103,
 * which starts another refresh, or 404. uiHandler runs on the main thread and is the only place
 * friendItems is replaced. fromSource comes from the "from" extra, picks which header is shown and
 * is passed on to AddFamilyPersonActivity.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.DialogActionListener;
import app.dialog.RichMessageDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.Bp3mCloudApi;
import app.bp.list.FriendListAdapter;
import app.logic.EventTaskLogic;
import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.util2.FontLoader;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.baseview.myadapter.data.FriendListItem;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.register.AddFamilyPersonActivity;
import com.miot.service.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import log.Logger2;

import ui.ViewStyler;

public class FriendsManageActivity extends BaseActivity {

    private String logTag = "FriendsManageActivity";
    /**
     * Value 1 shows the title and menu button and hides the manage layout. Any other value shows
     * the manage layout instead.
     */
    private int fromSource = 0;
    private ImageView backButton, messageButton, menuButton;
    private RelativeLayout manageLayout, addPersonLayout, accountLayout;
    private LinearLayout addFriendLayout;
    private TextView badgeText, titleText;
    private ListView friendListView;
    private ViewGroup.LayoutParams listLayoutParams;
    private FriendListAdapter friendListAdapter;
    private ArrayList<FriendListItem> friendItems = new ArrayList<>();
    private ArrayList<FriendListItem> loadedItems = new ArrayList<>();

    /**
     * Contacts access is needed before AddFriendsFromPhone opens. Request code 128 ties the
     * permission result back to getAccountsTask.
     */
    private final static String [] PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_manage);
        readIntentArgs();
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the static AppsDeviceParameters from the keys written in onSaveInstanceState.
        // The two key sets must stay identical, or a value comes back as 0 or false.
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
        // Both threads run at the same time on every resume. The list may be refreshed twice, the
        // second time after a family sync posts 103.
        Thread refreshThread = new Thread(refreshListRunnable);
        refreshThread.start();

        Thread syncThread = new Thread(loadFamilyRunnable);
        syncThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadImage2(Context ctx, ImageView imageView, String imgName) {
        // Image loads that finish after the activity is destroyed are dropped, so they never touch
        // a view that is gone.
        if (isDestroyed()) {
            return;
        }
        super.loadImage2(this, imageView, imgName);
    }

    @Override
    public void finish() {
        // Every finish() call in this activity, including the back button, gets the hold and
        // slide-out-right transition.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    private void readIntentArgs() {
        Bundle b = getIntent().getExtras();
        // getExtras() must not be null, so callers have to pass extras. A missing "from" key reads
        // as 0, which selects the manage-layout header.
        fromSource = b.getInt("from");
    }

    private void initViews() {
        messageButton = (ImageView) findViewById(R.id.app_message_button);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the message screen clears read tasks and hides the badge first. It then
                // broadcasts a menu refresh so other screens can update too.
                EventTaskLogic.getInstance(context).clearReadTasks();
                updateBadge(false, 0);

                Intent menuRefreshIntent = new Intent();
                menuRefreshIntent.setAction("Refresh_Menu_Current_Item");
                context.sendBroadcast(menuRefreshIntent);

                Intent intent = new Intent(FriendsManageActivity.this.context, FriendMessActivity.class);
                context.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        badgeText = (TextView) findViewById(R.id.app_message_badge);
        // The badge counts unread type "2" tasks for the current user. A count of 0 hides it.
        int taskCount = EventTaskLogic.getInstance(context).getUnreadTasks(ShaPreferLogic.getCurrentUserId(context), "2").size();
        if (taskCount > 0) {
            updateBadge(true, taskCount);
        } else {
            updateBadge(false, 0);
        }

        manageLayout = (RelativeLayout) findViewById(R.id.manage_family_layout);
        backButton = (ImageView) findViewById(R.id.manage_family_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.manage_family_title);
        menuButton = (ImageView) findViewById(R.id.manage_family_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Act_Menu with fromWhichActivity = 1. FLAG_ACTIVITY_CLEAR_TOP clears the
                // activities above an existing menu instance.
                Intent intent = new Intent();
                intent.setClass(context,
                        Act_Menu.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 1);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);//跳转下一个界面
                finish();
            }
        });

        ViewStyler.applyStyle(this, menuButton, R.drawable.util_top_bar_hamburg2017_shape,
                R.drawable.util_top_bar_hamburg2017);

        if (fromSource == 1) {
            titleText.setVisibility(View.VISIBLE);
            manageLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            manageLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }

        addPersonLayout = (RelativeLayout) findViewById(R.id.manage_family_add_person);
        addPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddFamilyPersonActivity.class);
                // userId 0 and the current fromSource are passed on. The add-person and add-friend
                // entries open the same screen with the same extras.
                intent.putExtra("userId", 0);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        addFriendLayout = (LinearLayout) findViewById(R.id.manage_family_add_friend);
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddFamilyPersonActivity.class);
                intent.putExtra("userId", 0);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        accountLayout = (RelativeLayout) findViewById(R.id.manage_family_account);
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountsTask();
            }
        });

        friendListView = (ListView) findViewById(R.id.manage_family_user_list);
        friendListAdapter = new FriendListAdapter(this, friendItems);
        friendListView.setAdapter(friendListAdapter);

        // The layout params are captured once, and each 100 message reuses them to set the list
        // height.
        listLayoutParams = friendListView.getLayoutParams();
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes friendItems directly, which works because the adapter is backed
                // by that same list.
                int fuid = friendItems.get(position).getUserId();

                Intent intent = new Intent(FriendsManageActivity.this.context, UserInfoActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("userid", fuid);
                context.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void updateBadge(Boolean showBadge, int count) {
        if (showBadge) {
            badgeText.setText("" + count);
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }


    /**
     * When the user grants the request with code 128, EasyPermissions calls this method again, so
     * the granted branch then opens AddFriendsFromPhone.
     */
    @AfterPermissionGranted(128)
    public void getAccountsTask() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            //有权限，执行任务即可
            Intent intent = new Intent(context, AddFriendsFromPhone.class);
            context.startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // The "account" preference is set once the user has confirmed the rationale dialog.
            // After that the system request is made directly, and before that the dialog is shown
            // first.
            if (ShaPreferLogic.getPermission(context, "account")) {
                EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_Contact), 128, PERMISSIONS);
            } else {
                showAccountPermissionDialog();
            }
        }
    }

    private void showAccountPermissionDialog() {
        // Cancel does nothing, so the permission is not requested and the "account" preference
        // stays unset.
        RichMessageDialog richMessageDialog = new RichMessageDialog(context, getString(R.string.permission_rationale_Contact), new DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(FriendsManageActivity.this.context, "account", true);
                EasyPermissions.requestPermissions(FriendsManageActivity.this, getString(R.string.permission_rationale_Contact), 128, PERMISSIONS);
            }
        });
        richMessageDialog.show();
    }

    /**
     * 100 replaces the rows with the list it carries, refreshes the adapter and sets the list
     * height from getListViewHeight. 103 follows a
     * successful family save and refreshes again. 404 only hides loading.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    friendItems.clear();
                    // msg.obj is the list that refreshListRunnable built for that run. Its rows
                    // are copied into friendItems on the main thread.
                    friendItems.addAll((ArrayList<FriendListItem>) msg.obj);
                    if (friendListAdapter != null) {
                        friendListAdapter.notifyDataSetChanged();
                        if (friendListView != null && listLayoutParams != null) {
                            // The height is set after notifyDataSetChanged so it is measured from
                            // the new rows through getListViewHeight.
                            listLayoutParams.height = AppUtils.getListViewHeight(friendListView, friendListAdapter);
                            friendListView.setLayoutParams(listLayoutParams);
                        }
                    }
                    break;
                case 103:
                    hideLoading();
                    Thread refreshThread = new Thread(refreshListRunnable);
                    refreshThread.start();
                    break;
                case 404:
                    hideLoading();
                    break;
            }
        }
    };

    /**
     * Only the first member returned by listFriendsFamilyMembers is used. An empty list returns
     * with no message, so loading is not hidden on that path. Otherwise the run downloads the
     * family, syncs it locally and saves every member except that one, then posts 103 on success
     * or 404 on any failure.
     */
    Runnable loadFamilyRunnable = new Runnable() {
        @Override
        public void run() {
            FamilyManager fm = FamilyManager.getInstance();
            Logger2.debug(logTag, " 无家人数据");
            List<FamilyMember> members = fm.listFriendsFamilyMembers(FriendsManageActivity.this.context, 0);
            if (members.size() == 0) {
                return;
            }
            /* 读取用户家庭成员的userId */
            FamilyMember m = members.get(0);
            //第一步:下载家庭表，保存到本地
            Bp3mCloudApi b3api = Bp3mCloudApi.getInstance(FriendsManageActivity.this.context);
            boolean downloaded = false;
            try {
                // An exception counts the same as a failed download and leads to 404.
                downloaded = b3api.downloadFamily(m.getFamilyUserName(), m.getFamilyToken(), m.getFamilyRefreshToken());
            } catch (Exception e) {
                e.printStackTrace();
                downloaded = false;
            }
            if (downloaded) {
                Logger2.debug(logTag, "下载用户家人表成功");

                //第二步:同步家庭表
                if (fm.syncFamilyWithCreator(FriendsManageActivity.this.context, b3api.family, b3api.familyMemberList, 0)) {

                    List<UserInfo> userInfos = new ArrayList<>();
                    UserInfo tmp;
                    // ui is the local user id for the member whose family was downloaded, and that
                    // member is left out of the save. For example, member ids 5, 7 and 9 with ui =
                    // 7 save users 5 and 9.
                    int ui = UserLogic.getInstance(FriendsManageActivity.this.context).getUserByName(m.getFamilyUserName()).getUserId();

                    for (int k = 0; k < b3api.familyMemberList.size(); k++) {
                        if (b3api.familyMemberList.get(k).getUserId() != ui) {
                            Logger2.debug(logTag, b3api.familyMemberList.get(k).getUserId() + " ui " + ui);
                            tmp = new UserInfo();
                            tmp.setUserName(b3api.familyMemberList.get(k).getFamilyUserName());
                            tmp.setUserId(b3api.familyMemberList.get(k).getUserId());
                            tmp.setLogo(b3api.familyMemberList.get(k).getHeadImg());
                            tmp.setLogoTs(b3api.familyMemberList.get(k).getFamilyTs());
                            userInfos.add(tmp);
                        } else {
                            Logger2.debug(logTag, "此用户已经存在");
                        }
                    }

                    // A successful save posts 103, which hides loading and rebuilds the list so it
                    // includes the new users.
                    if (UserLogic.getInstance(FriendsManageActivity.this.context).saveUserList(userInfos)) {
                        uiHandler.sendEmptyMessage(103);
                    } else {
                        uiHandler.sendEmptyMessage(404);
                    }
                } //同步家庭表本地(end)
                else {
                    //同步家庭表失败
                    uiHandler.sendEmptyMessage(404);
                }
            }
            //下载家庭表失败
            else {
                Logger2.debug(logTag, "下载用户家人表失败");
                uiHandler.sendEmptyMessage(404);
            }
        }
    };

    /**
     * Order of rows: family members first, then each friend followed by that friend's other
     * members. The first two groups take names from NameLogic and the third uses each member's own
     * display name. Rows are built in a list owned by this run, which message 100 carries to the
     * main thread to replace friendItems.
     */
    Runnable refreshListRunnable = new Runnable() {

        @Override
        public void run() {
            // This list is local to each run, not the field, so two refresh threads running at
            // once never share a list.
            ArrayList<FriendListItem> loadedItems = new ArrayList<>();
            FamilyManager fm = FamilyManager.getInstance();
            List<FamilyMember> members = fm.listFriendsFamilyMembers(FriendsManageActivity.this.context, 0);
            for (int i = 0; i < members.size(); i++) {
                loadedItems.add(new FriendListItem(members.get(i).getUserId(), members.get(i).getHeadImg(), NameLogic.getInstance(FriendsManageActivity.this.context).getDisplayName(members.get(i).getUserId())));
            }

            List<FriendInfo> friends = FriendLogic.getInstance(FriendsManageActivity.this.context).getFriends();
            for (int i = 0; i < friends.size(); i++) {
                loadedItems.add(new FriendListItem(friends.get(i).getFriendUserId(), friends.get(i).getHeadImg(), NameLogic.getInstance(FriendsManageActivity.this.context).getDisplayName(friends.get(i).getFriendUserId())));
                // For each friend, the other members of that friend's family are added right after
                // the friend, named by their family remark.
                List<FamilyMember> friendMembers = fm.listOtherMembers(FriendsManageActivity.this.context, friends.get(i).getFriendUserId());
                for (int k = 0; k < friendMembers.size(); k++) {
                    loadedItems.add(new FriendListItem(friendMembers.get(k).getUserId(), friendMembers.get(k).getHeadImg(), friendMembers.get(k).getFamilyRemark()));
                }
            }

            // The message goes to uiHandler on the main thread, which hands this list over to
            // replace friendItems.
            uiHandler.obtainMessage(100, loadedItems).sendToTarget();
        }
    };
}
