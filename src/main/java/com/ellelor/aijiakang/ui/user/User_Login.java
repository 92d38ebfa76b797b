/*
 * Login screen activity that takes a phone number and password, checks them on the UI thread, then
 * runs the login on a background thread and disables the form until resetLoginViews re-enables it.
 * It also offers guest entry, which builds or reuses a local "Guest" user record with default
 * units, and third-party entry through the Xiaomi OAuth SDK and through WeChat ids read from
 * shared preferences in onResume. Background paths report results by posting integer codes such as
 * 100, 404 or a server code to uiHandler. Successful paths start Act_Menu with a fromWhichActivity
 * extra of 1 and finish this screen. Fields such as currentUserId, currentPassword,
 * pendingUserInfo, miUserKey and miUserToken carry data between the click handlers, the background
 * work and the cloud clients.
 */
package com.ellelor.aijiakang.ui.user;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.aijiakang.c.a.PendingUserInfo;
import com.ellelor.aijiakang.c.a.TokenInfo;
import com.ellelor.aijiakang.c.a.UserInfo;
import com.ellelor.aijiakang.c.a.UserUnitRecord;
import com.ellelor.aijiakang.c.b.ActivityStackHelper;
import com.ellelor.aijiakang.cloud.b.CloudAccountClient;
import com.ellelor.aijiakang.cloud.b.CloudDeviceClient;
import com.ellelor.aijiakang.cloud.c.CloudCrypto;
import com.ellelor.aijiakang.d.MessageDialog;
import log.Logger2;
import com.ellelor.aijiakang.f.AppInfoProvider;
import com.ellelor.aijiakang.f.UnitDao;
import com.ellelor.aijiakang.f.UserInfoDao;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.Act_Menu;
import com.ellelor.aijiakang.utils.AppConfig;
import com.ellelor.aijiakang.utils.AppsDeviceParameters;
import com.ellelor.aijiakang.utils.DateUtil;
import com.ellelor.aijiakang.utils.DisplayHelper;
import com.ellelor.aijiakang.utils.ExitApplication;
import com.ellelor.aijiakang.utils.NetworkChecker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户登录界面
 * 
 */

public class User_Login extends BaseActivity {

	/**
	 * Holds the phone number. LoginClick reads it trimmed, and loginAsGuest compares it with
	 * iHealthId.
	 */
	EditText usernameInput;
	EditText passwordInput;
	private TextView registerLink; // 立即注册按钮
	private TextView forgotPasswordLink; // 忘记密码按钮
	private Button loginButton; // 登陆按钮
	// 小米登陆按钮
	private ImageView miLoginButton;
	// 游客登陆按钮
	private ImageView guestLoginButton;

	/**
	 * Made visible when a login thread starts and hidden again by resetLoginViews.
	 */
	private ProgressBar loginProgressBar;
	// 云客户端
	CloudAccountClient cloudAccountClient;
	CloudDeviceClient cloudDeviceClient;
	// 登录成功后，获取的用户数据
	private PendingUserInfo pendingUserInfo;
	/**
	 * A new Thread is created on each accepted LoginClick, because a Java Thread can be started
	 * only once.
	 */
	private Thread loginThread;
	// 日志 tag
	String logTag = "User_Login";
	private final int loginRequestCode = 10001;
	private final String profilePath = "/user/profile";
	private final String relationPath = "/user/relation";
	private final String openidPath = "/user/openidV2";
	private final String phonePath = "/user/phone";

	private String lastUserId = "";
	private String savedUserId = "";
	String userSuffixId = "";
	// 用户的 iHealthId
	String iHealthId = "";
	// 当前选择的 iHealthId 是否进行了记住密码的操作

	boolean rememberPassword = false;
	// 保存的密码
	String password = "";

	boolean autoLoginFlag = false;

	// 标记从哪一个 activity 跳转过来的
	int fromWhichActivity = 0;

	/**
	 * Mirrors the form state: false while a login is running, true again after resetLoginViews.
	 */
	private Boolean loginEnabled = true; // 是否允许登陆

	/**
	 * 页面名称
	 */
	String pageName = "UserLoginActivity";

	/** 微信API类型 */
	private IWXAPI wxApi = null;
	/** 如果执行了微信登录的回调，则判定为true */
	private boolean weixinLoginPending = false;
	private com.tencent.tauth.b_2 tencentAuth = null;

	String pendingTencentId = "";

	// 小米登陆使用的用户名
	String miUserKey = "";
	// 小米登陆使用的密码
	String miUserToken = "";

	private Boolean guestFlag = false;

	/**
	 * Set on the UI thread before the background work starts. loginWithMiAccount overwrites both
	 * with the Mi key and its MD5 digest after a successful Mi login.
	 */
	String currentUserId = "";
	String currentPassword = "";
	/**
	 * 用户数据保存处理类
	 */
	DisplayHelper userDataHelper = DisplayHelper.getInstance(this);

	/**
	 * Each Runnable is built once per activity instance and keeps a reference to it. loginRunnable
	 * is the one LoginClick runs on loginThread.
	 */
	Runnable guestLoginRunnable = new GuestLoginTask(this);
	Runnable loginRunnable = new LoginTask(this);
	Runnable registerRunnable = new RegisterTask(this);
	Runnable forgotRunnable = new ForgotPasswordTask(this);
	Runnable weixinRunnable = new WeixinLoginTask(this);
	Thread syncThread;
	Thread miThread;
	Thread weixinThread;
	Thread guestThread;
	SessionManager sessionManager;
	/**
	 * showProgressDialog dereferences this without a null check, so it must be assigned before
	 * that call. onDestroy dismisses it only when non-null.
	 */
	ProgressDialog loadingDialog;
	/**
	 * 处理 UI更新线程
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);

	public User_Login() {
	}

	/**
	 * Binds the views and listeners and fetches the singleton cloud clients. It then chooses which
	 * credentials to preload: fromWhichActivity 6 takes them from the intent, and any other value
	 * falls back to the current user stored by AppInfoProvider.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		Logger2.debug("Robin", "android result ok = " + Activity.RESULT_OK); // -1
		Logger2.debug("Robin", "android result cancel = " + Activity.RESULT_CANCELED);// 0
		Logger2.debug("Robin", "android result first user = "
				+ Activity.RESULT_FIRST_USER); // 1

		usernameInput = (EditText) this.findViewById(R.id.user_login_username);
		usernameInput.setHintTextColor(0xffc0c0c0);
		usernameInput.requestFocus();
		usernameInput.addTextChangedListener(new UsernameWatcher(this));

		passwordInput = (EditText) this
				.findViewById(R.id.user_login_userpassword);
		passwordInput.setHintTextColor(0xffc0c0c0);

		loginProgressBar = (ProgressBar) this
				.findViewById(R.id.user_login_progressBar_login);

		miLoginButton = (ImageView) this
				.findViewById(R.id.user_login_3_login_mi);
		miLoginButton.setOnClickListener(new MiLoginClickListener(this));

		guestLoginButton = (ImageView) this
				.findViewById(R.id.user_login_3_login_guest);
		guestLoginButton.setOnClickListener(new GuestClickListener(this));

		loginButton = (Button) this.findViewById(R.id.user_login_btn);

		registerLink = (TextView) this
				.findViewById(R.id.user_login_register_txt_btn);
		registerLink.setOnClickListener(new RegisterClickListener(this));
		forgotPasswordLink = (TextView) this
				.findViewById(R.id.user_login_forgetpsw_txt);
		forgotPasswordLink.setOnClickListener(new ForgotClickListener(this));

		cloudAccountClient = CloudAccountClient.getInstance(this);
		cloudDeviceClient = CloudDeviceClient.getInstance(this);

		// One PendingUserInfo per activity instance. LoginClick blanks its id and tokens before
		// each attempt.
		pendingUserInfo = new PendingUserInfo();

		// 获取 intent 中传递进来的值
		Intent intent = this.getIntent();
		fromWhichActivity = intent.getIntExtra("fromWhichActivity", 0);
		Logger2.debug(logTag, "fromWhichActivity " + fromWhichActivity);
		// Example: rem_password 1 sets rememberPassword to true. A value of 0, or a missing extra
		// (default 0), leaves it false.
		if (fromWhichActivity == 6) {
			// 获取 iHealthId
			iHealthId = intent.getStringExtra("iHealthId");
			password = intent.getStringExtra("mPassword");
			int tmpInt = intent.getIntExtra("rem_password", 0);
			// 此次选择的用户是否记住了密码
			if (tmpInt == 1) {
				rememberPassword = true;

			}

		} else {
			// 从数据库中获取默认的用户登录
			iHealthId = AppInfoProvider.getCurrentUser(this);
			UserInfoDao userInfoDao = UserInfoDao.getInstance(this);
			// If loadUser returns false, password stays "" and rememberPassword keeps its field
			// default of false.
			if (userInfoDao.loadUser(iHealthId)) {
				// 获取默认用户的密码
				password = userInfoDao.loadedUser.getPassword();
				if (userInfoDao.loadedUser.getRememberPassword() == 1) {
					rememberPassword = true;
				} else {
					rememberPassword = false;
				}
			}

		}

	}

	/**
	 * 忘记密码框
	 */
	public final void showForgotPasswordDialog() {
		// The dialog is shown before setContentView so that its window exists for findViewById.
		// The phone field and the dialog are passed to the confirm listener so it can read the
		// number and close the dialog.
		Dialog dialog = new Dialog(this, R.style.daily_activity_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.user_forgot_pwd);

		EditText mForgotPhone = (EditText) window
				.findViewById(R.id.user_forgot_pwd_phone);
		mForgotPhone.setHintTextColor(0xffc0c0c0);
		Button acept_btn = (Button) window.findViewById(R.id.user_forgot_btn);
		Button cance_btn = (Button) window.findViewById(R.id.user_forgot_pwd_cancel_btn);
		acept_btn.setOnClickListener(new ForgotConfirmListener(this,
				mForgotPhone, dialog));
		cance_btn.setOnClickListener(new ForgotCancelListener(this, dialog));
		// With setCancelable(false) the back key does not close the dialog, so it is left through
		// its buttons.
		dialog.setCancelable(false);
	}

	/**
	 * 显示不可取消的进度框
	 */
	static void showProgressDialog(User_Login login, String message) {
		// Configures and shows the dialog only when it is not already showing, so a repeated call
		// does not replace the message of a dialog already on screen.
		if (!login.loadingDialog.isShowing()) {
			login.loadingDialog.setCanceledOnTouchOutside(false);
			login.loadingDialog.setCancelable(false);
			login.loadingDialog.setTitle("");
			login.loadingDialog.setMessage(message);
			login.loadingDialog.show();
		}
	}

	/**
	 * 游客直接登录
	 */
	public final void loginAsGuest() {
		ActivityStackHelper.clear(this);

		Logger2.debug(logTag, "iHealthId" + iHealthId);
		// An empty iHealthId means no user was preloaded, so a Guest profile is assembled with
		// fixed defaults: height 175, weight 85, unit 1, user type 1, and the remember-password
		// and login flags set to 1.
		if (iHealthId.equals("")) {
			UserInfo guest = new UserInfo();
			guest.setIHealthId("Guest");
			guest.setPassword("");
			guest.setUserId(0);
			guest.setBirthday(-189417600L);
			guest.setEmail("");
			guest.setGender(0);
			guest.setActivityLevel(2);
			guest.setName(getResources().getString(R.string.guest));
			guest.setHeight(175);
			guest.setWeight(85f);

			// 获取系统当前的国家和语言
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			guest.setNation(country);
			String language = locale.getLanguage();
			guest.setLanguage(language);
			guest.setUnit(1);
			Long now = DisplayHelper.getCurrentTime();
			guest.setTimestamp(now);
			guest.setLogo("");
			guest.setLogoTs(0L);
			guest.setUserType(1);
			guest.setRememberPassword(1);
			guest.setLoginFlag(1);
			String timeLabel = DateUtil.format(new Date());
			guest.setLastLoginTime(timeLabel);
			String timeZone = TimeZone.getDefault().getDisplayName();
			guest.setTimeZone(timeZone);
			UserInfoDao userInfoDao = UserInfoDao.getInstance(this);
			// If a Guest row already exists it is reused instead of inserted again, and the
			// numeric user id is read back from the stored row.
			if (userInfoDao.loadUser("Guest")) {

				AppInfoProvider.setCurrentUser(this, "Guest");

				String userId = AppInfoProvider.getCurrentUser(this);

				UserInfoDao userDb = UserInfoDao.getInstance(this);
				int iUserId = userDb.getUser(userId).getUserId();

				TokenInfo token = new TokenInfo();
				token.setUserId(iUserId);
				token.setToken("");
				token.setName(guest.getName());
				token.setLogo(guest.getLogo());
				token.setLogoTs(guest.getLogoTs());
				token.setIHealthId("Guest");

				ExitApplication.instance = null;

				AppsDeviceParameters.isFirstLaunch = true;

				Intent i = new Intent();
				i.setClass(User_Login.this, Act_Menu.class);
				Bundle ibundle = new Bundle();
				ibundle.putInt("fromWhichActivity", 1);
				i.putExtras(ibundle);
				startActivity(i);
				this.finish();
			} else if (userInfoDao.insertUser(guest) == true) {
				// 插入 guest 的单位数据
				UserUnitRecord uu = new UserUnitRecord();
				Long date = DisplayHelper.getCurrentTime();
				uu.setIHealthId("Guest");
				uu.useDefaultBpUnit();
				uu.setBpUnitTs(date.longValue());
				uu.useDefaultWeightUnit();
				uu.setWeightUnitTs(date.longValue());
				uu.useDefaultGlucoseUnit();
				uu.setGlucoseUnitTs(date.longValue());
				uu.useDefaultLengthUnit();
				uu.setLengthUnitTs(date.longValue());
				uu.useDefaultTemperatureUnit();
				uu.setTemperatureUnitTs(date.longValue());
				uu.useDefaultFoodUnit();
				uu.setFoodUnitTs(date.longValue());
				UnitDao unitDao = UnitDao.getInstance(User_Login.this);
				if (unitDao.insertUnit(uu)) {
					pendingUserInfo.setIHealthId("Guest");
					// The token is saved under the key "Guest" with the id that was just set on
					// pendingUserInfo.
					if (this.userDataHelper.saveToken("Guest", pendingUserInfo)) {
						String userId = AppInfoProvider.getCurrentUser(User_Login.this);

						UserInfoDao userDb = UserInfoDao.getInstance(User_Login.this);
						int iUserId = userDb.getUser(userId).getUserId();
						TokenInfo token = new TokenInfo();
						token.setUserId(iUserId);
						token.setToken("");
						token.setName(guest.getName());
						token.setLogo(guest.getLogo());
						token.setLogoTs(guest.getLogoTs());
						token.setIHealthId("Guest");
						ExitApplication.instance = null;
						AppInfoProvider.setCurrentUser(this, "Guest");
						AppsDeviceParameters.isFirstLaunch = true;

						Intent i = new Intent();
						i.setClass(User_Login.this, Act_Menu.class);
						// This path starts the menu with NEW_TASK and CLEAR_TOP. The reuse path
						// above starts it without flags.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle ibundle = new Bundle();
						ibundle.putInt("fromWhichActivity", 1);
						i.putExtras(ibundle);
						startActivity(i);
						this.finish();
					} else {
						Logger2.debug("Kestrel", "保存数据库token表失败");
						uiHandler.sendEmptyMessage(404);
					}
				} else {
					Logger2.debug("Kestrel", "保存数据库单位表失败");
					uiHandler.sendEmptyMessage(404);
				}
			} else {
				Logger2.debug("Kestrel", "保存数据库失败");
				uiHandler.sendEmptyMessage(404);
			}
		} else {
			// With a preloaded user, typing that same id skips the network check. Any other text
			// needs a connection, otherwise 404 is posted.
			if (iHealthId.equals(usernameInput.getText().toString().trim())) {

				ExitApplication.instance = null;
				AppsDeviceParameters.isFirstLaunch = true;

				Intent i = new Intent();
				i.setClass(User_Login.this, Act_Menu.class);
				Bundle ibundle = new Bundle();
				ibundle.putInt("fromWhichActivity", 1);
				i.putExtras(ibundle);
				startActivity(i);
				this.finish();

			} else {

				if (new NetworkChecker(User_Login.this).isConnected()) {
					ExitApplication.instance = null;
					AppsDeviceParameters.isFirstLaunch = true;

					Intent i = new Intent();
					i.setClass(User_Login.this, Act_Menu.class);
					Bundle ibundle = new Bundle();
					ibundle.putInt("fromWhichActivity", 1);
					i.putExtras(ibundle);
					startActivity(i);
					this.finish();
				} else {
					uiHandler.sendEmptyMessage(404);
				}

			}
		}
	}

	/**
	 * 调用注册界面
	 */
	public final void startRegister() {
		// Opens User_Register with fromWhichActivity 1 and finishes this screen, so the back key
		// from registration does not return here.
		Intent i = new Intent();
		i.setClass(this, User_Register.class);
		Bundle ibundle = new Bundle();
		ibundle.putInt("fromWhichActivity", 1);
		i.putExtras(ibundle);
		startActivity(i);
		this.finish();
	}

	/**
	 * 登录单击事件处理函数
	 * 
	 * @param view
	 */
	public void LoginClick(View view) {

		// Counts the click only when the statistics config exists and is enabled.
		if (statConfig != null) {

			if (statConfig.isStatEnabled()) {
				MiStatInterface.recordCountEvent("ihealth登录", "登录页中的橙色登录按钮");
			}
		}

		// The emptiness checks use the raw text, so a field of only spaces passes here. The
		// username then still fails the trimmed 11-character check below.
		if (usernameInput.getText().toString().equals("")) {
			this.showMessage(getResources()
					.getString(R.string.user_login_checkuser_null));
			return;
		}

		if (passwordInput.getText().toString().equals("")) {
			this.showMessage(getResources().getString(
					R.string.user_login_checkpassword_null));
			return;
		}

		// Example: "13812345678" has 11 characters and goes on to the phone-number check, while
		// "1381234567" has 10 and is rejected.
		if (usernameInput.getText().toString().trim().length() != 11
				|| !DisplayHelper.isPhoneNumber(usernameInput.getText().toString()
						.trim())) {
			this.showMessage(getResources().getString(R.string.user_login_checkuser));
			return;
		}

		// The allowed password length is 6 to 128 characters on the untrimmed text. A 5-character
		// password is rejected and a 6-character one is accepted.
		if (passwordInput.getText().toString().length() > 128
				|| passwordInput.getText().toString().length() < 6) {
			this.showMessage(getResources().getString(
					R.string.user_login_checkpassword_error));
			return;
		}

		// With no active network, 902 is posted and the form stays enabled, since nothing has been
		// disabled yet.
		if (!isNetworkAvailable(this)) {
			uiHandler.sendEmptyMessage(902);
			return;
		}

		// All inputs are disabled before the thread starts so that a second tap cannot start
		// another login. resetLoginViews reverses each of these settings.
		loginProgressBar.setVisibility(View.VISIBLE);

		usernameInput.setEnabled(false);
		passwordInput.setEnabled(false);
		loginButton.setEnabled(false);
		forgotPasswordLink.setClickable(false);
		loginEnabled = false;
		registerLink.setClickable(false);
		miLoginButton.setEnabled(false);
		guestLoginButton.setEnabled(false);

		// Clears the id and tokens left from an earlier attempt before the new login fills them.
		pendingUserInfo.setIHealthId("");
		pendingUserInfo.setAccessToken("");
		pendingUserInfo.setRefreshToken("");

		// The values are copied into fields so the background task reads plain strings rather than
		// the EditText views.
		currentUserId = usernameInput.getText().toString().trim();
		currentPassword = passwordInput.getText().toString().trim();
		this.loginThread = new Thread(loginRunnable);
		this.loginThread.start();

	}

	/**
	 * 显示 Message Dialog
	 */
	public final void showMessage(String msg) {
		new MessageDialog(this, msg).show();
	}

	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * whatever the active NetworkInfo reports from isAvailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 恢复登录界面控件的可用状态
	 */
	public final void resetLoginViews() {
		// Exact inverse of the disabling in LoginClick. It touches views, so it must run on the UI
		// thread.
		loginProgressBar.setVisibility(View.GONE);

		usernameInput.setEnabled(true);
		passwordInput.setEnabled(true);
		loginButton.setEnabled(true);
		forgotPasswordLink.setClickable(true);
		loginEnabled = true;
		registerLink.setClickable(true);
		miLoginButton.setEnabled(true);
		guestLoginButton.setEnabled(true);
	}

	// -----这个地方调用小米的第三方登陆---------
	public final void startMiLogin() {
		// Starts the OAuth access-token request for the configured app id with a fixed scope list.
		// The pending future is handed to MiOAuthTask, which is executed at once.
		XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
				.setAppId(AppConfig.miAppId)
				.setRedirectUrl("http://www.redirect.example")
				.setScope(new int[] { 1, 2, 3, 4 }).startGetAccessToken(this);
		MiOAuthTask wc = new MiOAuthTask(this, future);
		wc.execute();
	}

	/**
	 * 获取小米账号信息，并用其登录服务器
	 */
	static void loginWithMiAccount(User_Login login, Context context,
			String accessToken, String macKey, String macAlgorithm) {
		// Makes two Open API calls that wait on getResult: one for the profile, which supplies
		// userId, and one for the phone number. Each response carries its payload as a JSON string
		// under "data".
		XiaomiOAuthFuture<String> future = new XiaomiOAuthorize()
				.callOpenApi(context, AppConfig.miAppId, "/user/profile",
						accessToken, macKey, macAlgorithm);
		try {
			String result = future.getResult();
			Logger2.debug(login.logTag, "result -> " + result);
			// The "data" value is itself JSON text, so it is parsed a second time to reach userId.
			String data = ((JSONObject) new JSONTokener(result).nextValue())
					.getString("data");
			long miUserId = ((JSONObject) new JSONTokener(data).nextValue())
					.getLong("userId");
			String phoneResult = new XiaomiOAuthorize().callOpenApi(context,
					AppConfig.miAppId, "/user/phone", accessToken, macKey,
					macAlgorithm).getResult();
			Logger2.debug(login.logTag, "result -> " + phoneResult);
			String phoneData = ((JSONObject) new JSONTokener(phoneResult)
					.nextValue()).getString("data");
			String phone = ((JSONObject) new JSONTokener(phoneData).nextValue())
					.getString("phone");
			Logger2.debug(login.logTag, "mid -> " + miUserId + "&phone -> "
					+ phone);
			CloudAccountClient client = CloudAccountClient.getInstance(login);
			// Key format: a Mi user id of 12345 with an empty suffix gives "12345@mi", and with
			// suffix "ab" gives "12345$*$ab@mi". The token is the MD5 of the key followed by a
			// fixed string.
			if (login.userSuffixId.equals("")) {
				login.miUserKey = miUserId + "@mi";
				CloudCrypto.init(login);
				login.miUserToken = CloudCrypto.md5(login.miUserKey
						+ "SALT_PLACEHOLDER");
			} else {
				login.miUserKey = miUserId + "$*$" + login.userSuffixId + "@mi";
				CloudCrypto.init(login);
				login.miUserToken = CloudCrypto.md5(login.miUserKey
						+ "SALT_PLACEHOLDER");
			}
			// Any exception from client.login leaves loggedIn false, which leads to the 404
			// branch.
			Boolean loggedIn = false;
			try {
				loggedIn = client.login(login.miUserKey, login.miUserToken);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (loggedIn) {
				// After a successful login the key is reset to the form without a suffix.
				// currentUserId and the saved token therefore use "12345@mi" even when the login
				// used the suffixed key.
				login.miUserKey = miUserId + "@mi";
				login.currentUserId = login.miUserKey;
				CloudCrypto.init(login);
				login.currentPassword = CloudCrypto.md5(login.miUserKey
						+ "SALT_PLACEHOLDER");
				PendingUserInfo token = new PendingUserInfo();
				token.setIHealthId(login.currentUserId);
				token.setAccessToken(client.accessToken);
				token.setRefreshToken(client.refreshToken);
				// The access and refresh tokens now held by the client are stored under
				// currentUserId before 100 is posted.
				login.userDataHelper.saveToken(login.currentUserId, token);
				login.uiHandler.sendEmptyMessage(100);
			} else {
				login.uiHandler.sendEmptyMessage(404);
			}
		} catch (IOException e) {
			e.printStackTrace();
			login.uiHandler.sendEmptyMessage(404);
		} catch (OperationCanceledException e) {
			e.printStackTrace();
			login.uiHandler.sendEmptyMessage(404);
		} catch (XMAuthericationException e) {
			e.printStackTrace();
			login.uiHandler.sendEmptyMessage(404);
		} catch (JSONException e) {
			e.printStackTrace();
			login.uiHandler.sendEmptyMessage(404);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving its activity's
		// window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Logger2.info("life", "User_Login onPause 被调用");
		// recordPageEnd pairs with recordPageStart in onResume. Both run only when statistics are
		// enabled.
		if (statConfig != null) {

			if (statConfig.isStatEnabled()) {
				MiStatInterface.recordPageEnd();// 在MTA中记录页面结束
			}
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		Logger2.info("life", "User_Login onResume 被调用");
		super.onResume();
		// weixinLoginPending is checked on each resume, and the WeChat ids are read from the
		// "weixin" preferences.
		if (true == weixinLoginPending) {
			Logger2.info("life", "weixin isweixin");
			SharedPreferences preferences = getSharedPreferences("weixin",
					MODE_PRIVATE);

			String weixin_openid = preferences.getString("WEIXIN_OPENID", "");
			String weixin_unionid = preferences.getString("WEIXIN_UNIONID", "");
			String id = weixin_openid;
			// The task starts only when openid is empty and unionid is not. The id is then "" +
			// "$*$" + unionid, so a unionid of "u1" gives "$*$u1".
			if ((weixin_openid.equals("")) && (!weixin_unionid.equals(""))) {
				Logger2.info("", "微信第三方登陆开始");
				id = weixin_openid + "$*$" + weixin_unionid;

				new WeixinLoginTask2(this, id,
						"weixin").execute();//开启线程

			}

			// The flag is true inside this branch, so flipping it sets it to false and the
			// preferences are handled once per pending WeChat login.
			weixinLoginPending = !weixinLoginPending;
		}

		if (statConfig != null) {

			if (statConfig.isStatEnabled()) {
				MiStatInterface.recordPageStart(this, "登录页");// 在MTA中记录页面开始
			}
		}

	}

	@Override
	protected void onStop() {
		Logger2.info("life", "User_Login onStop 被调用");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		// Back finishes the menu activity registered on the application object, then this one. The
		// cast requires the application class to be AppsDeviceParameters. Other keys return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppsDeviceParameters global = (AppsDeviceParameters) getApplicationContext();
			if (global.getMenuActivity() != null) {
				Logger2.debug("Robin", "Act_Menu finish");
				global.getMenuActivity().finish();
			}
			this.finish();
			used = true;
		}
		return used;
	}

	/**
	 * 登录成功后进入主菜单
	 */
	public final void goToMenu() {
		// Resets isFirstLaunch and ExitApplication.instance before leaving. Both branches start
		// Act_Menu with the same extra and the NEW_TASK | CLEAR_TOP flags, then finish this
		// screen.
		ActivityStackHelper.clear(this);
		AppsDeviceParameters.isFirstLaunch = true;
		ExitApplication.instance = null;
		if (fromWhichActivity == 5) {
			Intent i = new Intent();
			i.setClass(User_Login.this, Act_Menu.class);
			Bundle ibundle = new Bundle();
			ibundle.putInt("fromWhichActivity", 1);
			i.putExtras(ibundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
		} else {
			Intent i = new Intent();
			i.setClass(User_Login.this, Act_Menu.class);
			Bundle ibundle = new Bundle();
			ibundle.putInt("fromWhichActivity", 1);
			i.putExtras(ibundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
		}
	}

	/**
	 * 关闭软键盘
	 */
	public final void hideSoftKeyboard() {
		// getCurrentFocus returns null when no view has focus. The resulting NullPointerException
		// is caught, so the call does nothing in that case.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 从服务器同步用户信息并保存到本地数据库
	 */
	public final boolean syncUserInfo(CloudAccountClient cloudAccountClient,
			String userId, String md5Password)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		// Returns true only when the download returns 100 and both the user insert and the unit
		// insert succeed. getToken(userId) must already have a saved token, because its access and
		// refresh tokens are read here. IO and TLS exceptions from the download reach the caller.
		boolean flag = true;

		Logger2.info("", "name=" + userId);
		Logger2.verbose("xiaomi", "name = " + userId);
		int code = cloudAccountClient.downloadUserInfo(userId,
				this.userDataHelper.getToken(userId).getAccessToken(), this.userDataHelper
						.getToken(userId).getRefreshToken());
		if (code == 100) {
			// 将数据保存到数据库
			Logger2.debug("Wren", "同步用户数据成功");
			Logger2.debug("Wren", "数据全全全");
			// code 返回成功，则获取 CloudAccountClient 中的值保存到数据库中

			// 获取服务器存储的数据
			UserInfo userInfo = new UserInfo();
			userInfo.setIHealthId(userId);
			userInfo.setPassword(md5Password);
			userInfo.setUserId(cloudAccountClient.userProfile.getUserId());
			if (new StringBuilder(String.valueOf(cloudAccountClient.userProfile.getBirthday()))
					.toString().equals("")) {
				// The birthday falls back to the same fixed default used for the guest profile.
				userInfo.setBirthday(-189417600L);
			} else {
				userInfo.setBirthday(cloudAccountClient.userProfile.getBirthday());
			}
			userInfo.setEmail(cloudAccountClient.userProfile.getEmail());
			if (new StringBuilder(String.valueOf(cloudAccountClient.userProfile.getGender()))
					.toString().equals("")) {
				userInfo.setGender(0);
			} else {
				userInfo.setGender(cloudAccountClient.userProfile.getGender());
			}
			userInfo.setActivityLevel(cloudAccountClient.userProfile.getActivityLevel());
			userInfo.setName(cloudAccountClient.userProfile.getName());
			// A server height of -1 becomes the default 175. Likewise a weight of -1 below becomes
			// 85.
			if (new StringBuilder(String.valueOf(cloudAccountClient.userProfile.getHeight()))
					.toString().equals("")
					|| cloudAccountClient.userProfile.getHeight() == -1) {
				userInfo.setHeight(175);
			} else {
				userInfo.setHeight(cloudAccountClient.userProfile.getHeight());
			}
			if (new StringBuilder(String.valueOf(cloudAccountClient.userProfile.getWeight()))
					.toString().equals("")
					|| cloudAccountClient.userProfile.getWeight() == -1) {
				userInfo.setWeight(85f);
			} else {
				userInfo.setWeight(cloudAccountClient.userProfile.getWeight());
			}

			userInfo.setNation(cloudAccountClient.userProfile.getNation());
			userInfo.setLanguage(cloudAccountClient.userProfile.getLanguage());
			userInfo.setUnit(cloudAccountClient.userProfile.getUnit());
			userInfo.setTimestamp(cloudAccountClient.userProfile.getTimestamp());
			// The logo name is the logo timestamp plus ".png", so 1500 gives "1500.png". The image
			// is downloaded under that timestamp only when a logo URL is present.
			userInfo.setLogo(cloudAccountClient.userProfile.getLogoTs() + ".png");
			userInfo.setLogoTs(cloudAccountClient.userProfile.getLogoTs());
			userInfo.setBindList(null);
			if (!cloudAccountClient.userProfile.getLogoUrl().equals("")) {
				DisplayHelper.downloadImage(
						cloudAccountClient.userProfile.getLogoUrl(),
						(new StringBuilder(String.valueOf(cloudAccountClient.userProfile
								.getLogoTs()))).toString());
			}
			userInfo.setUserType(cloudAccountClient.userProfile.getUserType());
			// Records synced from the server always get the remember-password and login flags set
			// to 1, as the guest record does.
			userInfo.setRememberPassword(1);
			userInfo.setLoginFlag(1);
			String timeLabel = DateUtil.format(new Date());
			userInfo.setLastLoginTime(timeLabel);
			String timeZone = TimeZone.getDefault().getDisplayName();
			userInfo.setTimeZone(timeZone);
			Logger2.verbose("xiaomi", "userinfo = " + userInfo.toString());
			UserInfoDao userDb = UserInfoDao.getInstance(this);
			// The unit row is written only after the user row succeeds, with the same defaults and
			// a shared timestamp as in the guest path.
			if (userDb.insertUser(userInfo)) {
				// 插入用户的单位数据
				UserUnitRecord uu = new UserUnitRecord();
				Long date = DisplayHelper.getCurrentTime();
				uu.setIHealthId(userId);
				uu.useDefaultBpUnit();
				uu.setBpUnitTs(date.longValue());
				uu.useDefaultWeightUnit();
				uu.setWeightUnitTs(date.longValue());
				uu.useDefaultGlucoseUnit();
				uu.setGlucoseUnitTs(date.longValue());
				uu.useDefaultLengthUnit();
				uu.setLengthUnitTs(date.longValue());
				uu.useDefaultTemperatureUnit();
				uu.setTemperatureUnitTs(date.longValue());
				uu.useDefaultFoodUnit();
				uu.setFoodUnitTs(date.longValue());
				UnitDao ud = UnitDao.getInstance(this);
				if (ud.insertUnit(uu)) {
					flag = true;

				} else {
					Logger2.debug("Wren", "保存数据库单位表失败");
					uiHandler.sendEmptyMessage(404);
					flag = false;
				}
			} else {
				Logger2.debug("Wren", "保存数据库失败");
				uiHandler.sendEmptyMessage(404);
				flag = false;
			}
		} else {
			Logger2.debug("Wren", "同步用户数据失败");
			// A failed download forwards the server's code to uiHandler unchanged, whereas
			// database failures send 404.
			uiHandler.sendEmptyMessage(code);
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN the helper decides whether to hide the keyboard for the focused
		// view. The event is always passed on to super, so normal touch handling still runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (DisplayHelper.shouldHideKeyboard(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Built once per activity instance with a reference to it, like the Runnables above.
	 */
	private DialogListener dialogListener = new LoginDialogTask(this);
}
