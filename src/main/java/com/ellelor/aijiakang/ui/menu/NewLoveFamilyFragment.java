/*
 * Shows either a guest screen with login and register buttons or, for a signed-in user, a family
 * photo above a four-column grid of the user's family members and friends. A background Runnable
 * rebuilds the member list from FamilyManager and the local friend table into a scratch list. It
 * then posts a main-thread Runnable that swaps that list into the grid only when it differs, under
 * one shared lock. A long press on the photo leads through a permission check to the camera or to
 * the gallery and a crop screen. The result URI is saved per user in SharedPreferences and
 * reloaded with Glide. Broadcasts from elsewhere in the app trigger list reloads, and remark
 * updates report back through numeric codes handled by messageHandler.
 */
package com.ellelor.aijiakang.ui.menu;

import app.dialog.DialogActionListener;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionsDialog;
import app.dialog.RichMessageDialog;
import app.logic.CloudBpLogic;
import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.account.Bp3mCloudApi;
import app.database2.DatabaseManager;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import picker.ImagePicker;
import log.Logger2;
import app.util2.AppUtils;
import app.utils.DrawableUtils;
import appsupport.RegionHelper;
import base.BaseFragment;
import model.FamilyMember;
import ui.adapter.GridAdapter;
import com.bumptech.glide.request.target.ImageViewTarget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.bp3test.UserBpActivity;
import com.ellelor.aijiakang.ui.user.HomeSettingAddFamilyPersonActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.ui.user.register.User_Register;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The guest screen and the family content live in the same layout and are toggled by visibility,
 * never swapped out, so both sets of views are looked up once from rootView.
 */
@SuppressLint("ValidFragment")
public class NewLoveFamilyFragment extends BaseFragment {

    private final String TAG = "NewLoveFamilyFragment";   //定义TAG
    private RelativeLayout guestLayout;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private ImageView logoImage;
    private TextView loginButton;
    private Button registerButton;

    private RelativeLayout tipLayout;   //父布局
    private ImageView familyPhoto;  //家庭照片
    private GridView memberGrid;    //成员列表
    private Animation spinAnimation;//转圈动画
    private ProgressBar photoProgress;  //设置更新进度

    private OptionsDialog photoChoiceDialog;    //照片选择（拍照/相册）弹出框
    private ProgressDialog progressDialog;

    /**
     * Only the main thread changes this list, in refreshTask. It is filled in place and never
     * reassigned, so it stays the list handed to memberAdapter in setupWidgets.
     */
    private ArrayList<FamilyMember> members = null;   //存放本地APP中成员
    /**
     * Filled by loadMemberList on a worker thread and read by refreshTask. Both touch it only
     * while holding the loadTask lock.
     */
    private ArrayList<FamilyMember> fetchedMembers = null;    //存放获取到的成员
    private ArrayList<ArrayList<FamilyMember>> fetchedFriendLists = null; //存放获取到的好友及其成员
    private ArrayList<ArrayList<FamilyMember>> allFriendLists = null; //存放所有好友的成员列表

    private GridAdapter memberAdapter;
    private ViewGroup.LayoutParams gridLayoutParams;

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] cameraPermissions= {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request codes matched in onActivityResult. REQUEST_CROP also covers the gallery route,
     * because a picked image is always cropped before it is saved.
     */
    private final int REQUEST_IMAGE_CAPTURE =0X13;
    private final int REQUEST_PICK_IMAGE =0X14;
    private final int REQUEST_CROP =0X15;

    private AppsDeviceParameters	appParams 						= null;

    private int userId;
    private String remark;
    private String currentUser = "";

    private AppUtils cloudSession;
    private FamilyManager familyDataManager;

    /**
     * Set to the output target just before the camera or crop activity starts, then read by
     * SavePhotoTask after a successful result. It must not change between launch and result.
     */
    private Uri photoUri =null;  //储存家庭照片地址
    private Vibrator vibrator;
    private BroadcastReceiver updateReceiver;
    private IntentFilter updateFilter;

    private BroadcastReceiver userInfoReceiver;
    private IntentFilter userInfoFilter;
    /**
     * Guards against starting a second load. It is set to true before loadTask starts and reset
     * only by refreshTask, which runs at the end of every load while messageHandler still exists.
     */
    private Boolean loading=false;
    private FamilyMember currentMember;


    /**
     * Position 0 and 1 follow the order of the string ids passed to OptionsDialog in setupWidgets:
     * camera first, then gallery. Both go through a permission check before opening anything.
     */
    private OnPairSelectedListener photoPickListener = new OnPairSelectedListener() {
        @Override
        public void onPicked(int which, int extra) {

            switch (which) {
                case 0: // camera
                    cameraTask();
                    break;
                case 1: // gallery
                    requestStorage();
                    break;
            }

        }
    };

    /**
     * Runs on a plain Thread. It rebuilds fetchedMembers from scratch and then hands off to
     * refreshTask on the main thread, so views are only ever touched there.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The same lock is taken by refreshTask. A swap into members therefore never sees
            // fetchedMembers half cleared or half filled by an overlapping load.
            synchronized (loadTask) {

                fetchedMembers.clear();
                fetchedFriendLists.clear();
                Logger2.debug(TAG, "执行gridtask!");
                loadMemberList();
                // messageHandler becomes null in onDestroy, so a load that finishes after the
                // fragment is destroyed just drops its result.
                if(messageHandler!=null){
                    messageHandler.post(refreshTask);
                }
            }
        }
    };

    /**
     * Runs on the main thread through messageHandler.post. It copies the fetched list into the
     * adapter's list only when isSameMembers reports a difference, which avoids needless redraws
     * and broadcasts.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (memberAdapter!=null && memberGrid!=null) {
                // Focus is turned off during the swap and restored afterwards. Changing the
                // adapter therefore does not move focus into the grid and scroll the surrounding
                // ScrollView.
                synchronized (loadTask) {
                memberGrid.setFocusable(false);
                // On a change it tells other screens through the My_Menu_Care_Refresh broadcast.
                // It then replaces the contents of members and resizes the grid to fit the new row
                // count.
                if (!isSameMembers(members, fetchedMembers)) {
                    Intent intent = new Intent();
                    intent.setAction("My_Menu_Care_Refresh");
                    getActivity().sendBroadcast(intent);
                    members.clear();
                    members.addAll(fetchedMembers);
                    memberAdapter.notifyDataSetChanged();
                    // measureGridHeight reads the adapter count, so it must run after
                    // notifyDataSetChanged has applied the new list.
                    setGridHeight(memberGrid, measureGridHeight(memberGrid));
                }
                memberGrid.setFocusable(true);
                }
            }
            // Reset outside the null check, so a load finishing before the grid exists still frees
            // the flag for the next load.
            loading = false;

        }
    };

    /**
     * Does a blocking cloud call and never touches views. Each outcome becomes a message code: 902
     * with no network, 201 or 404 from the server reply, 901 on a connect or socket timeout, and
     * 404 on any other exception. It reads the userId and remark fields, which must be set before
     * it runs.
     */
    Runnable remarkTask = new Runnable() {
        @Override
        public void run() {

            try {
                int what = 0;

                if (!isNetworkAvailable(getActivity())) {
                    if(messageHandler!=null){
                        messageHandler.sendEmptyMessage(902);
                    }
                    return;
                }

                String uname = ShaPreferLogic.getCurrentUser(getActivity());

                Bp3mCloudApi cloudApi = Bp3mCloudApi.getInstance(getActivity());
                // The access and refresh tokens both come from the stored token of the current
                // user name; a missing token lands in the generic catch as code 404.
                boolean result = cloudApi.updateMemberRemark(uname, cloudSession.getUserToken(uname).getAccessToken(), cloudSession.getUserToken(uname).getRefreshToken(), userId, remark);

                if (result) {
                    what = 201;
                } else {
                    what = 404;
                }
                if (messageHandler!=null) {
                    messageHandler.sendEmptyMessage(what);
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                if (messageHandler!=null) {
                    messageHandler.sendEmptyMessage(901);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                if (messageHandler!=null) {
                    messageHandler.sendEmptyMessage(901);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (messageHandler!=null) {
                    messageHandler.sendEmptyMessage(404);
                }
            }
        }
    };

    /**
     * Dispatches the result codes posted by remarkTask and by the other cloud actions. Success
     * codes first apply the change to the local FriendLogic store, and the list is reloaded only
     * if that local change succeeds.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment has detached, and every branch below needs an
            // activity, so they are dropped then.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 404:
                    Logger2.debug(TAG, "失败");
                    break;

                case 101:
                    Logger2.debug(TAG, "修改家庭成功");
                    break;

                // The grid shows names from the local store through NameLogic, so the new remark
                // appears only after this local update and the reload it triggers.
                case 201:
                    Logger2.debug(TAG, "修改备注成功");
                    if (FriendLogic.getInstance(getActivity()).updateRemark(userId, remark)) {
                        new Thread(loadTask).start();
                    }
                    break;

                // Reloading after removal drops the friend and that friend's members from the grid
                // on the next refreshTask.
                case 301:
                    Logger2.debug(TAG, "删除好友成功");
                    if (FriendLogic.getInstance(getActivity()).removeFriend(userId)) {
                        new Thread(loadTask).start();
                    }
                    break;

                case 901:
                    Logger2.debug(TAG, "没有网络");
                    break;

                case 902:
                    Logger2.debug(TAG, "网络问题");
                    break;
            }

        }
    };


    /**
     * Order is ignored: each element of arrayOne must match some element of arrayTwo on all four
     * fields. For example, with two lists of size 3, if item i=1 finds no match, the inner loop
     * ends at j=2 with isSame set to false and the outer loop stops. Two empty lists count as the
     * same.
     */
    private boolean isSameMembers(ArrayList<FamilyMember> arrayOne, ArrayList<FamilyMember> arrayTwo) {
        boolean isSame = false;
        if (arrayOne.size() == arrayTwo.size()) {
            isSame = true;

            int arraySize = arrayOne.size();
            for (int i = 0; i < arraySize; i++) {
                for (int j = 0; j < arraySize; j++) {
                    // The shown name, picture and account count too, so a renamed member is redrawn.
                    if (arrayOne.get(i).getUserId() == arrayTwo.get(j).getUserId()
                            && TextUtils.equals(arrayOne.get(i).getName(), arrayTwo.get(j).getName())
                            && TextUtils.equals(arrayOne.get(i).getAvatar(), arrayTwo.get(j).getAvatar())
                            && TextUtils.equals(arrayOne.get(i).getAccount(), arrayTwo.get(j).getAccount())) {
                        break;
                    }
                    // Reaching the last j without the break above means no element of arrayTwo
                    // matched item i.
                    if (j == arraySize - 1) {
                        isSame = false;
                    }
                }
                if (!isSame) {
                    break;
                }
            }
        }
        Logger2.verbose(TAG, "is same = " + isSame);
        return isSame;
    }

    /**
     * Creates the four lists before any load can start. It must run before initViews, because
     * setupWidgets passes members to the adapter and may start loadTask at once.
     */
    private void initData() {
        // 读取当前用户
        currentUser = ShaPreferLogic.getCurrentUser(getActivity());
        familyDataManager = FamilyManager.getInstance();

        members = new ArrayList<FamilyMember>();
        members.clear();
        fetchedMembers = new ArrayList<FamilyMember>();
        fetchedMembers.clear();
        fetchedFriendLists = new ArrayList<ArrayList<FamilyMember>>();
        fetchedFriendLists.clear();
        allFriendLists = new ArrayList<ArrayList<FamilyMember>>();
        allFriendLists.clear();
        // The application object is cast to AppsDeviceParameters, so the app's Application class
        // must be that type or this cast throws.
        if (appParams == null) {
            appParams = (AppsDeviceParameters) getActivity().getApplicationContext();
        }
        cloudSession = AppUtils.getInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity(), 5);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Finds the three top-level containers that onActivityCreated and userInfoReceiver toggle
     * between guest and signed-in states, then wires the guest buttons.
     */
    private void initViews() {
        if (contentLayout == null) {
            contentLayout = (LinearLayout) rootView.findViewById(R.id.love_family_content);
        }
        if (guestLayout == null) {
            guestLayout = (RelativeLayout) rootView.findViewById(R.id.love_family_guest);
        }
        if (scrollView == null) {
            scrollView = (ScrollView) rootView.findViewById(R.id.love_family_scrollView);
        }

        //初始化布局组件
        setupWidgets();

        logoImage = (ImageView) rootView.findViewById(R.id.logo_image);
        loginButton = (TextView) rootView.findViewById(R.id.login_btn);
        // Logging in from here first drops the push alias bound to the current user id. It then
        // clears the stored current user name and id before opening the login screen.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias is the current user's numeric id as a string, so it must be unset
                // before setCurrentUser clears the name used to look that id up.
                MiPushClient.unsetAlias(getActivity(), String.valueOf( UserLogic.getInstance(getActivity()).getUserByName(ShaPreferLogic.getCurrentUser(getActivity())).getUserId()), null);
                ShaPreferLogic.setCurrentUser(getActivity(), "");
                ShaPreferLogic.setCurrentUserId(getActivity(), 0);
                Intent intent = new Intent();
                intent.setClass(getActivity(), User_Login.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        registerButton = (Button) rootView.findViewById(R.id.register_btn);
        // Only opens registration with its own fromWhichActivity value; no stored user state is
        // changed.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), User_Register.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 10);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onResume, so the tip follows the current region each time the fragment returns
     * to the foreground.
     */
    private void updateTipVisibility() {
        if (tipLayout == null) {
            tipLayout = (RelativeLayout) rootView.findViewById(R.id.loveFamilyTipLayout);
            // An empty listener still makes the layout clickable, so taps on the tip are consumed
            // and do not reach the views beneath it.
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (RegionHelper.isDefaultRegion()) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the photo, the member grid and the two broadcast receivers. It runs from initViews
     * after initData, so members, appParams and vibrator already exist.
     */
    private void setupWidgets() {
        // 2.设置界面控件

        //1.根据需要初始化转圈动画和各个控件
        spinAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forever);

        //Dialog初始化
        photoChoiceDialog = new OptionsDialog(getActivity(), photoPickListener, new int[]{R.string.select_from_camera, R.string.select_from_gallery});


        photoProgress = (ProgressBar) rootView.findViewById(R.id.love_family_photo_pb);
        photoProgress.setVisibility(View.GONE);

        familyPhoto = (ImageView) rootView.findViewById(R.id.love_family_image);
        familyPhoto.setImageDrawable(DrawableUtils.loadDrawable(getActivity(), R.drawable.family_default_image));
        // A long press vibrates for 200 ms and then offers camera or gallery through
        // photoChoiceDialog.
        familyPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                vibrator.vibrate(200);
                photoChoiceDialog.show();
                return false;
            }
        });

        // Loads the saved family photo for the current user as soon as the view exists.
        loadPhoto();

        //4. 初始化成员列表
        memberGrid = (GridView) rootView.findViewById(R.id.love_family_member_gv);
        // A ColorDrawable of color 0 is fully transparent, which hides the default pressed
        // highlight on grid cells.
        memberGrid.setSelector(new ColorDrawable(0));
        // The column count must stay equal to the divisor 4 in measureGridHeight, or the computed
        // grid height will not match the rows shown.
        memberGrid.setNumColumns(4);
        // The adapter is created once over members; later loads change members in place and only
        // call notifyDataSetChanged.
        if (memberAdapter == null) {
            memberAdapter = new GridAdapter(this, appParams, members);
            memberGrid.setAdapter(memberAdapter);
        }
        gridLayoutParams = memberGrid.getLayoutParams();

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int po,
                                    long id) {

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                Logger2.info(TAG, "gridviewitem x = " + location[0]);
                Logger2.info(TAG, "gridviewitem y = " + location[1]);
                Logger2.debug(TAG, "NewLoveFamilyFragmentpo = " + po);

                // Types come from loadMemberList. Type 2 is the trailing add entry and opens the
                // add-family screen, while types 0 and 1 are people and open their blood-pressure
                // screen.
                if (members.get(po).getType() == 2) {
                    //跳转新添加界面
                    Intent intent = new Intent(getActivity(), HomeSettingAddFamilyPersonActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (members.get(po).getType() == 0 || members.get(po).getType() == 1) {
                    Logger2.debug(TAG,"NewLoveFamilyFragment userid->"+members.get(po).getUserId());
                    CloudBpLogic.getInstance(getActivity()).markAllRead(members.get(po).getUserId());

                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("Refresh_Result");
                    getActivity().sendBroadcast(refreshIntent);

                    Intent intent = new Intent(getActivity(), UserBpActivity.class);
                    intent.putExtra("userid",members.get(po).getUserId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }

        });

        // The first load starts only when the grid is still empty and no load is running.
        if (members.size() == 0 && !loading) {
            loading = true;
            new Thread(loadTask).start();
        }

        // Receivers and filters are built once and kept across calls. onDestroy unregisters
        // exactly these instances.
        if (updateReceiver == null) {
            updateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("LoveFamily_Update_UI_Action")) {
                        Logger2.debug(TAG, "收到广播～～～");
                        // Broadcasts that arrive during a load are dropped rather than queued,
                        // because refreshTask will already show the newest data once that load
                        // ends.
                        if (!loading) {
                            loading = true;
                            new Thread(loadTask).start();
                        }
                    }
                }
            };
        }

        if (updateFilter == null) {
            updateFilter = new IntentFilter();
            updateFilter.addAction("LoveFamily_Update_UI_Action");
        }

        // Handles the user-info broadcast by re-reading the current user and switching between the
        // guest and content views. For a signed-in user it also reloads the list and the photo.
        if (userInfoReceiver == null) {
            userInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    currentUser = ShaPreferLogic.getCurrentUser(getActivity());
                    if (!currentUser.equals("Guest")) {
                        contentLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        guestLayout.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        guestLayout.setVisibility(View.VISIBLE);
                    }
                    // This reload does not check or set loading, so it can overlap a running load;
                    // the shared lock in loadTask keeps the two runs from interleaving.
                    if (!currentUser.equals("Guest")) {
                        Logger2.debug(TAG, "收到全部刷新广播");
                        new Thread(loadTask).start();
                        loadPhoto();
                    }

                }
            };
        }

        if (userInfoFilter == null) {
            userInfoFilter = new IntentFilter();
            userInfoFilter.addAction("LoveFamily_From_UserInfo_Action");
        }

        // Registered on the host activity, so they must be unregistered on that same activity,
        // which onDestroy does.
        getActivity().registerReceiver(userInfoReceiver, userInfoFilter);
        getActivity().registerReceiver(updateReceiver, updateFilter);

    }

    /**
     * Data setup has to come before view setup, because setupWidgets reads the lists, vibrator and
     * appParams that initData creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化
        initData();
        initViews();
    }

    /**
     * Runs after onViewCreated, so currentUser has already been read by initData. The literal user
     * name Guest selects the guest layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.verbose(TAG,"currentUser "+currentUser);
        if (!currentUser.equals("Guest")) {
            contentLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
        }else {
            contentLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout resource this fragment hands to BaseFragment; it must contain every view id looked up
     * from rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_f_other;
    }

    //获取所有成员信息
    private void loadMemberList() {
        // Builds the grid in this order: the user's own family members, then each friend followed
        // by that friend's other members, and finally the add entry. Everything is appended to
        // fetchedMembers on the calling worker thread.
        Logger2.debug(TAG, "读取列表");
        DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity());
        // The user id comes from the stored current user name, so that user must exist in
        // UserLogic for this lookup to succeed.
        int currentUserId = UserLogic.getInstance(getActivity()).getUserByName(ShaPreferLogic.getCurrentUser(getActivity())).getUserId();
        List<app.model3.FamilyMember> objList = new ArrayList<app.model3.FamilyMember>();
        objList = familyDataManager.listMembersOfUserFamily(getActivity(), currentUserId);
        int memberCount = objList.size();
        Logger2.debug(TAG, "members size －－ " + memberCount);
        // Own family members get an empty account, the display name from NameLogic and type 1, so
        // a tap opens their readings.
        if (memberCount > 0) {
            for (int i = 0; i < memberCount; i++) {
                FamilyMember familymember = new FamilyMember("", objList.get(i).getUserId(), "",
                        NameLogic.getInstance(getActivity()).getDisplayName(objList.get(i).getUserId()),
                        objList.get(i).getHeadImg(), 1,
                        0, R.drawable.home_default_head);
                currentMember = familymember;
                fetchedMembers.add(familymember);
            }
        }

        // Friend rows are selected by the numeric id inlined into the selection, so no selection
        // arguments are passed.
        Cursor cur_friend = databaseManager.queryTable("TB_USERINFO_FRIEND", null, "UserID = " + currentUserId);
        if (cur_friend != null && cur_friend.getCount() > 0) {
            cur_friend.moveToFirst();
            Logger2.debug(TAG, "cur_friend.count = " + cur_friend.getCount());
            // The cursor is advanced by hand at the end of each pass, so the loop runs exactly
            // getCount times starting from moveToFirst.
            for (int a = 0; a < cur_friend.getCount(); a++) {
                int frienduserid = cur_friend.getInt(cur_friend.getColumnIndex("FriendUserId"));
                FamilyManager familyManager = FamilyManager.getInstance();
                FamilyMember friendName = new FamilyMember(cur_friend.getString(cur_friend.getColumnIndex("iHealthID")),
                        frienduserid, "",
                        NameLogic.getInstance(getActivity()).getDisplayName(frienduserid),
                        cur_friend.getString(cur_friend.getColumnIndex("HeadImg")), 1, 0,
                        R.drawable.home_default_head);
                currentMember = friendName ;
                fetchedMembers.add(friendName);
                // Each friend is followed at once by that friend's other members, so they appear
                // next to their friend in the grid.
                List<app.model3.FamilyMember> friendMembers = familyManager.listOtherMembers(getActivity(), frienduserid);
                if (friendMembers != null && friendMembers.size() > 0) {
                    for (int b = 0; b < friendMembers.size(); b++) {
                        FamilyMember familymember = new FamilyMember("", friendMembers.get(b).getUserId(), "",
                                NameLogic.getInstance(getActivity()).getDisplayName(friendMembers.get(b).getUserId()),
                                friendMembers.get(b).getHeadImg(), 1,
                                0, R.drawable.home_default_head);
                        currentMember = familymember;
                        fetchedMembers.add(familymember);
                    }
                }
                cur_friend.moveToNext();
            }
        }

        // Closed whether or not any rows were read; a null cursor just skips both blocks.
        if (cur_friend != null) {
            cur_friend.close();
        }
        // The add entry (type 2) that the grid's click and GridAdapter handle.
        fetchedMembers.add(new FamilyMember("", 0, "", "", "", 2, 0, R.drawable.home_default_head));

    }

    /**
     * Returns the height of the first item times the number of rows. For example, 9 items with a
     * 100 px first cell give 9 % 4 = 1, so 9 / 4 + 1 = 3 rows and a height of 300. With no adapter
     * or no items it returns 0.
     */
    private int measureGridHeight(GridView gridView) {
        int totalHeight = 0;
        int count = 0;

        if (memberAdapter != null) {
            count = memberAdapter.getCount();
            if (count > 0) {
                View listItem = memberAdapter.getView(0, null, gridView);
                if (listItem != null) {
                    // A measure spec of 0 means unspecified, so the cell reports its natural
                    // height; every row is taken to be as tall as the first cell.
                    listItem.measure(0, 0);
                    totalHeight = listItem.getMeasuredHeight();
                }
            }
        }

        totalHeight *= (count % 4 == 0) ? (count / 4) : (count / 4 + 1);
        return totalHeight;
    }

    /**
     * Works on the layout params captured in setupWidgets. Fixing the height lets the grid show
     * every row inside the outer ScrollView instead of scrolling on its own.
     */
    private void setGridHeight(GridView gridView, int height) {
        ViewGroup.LayoutParams params = gridLayoutParams;
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            gridView.setLayoutParams(params);
        }
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkAvailable(Context context) {
        // Checks through the fragment's own activity rather than the context argument, and returns
        // false when detached or when there is no active network.
        if (getActivity() != null) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Undoes what setupWidgets and initData set up: the photo drawable, both receivers, the
     * vibrator and pending handler work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (familyPhoto != null) {
            DrawableUtils.recycle(familyPhoto);
        }
        // Each receiver is unregistered only if it was built; unregistering one that was never
        // registered would throw.
        if (userInfoReceiver != null && userInfoFilter != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
        }
        if (updateReceiver != null && updateFilter != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        // Clearing and then nulling the handler makes every background task that checks
        // messageHandler for null skip its result after this point.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        System.gc();
        Logger2.debug(TAG, "NewLoveFamilyFragment OnDestroy");
    }

    /**
     * Reads the photo URI saved under this user's own preferences file, then loads it with Glide.
     * The default family image covers the placeholder, error and fallback cases, and the progress
     * bar is shown while loading.
     */
    public void loadPhoto() {
        photoUri = Uri.parse(context.getSharedPreferences("LoveFamilyPhoto_FileName" + UserLogic.getInstance(getActivity()).getUserByName(ShaPreferLogic.getCurrentUser(getActivity())).getUserId(), Context.MODE_PRIVATE).getString("LoveFamilyPhoto", ""));
        // Re-enables the long press that SavePhotoTask disables while a new photo is being saved.
        familyPhoto.setEnabled(true);
        RequestBuilder<Drawable> loadDrawable = Glide.with(context.getApplicationContext()).load(photoUri).centerCrop().placeholder(R.drawable.family_default_image).error(R.drawable.family_default_image).fallback(R.drawable.family_default_image);

        // A custom target handles the progress bar on every outcome: shown when loading starts,
        // hidden on failure or when the drawable arrives.
        loadDrawable.into(new ImageViewTarget<Drawable>(familyPhoto) {
            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                super.onLoadFailed(placeholder);
                if (photoProgress!=null)
                    photoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (photoProgress!=null) {
                    photoProgress.setVisibility(View.VISIBLE);
                }
            }

            // Glide calls this for the loaded drawable as well as for the placeholders, so the bar
            // is hidden and the image is set in each case.
            @Override
            protected void setResource(@Nullable Drawable placeholder) {

                if (photoProgress!=null) {
                    photoProgress.setVisibility(View.GONE);
                }
                familyPhoto.setImageDrawable(placeholder);
            }
        });

    }

    /**
     * When both camera permissions are granted, EasyPermissions calls this method again through
     * request code 1026, and that call opens the camera.
     */
    @AfterPermissionGranted(1026)
    public void cameraTask(){
        if (EasyPermissions.hasPermissions(getContext(),cameraPermissions)){
            openCamera();
        }else {
            // The stored camera flag is set by the rationale dialog's confirm button. Until it is
            // set, the explanation dialog is shown before the system prompt.
            if (ShaPreferLogic.getPermission(context,"camera")){
                EasyPermissions.requestPermissions(this,getString(R.string.rationale_camera), 1026,cameraPermissions);
            }
            else {
                showCameraRationale();
            }
        }
    }

    /**
     * Same flow as cameraTask, but for the gallery with code 1029 and the storage flag.
     */
    @AfterPermissionGranted(1029)
    public void requestStorage(){
        if (EasyPermissions.hasPermissions(getContext(),storagePermissions)){
            openGallery();
        }else {
            if (ShaPreferLogic.getPermission(context,"storage")){

                EasyPermissions.requestPermissions(this,getString(R.string.rationale_storage),1029,storagePermissions);
            }
            else {
                showStorageRationale();
            }
        }
    }

    /**
     * Confirming stores the flag, so later attempts request permission directly. Cancelling leaves
     * the flag as it is, so the dialog appears again next time.
     */
    private void showCameraRationale(){
        new RichMessageDialog(context, getString(R.string.rationale_camera), new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(context,"camera",true);
                EasyPermissions.requestPermissions(NewLoveFamilyFragment.this,getString(R.string.rationale_camera), 1026,cameraPermissions);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
    private void showStorageRationale(){
        new RichMessageDialog(context, getString(R.string.rationale_storage), new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(context,"storage",true);
                EasyPermissions.requestPermissions(NewLoveFamilyFragment.this,getString(R.string.rationale_storage),1029,storagePermissions);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Persists photoUri as this user's family photo, then reloads it. It must only run after
     * photoUri has been set by launchCamera or cropPhoto.
     */
    private  class SavePhotoTask extends AsyncTask<Void,String,String>{

        /**
         * Disables the long press so no new pick can replace photoUri while it is being saved;
         * loadPhoto re-enables it.
         */
        @Override
        protected void onPreExecute() {
            familyPhoto.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Returns early if the fragment detached while the task was queued, since the
            // preferences lookup below needs the activity.
            if (getActivity() == null) {
                return "";
            }
            Context context = getActivity();
            SharedPreferences mysp = context.getSharedPreferences("LoveFamilyPhoto_FileName"+ UserLogic.getInstance(getActivity()).getUserByName(ShaPreferLogic.getCurrentUser(getActivity())).getUserId(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mysp.edit();
            // The key and file name must match those read in loadPhoto: the file name is the fixed
            // prefix plus the current user id.
            editor.putString("LoveFamilyPhoto", photoUri.toString());
            editor.apply();

            return photoUri.toString();
        }
        /**
         * Skips the reload if the activity is gone or familyPhoto was never created.
         */
        @Override
        protected void onPostExecute(String result) {
            if(getActivity()==null){
                return;
            }
            if (familyPhoto!=null)
                loadPhoto();
        }
    }
    public void openCamera(){
        launchCamera();
    }

    // 调用系统相机拍照，照片写入FileProvider提供的uri
    private void launchCamera(){
        // The photo is written to a new timestamped file in the app's own pictures folder, so each
        // shot gets a distinct name.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String picturePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/"
                + System.currentTimeMillis() + "_image.jpg";
        File pictureFile = new File(picturePath);
        // The authority is the package name plus .provider, and it has to match a FileProvider
        // declared by the app for getUriForFile to succeed.
        photoUri =  FileProvider.getUriForFile(getContext(), getContext()
                .getApplicationContext().getPackageName() + ".provider", pictureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // photoUri already names the output file here, so a RESULT_OK for REQUEST_IMAGE_CAPTURE
        // can save it without reading the returned intent.
        startActivityForResult(intent,REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Takes only the first picked image and sends it to the crop screen; the saved photo is the
     * crop output, not the original.
     */
    public void openGallery(){
        ImagePicker.pick(context, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> list) {
                ImageItem item = list.get(0);
                cropPhoto(item.getUri());
            }
        });
    }

    /**
     * Starts the system crop activity with a 45 to 32 aspect ratio and a fresh timestamped JPEG as
     * output. photoUri is set to that output so the REQUEST_CROP result can be saved.
     */
    public void cropPhoto(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 45);
        intent.putExtra("aspectY", 32);

        String photoName = System.currentTimeMillis() + "_image.jpg";
        String picturePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // From Android Q on, the output is a MediaStore entry in a subfolder of the shared
        // Pictures collection, inserted by content URI with its relative path. Before Q, a file
        // URI in the app's own pictures folder is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + "/iHealthAiJiaKang";
            File file = new File(picturePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            picturePath += File.separator + photoName;
            File pictureFile = new File(picturePath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,photoName);
            values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_PICTURES + "/iHealthAiJiaKang");
            // The inserted row's URI becomes both the crop output and the value SavePhotoTask
            // stores.
            photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            picturePath += File.separator + photoName;
            photoUri = Uri.fromFile(new File(picturePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // return-data false tells the crop activity not to send the bitmap back in the result
        // intent; the image is read only from EXTRA_OUTPUT.
        intent.putExtra("return-data", false);

        startActivityForResult(intent,REQUEST_CROP);

    }

    /**
     * Both camera and crop results go to SavePhotoTask, because photoUri was set before launch. A
     * pick result is sent on to cropPhoto.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger2.info(TAG, "onActivityResult ");
        Logger2.info(TAG, "resultCode = "+resultCode);
        Logger2.info(TAG, "requestCode = "+requestCode);
        // Cancelled or failed results return before the switch, so photoUri is left set but never
        // saved.
        if (resultCode != Activity.RESULT_OK) {
            Logger2.info(TAG, "error 1");
            return;
        }

        switch (requestCode){
            case REQUEST_IMAGE_CAPTURE:
                new SavePhotoTask().execute();
                break;
            case REQUEST_PICK_IMAGE:
                cropPhoto(data.getData());
                break;

            case REQUEST_CROP:
                new SavePhotoTask().execute();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "NewLoveFamilyFragmentoncreat");
    }

    /**
     * Runs the region check on every resume, so the tip follows the current region.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, "onResume");
        //1.根据tip是否需要显示来决定是否显示tip
        updateTipVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        Logger2.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }
}
