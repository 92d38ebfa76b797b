/*
 * Runs the login screen, which signs a user in by phone and password, by Xiaomi account, by
 * WeChat, or as a local guest, and then opens the main menu. Remote login goes through staged
 * background work that reports back to messageHandler on the main thread with integer codes: code
 * 100 means the credentials were accepted and starts syncUserRunnable; code 101 starts
 * familyDownloadRunnable; code 103 starts the message thread and care sync and opens the menu. Any
 * other code dismisses progress and shows a matching error. Until a region is chosen, most buttons
 * first open AreaSelectActivity, store their action in pendingAction, and replay it from
 * onActivityResult. The worker threads read the shared fields loginPhoneNum and loginPhonePasswd,
 * which must be set before each stage starts.
 */
package com.ellelor.aijiakang.ui.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.register.User_Register;
import com.ellelor.aijiakang.utils.ExitApplication;
import com.miot.api.MiotManager;
import com.miot.common.people.People;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import app.account.AccountClient;
import app.account.Bp3mCloudApi;
import app.cloud.MessageReceiverThread;
import app.database2.DatabaseManager;
import app.dialog.MessageDialog2;
import app.dialog.PrivacyDialog;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;
import app.model3.DailyActivityRecord;
import app.model3.FriendInfo;
import app.model3.UserInfo;
import app.model3.UserToken;
import app.util2.AppUtils;
import app.util2.DateUtils;
import util.FriendDataLogic;
import appsupport.RegionHelper;
import wechat.LoginCallback;
import wechat.WeChatLogin;

import app.api.ApiConfig;
import log.Logger2;
import sync.CareSyncHelper;
import xiaomi.XiaomiPeopleTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class User_Login extends BaseActivity {
    private String logTag = "User_Login";
    /**
     * Each of these three fields holds the last thread started for its stage; the code here only
     * assigns and starts them.
     */
    private Thread cloudLoginThread;
    private Thread familyDataThread;
    private Thread syncUserThread;
    /**
     * Set in onCreate. cloudLoginRunnable and WeixinLoginTask read loginAccessToken and
     * loginRefreshToken from this client right after calling validateUsername, so those fields
     * reflect its most recent call.
     */
    private AccountClient cloudClient;
    private Bp3mCloudApi familyStore;
    /**
     * Cleared at the start of each phone login. Guest login reuses it as the stored token with
     * only IHealthId set to "Guest".
     */
    private UserToken accountInfo;
    /**
     * Account loaded by loadSavedAccount. guestLogin treats an empty value as a first-time guest.
     * The phone TextWatcher compares typed text against it to decide whether to autofill the
     * password.
     */
    private String savedIHealthId = "";
    /**
     * With savedPassword and autoFillPassword, this drives the TextWatcher in onCreate.
     * autoFillPassword records that the password field was filled automatically, so the field is
     * cleared only when that filled text would otherwise stay under a different account.
     */
    private boolean rememberPassword = false;
    private String savedPassword = "";
    private boolean autoFillPassword = false;
    /**
     * Read from the launching intent. The value 6 means the saved account comes from intent extras
     * rather than from preferences and the local user table.
     */
    private int fromWhichActivity = 0;
    private ProgressBar loadingProgressBar;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    private ImageView xiaomiLoginIcon;
    private ImageView guestLoginIcon;
    private ImageView weixinLoginIcon;
    private TextView thirdPartyLabelLeft;
    private TextView thirdPartyLabelRight;
    private TextView areaText;
    /**
     * Display string of the chosen region. It is compared against R.string.china to decide which
     * options are shown and whether pending actions run.
     */
    private String nationalArea;
    /**
     * Stays false until AreaSelectActivity returns OK. While it is false, the login, register,
     * forgot-password and third-party buttons open the picker instead of acting.
     */
    private boolean areaSelected;
    /**
     * Request code passed to startActivityForResult for the area picker and matched in
     * onActivityResult.
     */
    private final int REQUEST_SELECT_AREA = 9527;
    /**
     * Action codes kept in pendingAction while the area picker is open; performPendingAction
     * switches on them after the picker returns.
     */
    private final int ACTION_NONE = 0;
    private final int ACTION_XIAOMI_LOGIN = 1;
    private final int ACTION_WEIXIN_LOGIN = 2;
    private final int ACTION_PHONE_LOGIN = 3;
    private final int ACTION_REGISTER = 4;
    private final int ACTION_FORGET_PASSWORD = 5;
    private final int ACTION_GUEST_LOGIN = 6;
    /**
     * onActivityResult resets this to ACTION_NONE after handling a result, so an action is
     * replayed at most once.
     */
    private int pendingAction;
    private final String activityTag = "UserLoginActivity";

    //微信登录
    private IWXAPI wxApi = null;
    /**
     * Set when the WeChat flow starts. syncUserRunnable reads it to put the WeChat head image in
     * place of a missing avatar, then clears it so only that first sync does so.
     */
    private boolean isWeixin = false;
    private String wOpenId = "";
    /**
     * Encoded password for third-party accounts. loginWithMiId also fills it for Xiaomi, even
     * though the name refers to WeChat.
     */
    private String loginWeixinToken = "";

    /**
     * Account name for the current attempt: the trimmed phone number, or the synthetic third-party
     * account. The background stages use it as the key for the stored token and for the local user
     * row.
     */
    private String loginPhoneNum = "";
    /**
     * Password written into the local user row when stage two creates it. For phone login it is
     * the trimmed field text; for Xiaomi it is the encoded value.
     */
    private String loginPhonePasswd = "";
    /**
     * Holds the extras of the last successful Xiaomi OAuth result.
     */
    private Bundle bundle;

    private TextView agreementText;
    private ImageView agreeCheckBox;
    /**
     * Per-account token store. Login stages save a UserToken under the account name and the later
     * stages read it back with getUserToken(loginPhoneNum).
     */
    AppUtils mSession = AppUtils.getInstance(AppsDeviceParameters.getInstance());
    /**
     * Toggled by agreeCheckBox. checkAgreed blocks the phone, Xiaomi and WeChat logins while it is
     * false; guest, register and forgot-password do not check it.
     */
    boolean agreed = false;


    /**
     * Stage one of phone login, run on cloudLoginThread. It validates the credentials remotely and
     * posts the resulting status code to messageHandler. On 100 it first updates the stored
     * password in the local user row and saves the returned tokens under loginPhoneNum.
     */
    Runnable cloudLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts at 0. If validateUsername throws anything other than a timeout, 0 is posted
            // and lands in the handler's default branch, which shows login_failed.
            int cloud = 0;//http请求网络情况反馈

            try {
                // Reads the password field as typed, without trimming. Both timeout kinds below
                // become 901, which the handler maps to the login_timeout message.
                cloud = cloudClient.validateUsername(loginPhoneNum, passwordEdit.getText().toString());
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                e.printStackTrace();
                cloud = 901;
            } catch (java.net.SocketTimeoutException e) {
                e.printStackTrace();
                cloud = 901;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cloud == 100) {
                // Single quotes are doubled so the values fit inside the quoted condition strings.
                // For example, the phone 13800000000 gives "UserName = '13800000000'", and a
                // password a'b gives "PassWord = 'a''b'".
                String name = "UserName = '" + loginPhoneNum.replace("'", "''") + "'";
                String PassWord = "PassWord = '" + passwordEdit.getText().toString().replace("'", "''") + "'";
                UserLogic userLogic = UserLogic.getInstance(context);
                // A failed update is only logged and login continues. A first-time user on this
                // device has no row yet; stage two creates it.
                boolean updateFlag = userLogic.updateUserByCondition(name, PassWord);
                if (updateFlag) {
                    Logger2.debug(logTag, "登录更新密码成功");
                } else {
                    Logger2.debug(logTag, "登录更新密码失败");
                }

                //存储操作token
                UserToken token = new UserToken();
                token.setIHealthId(loginPhoneNum);
                token.setAccessToken(cloudClient.loginAccessToken);
                token.setRefreshToken(cloudClient.loginRefreshToken);
                mSession.saveUserToken(loginPhoneNum, token);
            }
            Logger2.info(logTag, "cloud_back " + cloud);
            // The handler was created on the main thread when the activity was constructed, so the
            // stage transitions and dialogs it triggers run there rather than on this worker
            // thread.
            messageHandler.sendEmptyMessage(cloud);
        }
    };

    /**
     * Stage two, run on syncUserThread after code 100. If the account already has a local row, it
     * only ensures a daily activity record exists and posts 101. Otherwise it downloads the
     * profile with the stored tokens, fills defaults, saves user and record, and posts 101. Save
     * failures post 404, timeouts post 901, and a non-100 download status is posted unchanged.
     */
    Runnable syncUserRunnable = new Runnable() {
        @Override
        public void run() {
            UserLogic userLogic = UserLogic.getInstance(context);
            if (userLogic.loadUserByName(loginPhoneNum)) {
                // Seed record: steps, distance and heart rate are 0, while calories, sleep minutes
                // and floors are 1. All six timestamps share the same current-seconds value.
                DailyActivityRecord unit = new DailyActivityRecord();
                Long time = AppUtils.nowSeconds();
                unit.setSourceId(loginPhoneNum);
                unit.setSteps(0);
                unit.setStepsTime(time);
                unit.setCalories(1);
                unit.setCaloriesTime(time);
                unit.setDistance(0);
                unit.setDistanceTime(time);
                unit.setHeartRate(0);
                unit.setHeartRateTime(time);
                unit.setSleepMinutes(1);
                unit.setSleepTime(time);
                unit.setFloors(1);
                unit.setFloorsTime(time);
                // 保存至数据库
                UnitLogic unitLogic = UnitLogic.getInstance(context);
                // hasUnit stops a second seed record from being added on repeated logins; an
                // existing record counts as success and still posts 101.
                if (!unitLogic.hasUnit(unit)) {
                    if (unitLogic.addUnit(unit)) {
                        messageHandler.sendEmptyMessage(101);
                    } else {
                        Logger2.debug("login_db", "保存数据库单位表失败");
                        messageHandler.sendEmptyMessage(404);
                    }
                } else {
                    messageHandler.sendEmptyMessage(101);
                }

            } else {
                // This local client comes from getInstance and shadows the field; its userInfo
                // holds the downloaded profile read below.
                int cloud = 404;
                AccountClient cloudClient = AccountClient.getInstance(context);
                try {
                    // If no token was saved under loginPhoneNum, dereferencing getUserToken throws
                    // a NullPointerException. That is caught by the generic handler below, which
                    // posts 404.
                    cloud = cloudClient.downloadUserInfo(loginPhoneNum, mSession.getUserToken(loginPhoneNum).getAccessToken(), mSession.getUserToken(loginPhoneNum).getRefreshToken());
                    if (cloud == 100) {
                        Logger2.debug("login_db", "同步用户数据成功");
                        //保存本地数据库
                        UserInfo userInfo = new UserInfo();
                        //重新设置userName
                        userInfo.setUserName(loginPhoneNum);
                        //设置密码
                        userInfo.setPassWord(loginPhonePasswd);
                        userInfo.setUserId(cloudClient.userInfo.getUserId());
                        // A birthday that prints as empty, or that equals this specific sentinel
                        // value, is replaced with the fixed default -189417600L; otherwise the
                        // cloud value is kept.
                        if (("" + cloudClient.userInfo.getBirthDay()).equals("")) {
                            userInfo.setBirthDay(-189417600L);
                        } else if (("" + cloudClient.userInfo.getBirthDay()).equals("-2208988800")) {
                            userInfo.setBirthDay(-189417600L);
                        } else {
                            userInfo.setBirthDay(cloudClient.userInfo.getBirthDay());
                        }
                        userInfo.setEmail(cloudClient.userInfo.getEmail());
                        // A value of -1 means unset here. Gender -1 becomes 0 and sporter -1
                        // becomes 2. Height and weight below fall back to 175 and 85, and
                        // userCloud -1 becomes 1.
                        if (("" + cloudClient.userInfo.getGender()).equals("") || cloudClient.userInfo.getGender() == -1) {
                            userInfo.setGender(0);
                        } else {
                            userInfo.setGender(cloudClient.userInfo.getGender());
                        }
                        if (("" + cloudClient.userInfo.getIsSporter()).equals("") || cloudClient.userInfo.getIsSporter() == -1) {
                            userInfo.setIsSporter(2);
                        } else {
                            userInfo.setIsSporter(cloudClient.userInfo.getIsSporter());
                        }

                        // An empty cloud name is replaced with the numeric user id as text. For
                        // example, userId 52 gives the name "52".
                        if (cloudClient.userInfo.getName().equals("")) {
                            userInfo.setName(userInfo.getUserId() + "");
                        } else {
                            userInfo.setName(cloudClient.userInfo.getName());
                        }
                        if (("" + cloudClient.userInfo.getHeight()).equals("") || cloudClient.userInfo.getHeight() == -1) {
                            userInfo.setHeight(175);
                        } else {
                            userInfo.setHeight(cloudClient.userInfo.getHeight());
                        }
                        if (("" + cloudClient.userInfo.getWeight()).equals("") || cloudClient.userInfo.getWeight() == -1) {
                            userInfo.setWeight(85);
                        } else {
                            userInfo.setWeight(cloudClient.userInfo.getWeight());
                        }
                        userInfo.setNation(cloudClient.userInfo.getNation());
                        userInfo.setLanguage(cloudClient.userInfo.getLanguage());
                        if (cloudClient.userInfo.getUserCloud() == -1) {
                            userInfo.setUserCloud(1);
                        } else {
                            userInfo.setUserCloud(cloudClient.userInfo.getUserCloud());
                        }

                        // When the cloud sync timestamp equals the sentinel, the profile is
                        // treated as never synced: the timestamp becomes now, the logo becomes
                        // "0.png", and logoTs becomes 0. Otherwise all three come from the cloud.
                        if (("" + cloudClient.userInfo.getSyncTimestamp()).equals("-2208988800")) {
                            userInfo.setSyncTimestamp(AppUtils.nowSeconds());
                            userInfo.setLogo("0.png");
                            userInfo.setLogoTs(0L);
                        } else {
                            userInfo.setSyncTimestamp(cloudClient.userInfo.getSyncTimestamp());
                            userInfo.setLogo(cloudClient.userInfo.getLogo());
                            userInfo.setLogoTs(cloudClient.userInfo.getLogoTs());
                        }
                        // For a WeChat login, an empty or "0.png" cloud logo is replaced by the
                        // WeChat head image URL. isWeixin is cleared so later syncs keep the cloud
                        // value.
                        if ((TextUtils.isEmpty(cloudClient.userInfo.getLogo()) || "0.png".equals(cloudClient.userInfo.getLogo())) && isWeixin) {
                            userInfo.setLogo(WeChatLogin.headImgUrl);
                            isWeixin = false;
                        }

                        userInfo.setCloudUserMac(null);
                        // Requests a local copy of the cloud logo, passing its timestamp as a
                        // string, whenever the cloud logo text is not empty.
                        if (!cloudClient.userInfo.getLogo().equals("")) {
                            AppUtils.downloadImageIfMissing(cloudClient.userInfo.getLogo(),"" + cloudClient.userInfo.getLogoTs());
                        }
                        userInfo.setActivityLevel(cloudClient.userInfo.getActivityLevel());
                        // New rows are saved with remember-password and auto-login set to 1. That
                        // is why loadSavedAccount later autofills the password for this account.
                        userInfo.setIsRememberPassword(1);
                        userInfo.setAutoLogin(1);
                        userInfo.setLastTime(DateUtils.formatDate(new Date()));
                        userInfo.setTimeZone(TimeZone.getDefault().getDisplayName());
                        // 保存至数据库
                        if (userLogic.addUser(userInfo)) {
                            DailyActivityRecord activteInfo = new DailyActivityRecord();
                            Long time = AppUtils.nowSeconds();
                            activteInfo.setSourceId(loginPhoneNum);
                            activteInfo.setSteps(0);
                            activteInfo.setStepsTime(time);
                            activteInfo.setCalories(1);
                            activteInfo.setCaloriesTime(time);
                            activteInfo.setDistance(0);
                            activteInfo.setDistanceTime(time);
                            activteInfo.setHeartRate(0);
                            activteInfo.setHeartRateTime(time);
                            activteInfo.setSleepMinutes(1);
                            activteInfo.setSleepTime(time);
                            activteInfo.setFloors(1);
                            activteInfo.setFloorsTime(time);

                            UnitLogic unitLogic = UnitLogic.getInstance(context);
                            if (unitLogic.addUnit(activteInfo)) {
                                messageHandler.sendEmptyMessage(101);
                            } else {
                                Logger2.debug("login_db", "保存数据库单位表失败");
                                messageHandler.sendEmptyMessage(404);
                            }
                        } else {
                            Logger2.debug("login_db", "保存数据库失败");
                            messageHandler.sendEmptyMessage(404);

                        }
                    } else {
                        // Forwards the download status as is, so the handler shows the matching
                        // message. For example, 209 shows login_error_209.
                        Logger2.debug("login_db", "同步用户数据失败");
                        messageHandler.sendEmptyMessage(cloud);
                    }
                } catch (org.apache.http.conn.ConnectTimeoutException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(901);
                } catch (java.net.SocketTimeoutException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(901);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(404);
                }
            }
        }
    };
    /**
     * Stage three, run on familyDataThread after code 101. It downloads the family and its
     * members, reconciles them through FamilyManager, and saves every member other than the
     * signed-in user as a minimal local user. It posts 103 on success and 404 on any failure.
     */
    Runnable familyDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Stays false if downloadFamily throws, which leads to 404.
            boolean downloadCount = false;
            FamilyManager mFamilyManager = FamilyManager.getInstance();
            // This log line runs on every call, before any download is attempted.
            Logger2.debug(logTag, " 无家人数据");


            Bp3mCloudApi familyStore = Bp3mCloudApi.getInstance(context);
            try {
                downloadCount = familyStore.downloadFamily(loginPhoneNum, mSession.getUserToken(loginPhoneNum).getAccessToken(), mSession.getUserToken(loginPhoneNum).getRefreshToken());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (downloadCount) {
                Logger2.debug(logTag, "下载用户家人表成功");
                //判断家人表是否有数据
                boolean countFlag = mFamilyManager.syncFamilyWithCreator(context, familyStore.family, familyStore.familyMemberList, 0);
                if (countFlag) {
                    List<UserInfo> userList = new ArrayList<UserInfo>();
                    Logger2.debug(activityTag, "LoginPhoneNum " + loginPhoneNum);
                    // Relies on stage two having saved the signed-in user's row. For example,
                    // members with ids 10, 11 and 12 and a main id of 10 put only 11 and 12 into
                    // userList.
                    int mainUserId = UserLogic.getInstance(context).getUserByName(loginPhoneNum).getUserId();
                    for (int i = 0; i < familyStore.familyMemberList.size(); i++) {
                        if (familyStore.familyMemberList.get(i).getUserId() != mainUserId) {
                            Logger2.debug(activityTag, familyStore.familyMemberList.get(i).getUserId() + " ui " + mainUserId);
                            // Only username, id, logo and logo timestamp are copied from each
                            // member; other profile fields are left at whatever UserInfo holds by
                            // default.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserName(familyStore.familyMemberList.get(i).getFamilyUserName());
                            userInfo.setUserId(familyStore.familyMemberList.get(i).getUserId());
                            userInfo.setLogo(familyStore.familyMemberList.get(i).getHeadImg());
                            userInfo.setLogoTs(familyStore.familyMemberList.get(i).getFamilyTs());
                            userList.add(userInfo);
                        } else {
                            Logger2.debug(logTag, "此用户已经存在");
                        }
                    }

                    // 保存登录后同步到的其他家庭成员
                    UserLogic userLogic = UserLogic.getInstance(context);
                    if (userLogic.saveUserList(userList)) {
                        messageHandler.sendEmptyMessage(103);
                    } else {
                        messageHandler.sendEmptyMessage(404);
                    }

                } else {
                    messageHandler.sendEmptyMessage(404);
                }

            } else {
                Logger2.debug(logTag, "下载用户家人表失败");
                messageHandler.sendEmptyMessage(404);
            }
        }
    };
    /**
     * Runs on the main thread and dispatches on message.what. 100, 101 and 103 advance the login
     * stages. 404 is the generic failure. 901 means timeout and 902 means no network. The
     * remaining listed codes map to their own string resources, and any other value shows
     * login_failed.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            int msgType = message.what;

            switch (msgType) {
                case 100:
                    Logger2.debug(logTag, "登录(第一阶段完成)");
                    // The current account is stored before stage two starts, so any code reading
                    // getCurrentUser afterwards already sees the new account.
                    ShaPreferLogic.setCurrentUser(context, loginPhoneNum);
                    syncUserThread = new Thread(syncUserRunnable);
                    syncUserThread.start();

                    break;
                case 101:
                    Logger2.debug(logTag, "登录(第二阶段完成)");

                    // Reads the user id from the row that stage two found or created, and stores
                    // it as the current user id.
                    int lastUserId = UserLogic.getInstance(context).getUserByName(loginPhoneNum).getUserId();
                    //存储当前用户id
                    ShaPreferLogic.setCurrentUserId(context, lastUserId);
                    //设置当前地区
                    RegionHelper.storeRegion(nationalArea);
                    //开启下载家人数据线程
                    familyDataThread = new Thread(familyDownloadRunnable);
                    familyDataThread.start();
                    break;
                case 103:
                    Logger2.debug(logTag, "登录(第四阶段完成)");
                    // Runs only after all three stages succeed. The progress dialog is dismissed
                    // before goToMenu finishes this activity, and care sync is started after
                    // navigation.
                    AppsDeviceParameters.connected = true;
                    ShaPreferLogic.setMiPushRegistered(context,false);
                    MessageReceiverThread mMessageThread = new MessageReceiverThread(context);
                    mMessageThread.start();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    //跳转到目录
                    goToMenu();
                    //启动护理同步
                    CareSyncHelper.getInstance().startSync();
                    CareSyncHelper.syncCare(context);
                    break;
                case 404:
                    // onLoginFailed shows login_failed and dismisses the progress dialog through
                    // the base class. hideLoading2 then re-enables the inputs that showLoading2
                    // disabled.
                    onLoginFailed();
                    hideLoading2();
                    break;
                case 209:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_error_209));
                    break;
                // 222, 444 and 888 dismiss only the progress dialog. The inline progress bar and
                // the input enabled states are left as they are.
                case 222:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showMessageDialog(getResources().getString(R.string.login_error_222));
                    break;
                case 444:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showMessageDialog(getResources().getString(R.string.login_error_444));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // 555 closes both progress indicators without showing any message.
                case 555:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    break;
                case 888:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 999:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_error_999));
                    break;
                case 901:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_timeout));
                    break;
                case 902:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_no_network));
                    break;
                case 204:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_error_204));
                    break;
                case 205:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_error_205));
                    break;
                // Both status codes show the same login_error_206 message.
                case 206:
                case 207:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_error_206));
                    break;
                // Also reached by 0, which cloudLoginRunnable posts when validateUsername fails
                // with a non-timeout exception.
                default:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideLoading2();
                    showMessageDialog(getResources().getString(R.string.login_failed));
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Called after the picker returns OK. Once areaSelected is true, later button clicks act
     * directly instead of reopening the picker.
     */
    private void onAreaSelected() {
        areaSelected = true;
        setAreaText(nationalArea);
        updateLoginOptions();
    }

    /**
     * The China region shows register, forgot-password and both third-party icons with their
     * labels; any other region hides them. Forgot-password becomes INVISIBLE so it keeps its
     * layout space, while the rest become GONE. The guest icon and login button stay visible in
     * both cases.
     */
    private void updateLoginOptions() {
        boolean isChinaArea = getString(R.string.china).equals(nationalArea);
        if (isChinaArea) {
            forgetPasswordText.setClickable(true);
            forgetPasswordText.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
            xiaomiLoginIcon.setVisibility(View.VISIBLE);
            weixinLoginIcon.setVisibility(View.VISIBLE);
            thirdPartyLabelLeft.setVisibility(View.VISIBLE);
            thirdPartyLabelRight.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordText.setClickable(false);
            forgetPasswordText.setVisibility(View.INVISIBLE);
            registerText.setVisibility(View.GONE);
            xiaomiLoginIcon.setVisibility(View.GONE);
            weixinLoginIcon.setVisibility(View.GONE);
            thirdPartyLabelLeft.setVisibility(View.GONE);
            thirdPartyLabelRight.setVisibility(View.GONE);
        }
    }

    //设置协议相关内容
    private void setAgreementText(SpannableString nres, TextView textView) {
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = context.getString(R.string.user_agreement_title);
                PrivacyDialog.openWebPage(context, title,
                        "https://legal.example/UserAgreement.html", true);
            }
        };//用户服务协议
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = context.getString(R.string.privacy_policy_title);
                PrivacyDialog.openWebPage(context, title,
                        "https://legal.example/PrivacyPolicy.html", true);
            }
        };//隐私政策
        // A transparent highlight color removes the tap highlight over the clickable spans.
        textView.setHighlightColor(context.getResources().getColor(com.miot.service.R.color.transparent));
        nres.setSpan(agreementSpan, 9, 13, 0);
        nres.setSpan(privacySpan, nres.length() - 4, nres.length(), 0);
        nres.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color)), 9, 13, 0);
        nres.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color)), nres.length() - 4, nres.length(), 0);
        textView.setText(nres);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void onLoginFailed() {
        showMessageDialog(getResources().getString(R.string.login_failed));
        dismissProgressDialog();
    }

    /**
     * Remembers what to do after the picker closes. The current area text is passed only once a
     * region has been chosen, so the first open carries no preselection.
     */
    private void openAreaSelect(int afterAction) {
        pendingAction = afterAction;
        final Intent intent = new Intent(AppsDeviceParameters.getInstance(), AreaSelectActivity.class);
        if (areaSelected)
            intent.putExtra("CURRENT_NATIONAL_AREA", areaText.getText().toString());
        startActivityForResult(intent, REQUEST_SELECT_AREA);
    }

    /**
     * Clears the reused token holder, captures the trimmed inputs into the shared fields read by
     * the worker threads, then starts stage one. The inputs must be captured before the thread
     * starts.
     */
    private void startPhoneLogin() {
        accountInfo.setIHealthId("");
        accountInfo.setAccessToken("");
        accountInfo.setRefreshToken("");
        loginPhoneNum = phoneEdit.getText().toString().trim();
        loginPhonePasswd = passwordEdit.getText().toString().trim();
        cloudLoginThread = new Thread(cloudLoginRunnable);
        cloudLoginThread.start();
    }

    private boolean checkAgreed() {
        if (!agreed) {
            showToast("请勾选同意服务协议与隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Replays the action stored before the area picker opened, or set directly by a click handler.
     * Xiaomi shows a modal progress dialog here, WeChat shows its own inside weixinLogin, and
     * phone login uses the inline progress bar.
     */
    private void performPendingAction() {
        switch (pendingAction) {
            case ACTION_XIAOMI_LOGIN:
                showProgressDialog("", context.getResources().getString(R.string.login_xiaomi_progress), false);
                xiaomiLogin();
                break;
            case ACTION_WEIXIN_LOGIN:
                weixinLogin();
                break;
            case ACTION_PHONE_LOGIN:
                showLoading2();
                startPhoneLogin();
                break;
            case ACTION_REGISTER:
                // Register and forgot-password run only for the China region; any other region
                // gets a toast instead.
                if (getString(R.string.china).equals(nationalArea)) {
                    goToRegister();
                } else {
                    showToast(getString(R.string.login_only_in_china));
                }
                break;
            case ACTION_FORGET_PASSWORD:
                if (getString(R.string.china).equals(nationalArea)) {
                    goToForgetPassword();
                } else {
                    showToast(getString(R.string.login_only_in_china));
                }
                break;
            case ACTION_GUEST_LOGIN:
                guestLogin();
                break;
        }
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_account_edit);
        areaText = (TextView) findViewById(R.id.area_select_text);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressBar_LoginLoading2);
        xiaomiLoginIcon = (ImageView) findViewById(R.id.login_mi_icon);
        loginButton = (Button) findViewById(R.id.login_button);
        registerText = (TextView) findViewById(R.id.textViewRegister);
        weixinLoginIcon = (ImageView) findViewById(R.id.weixinLogin);
        guestLoginIcon = (ImageView) findViewById(R.id.guest_login_icon);
        forgetPasswordText = (TextView) findViewById(R.id.textViewForgetPassword);
        thirdPartyLabelLeft = (TextView) findViewById(R.id.third_party_left);
        thirdPartyLabelRight = (TextView) findViewById(R.id.third_party_right);

        //添加用户协议
        agreementText = (TextView) findViewById(R.id.ourPolicy);
        // The agreement string is wrapped in a SpannableString so setAgreementText can attach
        // spans at fixed character offsets.
        SpannableString nres = new SpannableString(context.getString(R.string.login_agreement_text));
        setAgreementText(nres, agreementText);
        agreeCheckBox=(ImageView)findViewById(R.id.login_check_box);
        // Starts unselected to match agreed being false.
        agreeCheckBox.setSelected(false);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment flips agreed and the branch uses the new value, so the checkbox
                // selection always mirrors the flag.
                if ((agreed = !agreed)) {
                    agreeCheckBox.setSelected(true);
                } else {
                    agreeCheckBox.setSelected(false);
                }
            }
        });

    }

    private void loginWithMiId(String miId) {
        Log.i(logTag, "第三方登录");
        Log.i(logTag, "mi id " + miId);
        AccountClient cloudClient = AccountClient.getInstance(context);
        //收集用户名(mi id)、默认密码
        String miAccount = miId + "@mi";
        ApiConfig.init();
        loginWeixinToken = ApiConfig.encode(miAccount + "app_salt");
        Boolean flag = false;
        // Any exception, timeout or otherwise, leaves flag false, so the result is 404.
        try {
            flag = cloudClient.registerThirdParty(miAccount, loginWeixinToken);
        } catch (org.apache.http.conn.ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //使用生成的用户名和密码进行登录
        if (flag) {

            // Rebuilds the same account string and password as above and publishes them in
            // loginPhoneNum and loginPhonePasswd, which stage two uses to create the local row.
            wOpenId = miId+"@mi";;
            loginPhoneNum = "" + wOpenId;
            ApiConfig.init();
            loginPhonePasswd = ApiConfig.encode(wOpenId + "app_salt");
            UserToken token = new UserToken();
            token.setIHealthId(loginPhoneNum);
            token.setAccessToken(cloudClient.loginAccessToken);
            token.setRefreshToken(cloudClient.loginRefreshToken);
            //存储token
            mSession.saveUserToken(loginPhoneNum, token);
            messageHandler.sendEmptyMessage(100);
        } else {
            messageHandler.sendEmptyMessage(404);
        }
    }

    /**
     * Background part of Xiaomi login. If there is no network, onPreExecute posts 902 and
     * doInBackground does nothing, so only the no-network message appears.
     */
    private class XiaomiLoginTask extends android.os.AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (!isNetworkAvailable(context)) {
                messageHandler.sendEmptyMessage(902);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the Xiaomi id from MiotManager, where onXiaomiAuthSuccess saved the People
            // object just before starting this task.
            if (isNetworkAvailable(context)) {
                Logger2.debug(logTag, "mi id " + MiotManager.getPeople().getUserId());
                loginWithMiId(MiotManager.getPeople().getUserId());
            }
            return null;
        }

    }

    /**
     * Registers the synthetic WeChat account, then validates it with the activity's cloudClient to
     * refresh the stored token. The task's result depends only on the register call, so an
     * exception during validation after a successful register still counts as success.
     */
    private class WeixinLoginTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            //调用JAVA API的register方法,返回值false代表注册失败，true代表注册成功
            Boolean flag = false;
            AccountClient cloudClient = AccountClient.getInstance(context);
            try {
                flag = cloudClient.registerThirdParty(loginPhoneNum, loginWeixinToken);
                //若存在数据，则更新token
                int cloud = User_Login.this.cloudClient.validateUsername(loginPhoneNum, loginWeixinToken);
                if (cloud == 100) {
                    // Runs only when validation returns 100, storing the fresh access token for
                    // this account through AppUtils.
                    AppUtils.updateToken(context, loginPhoneNum, User_Login.this.cloudClient.loginAccessToken);
                }
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (java.net.SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Saves the token under the key "weixin", with the access token from the activity's
            // client and the refresh token from WeChatLogin, then posts 100 to start stage two.
            if (aBoolean) {
                UserToken token = new UserToken();
                token.setIHealthId(loginPhoneNum);
                token.setAccessToken(cloudClient.loginAccessToken);
                token.setRefreshToken(WeChatLogin.refreshToken);
                //存储微信token
                mSession.saveUserToken("weixin", token);
                //执行第一阶段完成的操作
                messageHandler.sendEmptyMessage(100);
            } else {
                messageHandler.sendEmptyMessage(404);
            }
        }
    }

    /**
     * Picks the default region from RegionHelper and updates the visible options. areaSelected
     * stays false, so the first action still opens the picker.
     */
    private void initArea() {
        if (RegionHelper.isChinaRegion()) {
            nationalArea = getString(R.string.china);
        } else {
            nationalArea = getString(R.string.other_region);
        }
        setAreaText(nationalArea);
        updateLoginOptions();
    }

    /**
     * Opens the menu with fromWhichActivity set to 1, using NEW_TASK and CLEAR_TOP, and finishes
     * this activity so back does not return here.
     */
    private void goToMenu() {
        Intent intent = new Intent();
        intent.setClass(context, Act_Menu.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhichActivity", 1);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Disables input while a phone login runs. The WeChat icon and the area text are not touched
     * here.
     */
    public void showLoading2() {
        loadingProgressBar.setVisibility(View.VISIBLE);

        phoneEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        loginButton.setEnabled(false);
        registerText.setClickable(false);
        forgetPasswordText.setClickable(false);
        xiaomiLoginIcon.setEnabled(false);
        guestLoginIcon.setEnabled(false);
    }

    /**
     * Handles a successful Xiaomi OAuth result. It reads the token extras, then XiaomiPeopleTask
     * fetches the profile. On success the People object is saved to MiotManager before
     * XiaomiLoginTask starts, because that task reads the id from there.
     */
    public void onXiaomiAuthSuccess(final Activity activity, Intent data) {
        bundle = data.getExtras();
        // Get some account info from Xiaomi OAuth information.
        String accessToken = bundle.getString("access_token");
        final String expiresIn = bundle.getString("expires_in");
        final String macAlgorithm = bundle.getString("mac_algorithm");
        // These three values are read and not used.
        bundle.getString("scope");
        bundle.getString("state");
        bundle.getString("token_type");
        String macKey = bundle.getString("mac_key");

        // Use the access token to fetch user profile.
        new XiaomiPeopleTask(activity, accessToken, expiresIn, macKey, macAlgorithm,
                new XiaomiPeopleTask.PeopleCallback() {
                    @Override
                    public void onPeopleInfo(People people) {
                        Log.d(logTag, "XiaomiAccountGetPeopleInfoTask OK");
                        try {
                            MiotManager.getPeopleManager().savePeople(people);
                            Log.i(logTag, "mi id " + MiotManager.getPeople().getUserId());
                            new XiaomiLoginTask().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while saving the profile or starting the task closes the
                            // progress dialog and shows a retry toast.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showToast("登录失败，请重试");
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed profile fetch is only logged; the progress dialog opened for
                        // Xiaomi login stays up.
                        Log.d(logTag, "XiaomiAccountGetPeopleInfoTask Failed");
                    }
                }).execute();
    }

    /**
     * Restores every control that showLoading2 disabled.
     */
    public void hideLoading2() {
        loadingProgressBar.setVisibility(View.GONE);
        phoneEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        loginButton.setEnabled(true);
        registerText.setClickable(true);
        forgetPasswordText.setClickable(true);
        xiaomiLoginIcon.setEnabled(true);
        guestLoginIcon.setEnabled(true);
    }

    /**
     * Opens the forgot-password screen with a slide animation; this activity stays in the back
     * stack.
     */
    public void goToForgetPassword() {
        Intent i = new Intent(getApplicationContext(),
                ForgetPasswordActivity.class);
        startActivity(i);
        overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Signs in without the network. With no saved account, it reuses or creates a local "Guest"
     * user and then opens the menu. With a saved account, it opens the menu directly when the
     * typed phone matches that account, or when FriendDataLogic reports friend data ready;
     * otherwise it posts 404.
     */
    public void guestLogin() {

        DatabaseManager.getInstance(context);
        Logger2.debug(logTag, "iHealthId" + savedIHealthId);

        //1、判断游客是否是第一次登录
        if (savedIHealthId.equals("")) {
            //（1）将游客所有数据存入数据库中，并设置token
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName("Guest");
            userInfo.setPassWord("");
            userInfo.setUserId(0);
            userInfo.setBirthDay(-189417600L);
            userInfo.setEmail("");
            userInfo.setGender(0);
            userInfo.setIsSporter(2);
            userInfo.setName(getResources().getString(R.string.guest_user_name));
            userInfo.setHeight(175);
            userInfo.setWeight(85);
            Locale locale = Locale.getDefault();
            userInfo.setNation(locale.getCountry());
            userInfo.setLanguage(locale.getLanguage());
            userInfo.setUserCloud(1);
            userInfo.setSyncTimestamp(AppUtils.nowSeconds());
            userInfo.setLogo("");
            userInfo.setLogoTs(0L);
            userInfo.setActivityLevel(1);
            userInfo.setIsRememberPassword(1);
            userInfo.setAutoLogin(1);
            userInfo.setLastTime(DateUtils.formatDate(new Date()));
            userInfo.setTimeZone(TimeZone.getDefault().getDisplayName());
            boolean isFinished;
            UserLogic userLogic = UserLogic.getInstance(context);
            // A Guest row already exists, so it becomes the current user and the menu opens
            // without adding anything.
            if (userLogic.loadUserByName("Guest")) {

                //设置当前用户为游客
                ShaPreferLogic.setCurrentUser(context, "Guest");
                String userName = ShaPreferLogic.getCurrentUser(context);
                int userId = UserLogic.getInstance(context).getUserByName(userName).getUserId();
                // 设置当前用户的家人信息
                FriendInfo data = new FriendInfo();
                data.setUserId(userId);

                data.setRemark("");
                data.setNickName(userInfo.getName());
                data.setHeadImg(userInfo.getLogo());
                data.setTs(userInfo.getSyncTimestamp());
                data.setIHealthId("Guest");
                ExitApplication.instance = null;
                AppsDeviceParameters.connected = true;
                goToMenu();
            } else {
                // First guest on this device: add the user, then the seed activity record, then a
                // token under "Guest". Each step runs only if the previous one succeeded, and any
                // failure posts 404.
                isFinished = userLogic.addUser(userInfo);

                if (isFinished) {
                    //将用户游客的当前单位信息存入数据库
                    DailyActivityRecord unitInfo = new DailyActivityRecord();
                    Long time = AppUtils.nowSeconds();
                    unitInfo.setSourceId("Guest");
                    unitInfo.setSteps(0);
                    unitInfo.setStepsTime(time);
                    unitInfo.setCalories(1);
                    unitInfo.setCaloriesTime(time);
                    unitInfo.setDistance(0);
                    unitInfo.setDistanceTime(time);
                    unitInfo.setHeartRate(0);
                    unitInfo.setHeartRateTime(time);
                    unitInfo.setSleepMinutes(1);
                    unitInfo.setSleepTime(time);
                    unitInfo.setFloors(1);
                    unitInfo.setFloorsTime(time);

                    UnitLogic unitLogic = UnitLogic.getInstance(context);
                    isFinished = unitLogic.addUnit(unitInfo);

                    if (isFinished) {

                        // accountInfo holds whatever tokens it last had (cleared by
                        // startPhoneLogin, or the new UserToken made in onCreate); only IHealthId
                        // is set here.
                        accountInfo.setIHealthId("Guest");
                        if (mSession.saveUserToken("Guest", accountInfo)) {
                            String userName = ShaPreferLogic.getCurrentUser(context);
                            int userId = UserLogic.getInstance(context).getUserByName(userName).getUserId();
                            // 设置当前用户的家人信息
                            FriendInfo data = new FriendInfo();
                            data.setUserId(userId);
                            data.setRemark("");
                            data.setNickName(userInfo.getName());
                            data.setHeadImg(userInfo.getLogo());
                            data.setTs(userInfo.getSyncTimestamp());
                            data.setIHealthId("Guest");

                            ExitApplication.instance = null;
                            // The current user is set to "Guest" only after the user id lookup
                            // above, which reads the current user before this change.
                            ShaPreferLogic.setCurrentUser(context, "Guest");

                            AppsDeviceParameters.connected = true;
                            goToMenu();

                        } else {
                            Logger2.debug("login_db", "保存数据库token表失败");
                            messageHandler.sendEmptyMessage(404);
                        }

                    } else {
                        Logger2.debug("login_db", "保存数据库单位表失败");
                        messageHandler.sendEmptyMessage(404);
                    }
                } else {
                    Logger2.debug("login_db", "保存数据库失败");
                    messageHandler.sendEmptyMessage(404);
                }


            }
        } else {
            //（2）输入的手机号与保存的帐号一致，直接进入
            if (savedIHealthId.equals(phoneEdit.getText().toString().trim())) {
                ExitApplication.instance = null;
                AppsDeviceParameters.connected = true;
                goToMenu();
                return;
            }
            //（3）该输入手机号不匹配(若之前已经登录过的用户)，则检查保存的家人数据
            FriendDataLogic tempdata = new FriendDataLogic(context);
            if (tempdata.isFriendDataReady()) {
                ExitApplication.instance = null;
                AppsDeviceParameters.connected = true;
                goToMenu();
            } else {
                messageHandler.sendEmptyMessage(404);

            }
        }
    }

    /**
     * Starts Xiaomi OAuth. The result comes back to onActivityResult with request code 10002.
     */
    public void xiaomiLogin() {
        Bundle bundle = new Bundle();
        // Xiaomi OAuth app id
        XiaomiOAuthorize.startGetAccessToken(this, Long.parseLong("0"),
                "http://oauth.example", bundle, 10002);
    }

    /**
     * Opens registration with fromWhichActivity set to 1 and finishes this activity, unlike
     * goToForgetPassword.
     */
    public void goToRegister() {
        Intent intent = new Intent();
        intent.setClass(context, User_Register.class);

        Bundle bundle = new Bundle();
        bundle.putInt("fromWhichActivity", 1);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
        overridePendingTransition(com.miot.service.R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void weixinLogin() {
        showProgressDialog("", context.getResources().getString(R.string.login_xiaomi_progress), false);
        WeChatLogin.getInstance(app, app.getWechatAppId()).setCallback(new LoginCallback() {
            @Override
            public void onLoginResult(JSONObject json) {
                //jsonObject为用户数据json对象
                if (json != null) {
                    wOpenId = WeChatLogin.openId + "$*$" + WeChatLogin.unionId;
                    loginPhoneNum = wOpenId + "@weixin";
                    ApiConfig.init();
                    loginWeixinToken = ApiConfig.encode(wOpenId + "app_salt");
                    new WeixinLoginTask().execute();
                } else {
                    messageHandler.sendEmptyMessage(404);
                }
            }
        });
        WeChatLogin.getInstance(app, app.getWechatAppId()).sendAuthRequest();
        // isWeixin is set after the auth request and before the install check, so it is already
        // true when the method returns early.
        isWeixin = true;

        // 微信登录
        wxApi = WXAPIFactory.createWXAPI(context, app.getWechatAppId(), true);
        // Without the WeChat app installed, it shows a toast, closes the progress dialog and
        // returns before sendReq.
        if (!wxApi.isWXAppInstalled()) {
            showToast("没有安装微信");
            dismissProgressDialog();
            return;
        }
        wxApi.registerApp(app.getWechatAppId());
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxApi.sendReq(req);


    }

    /**
     * Validation runs in this order: agreement, empty phone, empty password, an 11-character phone
     * that passes isValidPhone, a password of 6 to 128 characters, then network. For example, a
     * 10-digit phone stops at login_phone_invalid. The password length check uses the untrimmed
     * text.
     */
    public void LoginClick(View v) {
        if (!checkAgreed()) {
            return;
        }
        if (phoneEdit.getText().toString().equals("")) {
            showMessageDialog(getResources().getString(R.string.login_phone_empty));
        } else if (passwordEdit.getText().toString().equals("")) {
            showMessageDialog(getResources().getString(R.string.login_password_empty));
        } else if (phoneEdit.getText().toString().trim().length() != 11 || !AppUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
            showMessageDialog(getResources().getString(R.string.login_phone_invalid));
        } else if (passwordEdit.getText().toString().length() > 128 || passwordEdit.getText().toString().length() < 6) {
            showMessageDialog(getResources().getString(R.string.login_password_length));
        } else {
            if (!isNetworkAvailable(this)) {
                messageHandler.sendEmptyMessage(902);
            } else {
                // Without a chosen region, login waits for the picker; onActivityResult continues
                // it only when the chosen region is China.
                if (!areaSelected) {
                    openAreaSelect(ACTION_PHONE_LOGIN);
                } else {
                    pendingAction = ACTION_PHONE_LOGIN;
                    performPendingAction();
                }
            }
        }
    }

    /**
     * 按下时若触点在当前焦点输入框之外，则隐藏软键盘。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. super is always called afterwards, so normal touch
        // dispatch continues whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前的焦点View
            View v = getCurrentFocus();
            if (AppUtils.isTouchOutsideEditText(v, ev)) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data)
            return;
        Log.i(logTag, data.toString());
        if (10002 == requestCode) {
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                onXiaomiAuthSuccess(this, data);
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                // 登录失败
                Log.d(logTag, "error");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast("登录失败，请稍后重试");
            } else {
                // 登录取消
                Log.d(logTag, "cancel login");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast("登录取消");
            }
        } else if (REQUEST_SELECT_AREA == requestCode && resultCode == RESULT_OK) {
            nationalArea = data.getStringExtra("NATIONAL_AREA");
            onAreaSelected();
            // After picking a region, the stored action runs only for China or for guest login.
            // For example, tapping the Xiaomi icon and choosing another region hides the
            // third-party icons and does nothing else.
            if (getString(R.string.china).equals(nationalArea) || pendingAction == ACTION_GUEST_LOGIN) {
                performPendingAction();
            }
        }
        pendingAction = ACTION_NONE;
    }

    /**
     * Opens the picker with no follow-up action, so choosing a region only updates the text and
     * the visible options.
     */
    public void onClickAreaText(View view) {
        pendingAction = ACTION_NONE;
        openAreaSelect(ACTION_NONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        Logger2.debug(logTag, "android result ok = " + Activity.RESULT_OK);
        Logger2.debug(logTag, "android result cancel = " + Activity.RESULT_CANCELED);
        Logger2.debug(logTag, "android result first user = " + 1);


        initViews();
        initArea();

        phoneEdit.setHintTextColor(0xffc0c0c0);
        phoneEdit.requestFocus();

        // 输入的帐号与保存的帐号一致时自动填入密码
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger2.verbose("com.ellelor.aijiakang.utils.log", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.verbose("com.ellelor.aijiakang.utils.log", "afterTextChanged");

                // Example: with the saved account 13800000000 and remember-password on, typing the
                // eleventh digit fills the password; deleting a digit then clears it because
                // autoFillPassword is true.
                if (phoneEdit.getText().toString().equals(savedIHealthId)) {
                    if (rememberPassword) {
                        passwordEdit.setText(savedPassword);
                        autoFillPassword = true;
                    }
                } else {
                    if (autoFillPassword) {
                        passwordEdit.setText("");
                        autoFillPassword = false;
                    }
                }
            }
        });


        passwordEdit.setHintTextColor(0xffc0c0c0);


        xiaomiLoginIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!checkAgreed()) {
                    return;
                }
                if (!areaSelected) {
                    openAreaSelect(ACTION_XIAOMI_LOGIN);
                } else {
                    pendingAction = ACTION_XIAOMI_LOGIN;
                    performPendingAction();
                }
            }
        });

        weixinLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAgreed()) {
                    return;
                }
                if (!areaSelected) {
                    openAreaSelect(ACTION_WEIXIN_LOGIN);
                } else {
                    pendingAction = ACTION_WEIXIN_LOGIN;
                    performPendingAction();
                }
            }
        });

        guestLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login does not require the agreement checkbox.
                if (!areaSelected) {
                    openAreaSelect(ACTION_GUEST_LOGIN);
                } else {
                    guestLogin();
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!areaSelected) {
                    openAreaSelect(ACTION_REGISTER);
                } else {
                    goToRegister();
                }
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!areaSelected) {
                    openAreaSelect(ACTION_FORGET_PASSWORD);
                } else {
                    goToForgetPassword();
                }
            }
        });

        // Must be set before any login starts, because cloudLoginRunnable and WeixinLoginTask
        // dereference this field.
        cloudClient = AccountClient.getInstance(context);
        //同步云端用户的对象
        familyStore = Bp3mCloudApi.getInstance(context);
        accountInfo = new UserToken();
        // Loads the saved account last; the TextWatcher only reads it on later text changes.
        loadSavedAccount();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving the activity window.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also finishes the registered menu activity, if any, then this one, and consumes the
        // key. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppsDeviceParameters deviceParameter = (AppsDeviceParameters) getApplicationContext();

            if (deviceParameter.getMenuActivity() != null) {
                Logger2.debug(logTag, "Act_Menu finish");
                deviceParameter.getMenuActivity().finish();
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        Logger2.info("life", "User_Login onStop 被调用");
        super.onStop();
    }

    public void showMessageDialog(String message) {
        // Handler messages from the worker stages can arrive after the activity starts finishing;
        // no dialog is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MessageDialog2 messageDialog2 = new MessageDialog2(this, message);
        messageDialog2.show();
    }

    // 加载已保存的帐号信息
    public void loadSavedAccount() {
        Intent intent = getIntent();
        fromWhichActivity = intent.getIntExtra("fromWhichActivity", 0);
        Logger2.debug(logTag, "fromWhichActivity " + fromWhichActivity);
        if (fromWhichActivity == 6) {
            savedIHealthId = intent.getStringExtra("iHealthId");
            savedPassword = intent.getStringExtra("mPassword");
            int rem = intent.getIntExtra("rem_password", 0);
            if (rem == 1) {
                rememberPassword = true;
            }

        } else {

            // 获取当前用户
            savedIHealthId = ShaPreferLogic.getCurrentUser(context);


            // 设置密码
            UserLogic userLogic = UserLogic.getInstance(context);
            if (userLogic.loadUserByName(savedIHealthId)) {
                savedPassword = userLogic.currentUser.getPassWord();
                if (userLogic.currentUser.getIsRememberPassword() == 1) {
                    rememberPassword = true;
                } else {
                    rememberPassword = false;
                }
            }
        }
    }


    /**
     * Returns false when the context is null or there is no active network; otherwise it returns
     * the active network's isAvailable.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;

    }

    private void setAreaText(String area) {
        areaText.setText(area);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
