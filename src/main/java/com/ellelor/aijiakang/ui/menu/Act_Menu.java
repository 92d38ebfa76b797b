/*
 * Hosts the main screen: a three-page pager with a tab strip over the test, result and dynamic
 * fragments, plus a hold-to-record voice overlay, a landscape overlay and a bound Bluetooth device
 * service. Navigation comes from the tab strip through onTabSelected and from the integer "mipush"
 * extra in onNewIntent. Both call pager.setCurrentItem and mirror the page into the static
 * AppsDeviceParameters.selectedTab, and tab selections post message codes to messageHandler. Flags
 * such as isRecording, needReconnect, scanningFlag and reconnectingFlag are package-private so the
 * listener, runnable and timer-task classes built with this activity can read and write them.
 * onCreate must run first because it builds the views, fragments and scroller the other methods
 * dereference, and onDestroy tears down timers, receivers, the service binding and Bluetooth
 * before ending the process.
 */
package com.ellelor.aijiakang.ui.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.baseview.ControlScrollViewPager;
import com.ellelor.aijiakang.baseview.adapter.TabPagerAdapter;
import com.ellelor.aijiakang.core.SessionManager;
import com.ellelor.aijiakang.core.SyncCallback;
import com.ellelor.aijiakang.core.UserSyncThread;
import com.ellelor.aijiakang.data.model.BleDeviceInfo;
import com.ellelor.aijiakang.data.model.UserStats;
import com.ellelor.aijiakang.dialog.EvalDialog;
import com.ellelor.aijiakang.dialog.RecordingDialog;
import com.ellelor.aijiakang.dialog.TipDialog;
import log.Logger2;
import com.ellelor.aijiakang.manager.AppInfoProvider;
import com.ellelor.aijiakang.manager.BoundDeviceManager;
import com.ellelor.aijiakang.manager.RecordFileHelper;
import com.ellelor.aijiakang.manager.StatsManager;
import com.ellelor.aijiakang.recorder.VoiceRecorder;
import com.ellelor.aijiakang.ui.bp3test.FragmentCallback;
import com.ellelor.aijiakang.ui.bp3test.TestFragment;
import com.ellelor.aijiakang.ui.comm.BallAnimator;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.comm.CommonUiHelper;
import com.ellelor.aijiakang.utils.ActivityHelper;
import com.ellelor.aijiakang.utils.AppsDeviceParameters;
import com.ellelor.aijiakang.utils.DisableBP3Service;
import com.ellelor.aijiakang.utils.DisplayHelper;
import com.ellelor.aijiakang.utils.DrawableHelper;
import com.ellelor.aijiakang.utils.FixedScroller;
import com.ellelor.aijiakang.utils.mButton;
import com.ellelor.aijiakang.widgets.PopView;
import com.ellelor.communication.manager.DeviceManager;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements TabChangeListener so the tab strip can call onTabSelected and
 * onPageScrollStateChanged once onCreate registers this activity with it.
 */
public class Act_Menu extends BaseActivity implements TabChangeListener
{
	/**
	 * Serves as the log tag and also as the key under which onCreate registers this activity in
	 * ActivityStack.
	 */
	private final String logTag = "Act_Menu";
	AppsDeviceParameters appParams = null;
	/**
	 * Holds 0 until the first-guide overlay should no longer appear for this user. It is read from
	 * preferences under a key suffixed with the user name, and forced to 1 for "Guest", so
	 * onTabSelected shows the overlay only for signed-in users whose stored value is still 0.
	 */
	int firstGoInFlag = 0;
	boolean bleFlag = false;
	private int fromWhichActivity = 0;
	String careText = "";
	String testText = "";
	String dynamicText = "";
	
	/**
	 * These are what-codes for messageHandler. onTabSelected and onResume send msgTestBp3 when
	 * AppsDeviceParameters.isUploading is set and msgTestNormal otherwise, and tabs 1 and 2 send
	 * msgResultTwo.
	 */
	private final int msgTestNormal = 0x10;
	private final int msgTestBp3 = 0x20;
	private final int msgResultOne = 0x30;
	private final int msgResultTwo = 0x40;
	private final int msgDynamic = 0x50;
	
	/**
	 * Cleared just before the love-family thread is started, so repeated push intents or visits to
	 * tab 2 cannot start a second load thread while it stays false.
	 */
	boolean needLoveFamilyLoad = true;
	boolean needReload = true;
	/**
	 * Shared array handed to tabStrip.attach together with the pager and record button.
	 */
	private int[] tabBounds = new int[2];
	/**
	 * Countdown value for the recording overlay; resetRecordView always restores it to 15.
	 */
	int recordCountdown = 15;
	boolean isRecording = false;
	private boolean isPausedState = false;
	boolean started = false;
	boolean stopped = false;
	boolean firstRecord = true;
	boolean recordSent = false;
	/**
	 * Resolved once when the activity object is constructed, from the external storage root at
	 * that moment.
	 */
	final String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iHealthAiJiaKang/";
	public boolean isPaused = false;
	public boolean inBackground = false;
	FixedScroller pagerScroller = null;
	/**
	 * One-minute delay used by both the lock-screen timer and the other-app timer.
	 */
	private final long lockDelayMs = 60000L;
	boolean needReconnect = false;
	/**
	 * System accelerometer-rotation setting captured in onCreate (default 0 when unset). onDestroy
	 * writes back 1 if it was 1, and 0 for any other value.
	 */
	private int autoRotateSetting = 0;
	boolean canSendMessage = true;
	boolean canShowAgain = true;
	boolean initialLoveFamilyFlag = true;
	/**
	 * The callbacks, handlers, runnables, receivers and service connection below all take this
	 * activity in their constructors, so they are created with the instance and operate on its
	 * fields.
	 */
	private SyncCallback bpCallback = new MenuSyncCallback(this);
	Handler mainHandler = new MainHandler(this);
	private FragmentCallback testCallback = new TestFragmentCallback(this);
	private FragmentCallback resultCallback = new ResultFragmentCallback(this);
	private FragmentCallback dynamicCallback = new DynamicFragmentCallback(this);
	public boolean initDone = false;
	private ArrayList<Fragment> fragmentList = null;
	Runnable recordCountdownRunnable = new RecordCountdownRunnable(this);
	Handler delayHandler = new DelayHandler(this);
	boolean backPressed = false;
	Runnable loveFamilyRunnable = new LoveFamilyRunnable(this);
	Runnable refreshRunnable = new RefreshRunnable(this);
	Handler messageHandler = new MessageHandler(this);
	Handler reconnectHandler = new ReconnectHandler(this);
	boolean keepBluetoothOn = false;
	/**
	 * May be null on hardware without Bluetooth; onDestroy checks for null before touching it.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	ServiceConnection deviceServiceConnection = new DeviceServiceConnection(this);
	String lastDeviceAddress = "";
	boolean serviceBound = false;
	BroadcastReceiver bluetoothReceiver = new BluetoothReceiver(this);
	boolean firstConnect = true;
	/**
	 * Set to -1 in onDestroy when the device manager is dropped.
	 */
	private int connectState = 0;
	boolean reconnectingFlag = false;
	boolean scanningFlag = false;
	
	private DisplayMetrics displayMetrics;
	TestFragment testFragment;
	private ResultFragment resultFragment;
	DynamicFragment dynamicFragment;
	
	public ControlScrollViewPager pager;// 页卡内容
	private PagerSlidingTabStrip tabStrip;
	private TabPagerAdapter pagerAdapter;
	
	mButton recordButton;
	RelativeLayout recorderMask;
	
	ImageView recordRingLeft;
	ImageView recordRingRight;
	
	TextView recorderStatusText;
	TextView recorderTimeText;
	
	Animation recordScaleAnim;
	Animation recordScaleAnimAlt;
	Animation recordFadeAnim;
	
	VoiceRecorder voiceRecorder;
	
	TipDialog tooShortDialog;
	RecordingDialog recordingDialog;
	RecordFileHelper recordFileHelper;
	
	DisplayHelper appHelper;
	
	private ImageView userSettingButton;
	
	private BroadcastReceiver refreshReceiver;
	private IntentFilter refreshFilter;
	private RelativeLayout landscapeLayout;
	private ImageView landscapeStartBall;
	private ImageView landscapeSettingButton;
	private ImageView landscapeIntroIcon;
	private View friendsMessagePoint;
	PopView popView;
	public RelativeLayout firstGuideLayout;
	private Thread loveFamilyThread;
	Thread workerThread;
	DeviceManager deviceManager;
	
	/**
	 * Each timer pair below is replaced by its start method, which cancels any previous Timer
	 * first, because a cancelled Timer cannot schedule again.
	 */
	private Timer stackTopTimer = null;
	private TimerTask stackTopTimerTask = null;
	
	private Timer lockTimer = null;
	private TimerTask lockTimerTask = null;
	
	private Timer scanTimer;
	private TimerTask scanTimerTask;
	
	/**
	 * Copies static AppsDeviceParameters values into the bundle, because statics are lost if the
	 * process is killed while the activity's saved state survives.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// 当不于系统回收的时候，保存应用的状态
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isUploading);
		outState.putInt("whichopen", AppsDeviceParameters.selectedTab);
		outState.putInt("testUserId", AppsDeviceParameters.maxRetry);
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Restores the same statics from the keys written in onSaveInstanceState, then re-attaches
	 * this activity through ActivityHelper.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// 当应用被系统回收以后，需要重新启动应用之前恢复状态
		super.onRestoreInstanceState(savedInstanceState);
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isUploading = savedInstanceState.getBoolean("usbflag");
		AppsDeviceParameters.selectedTab = savedInstanceState.getInt("whichopen");
		AppsDeviceParameters.maxRetry = savedInstanceState.getInt("testUserId");
		
		ActivityHelper.attach(this);
	}
	
	/**
	 * Runs when an intent reaches the existing instance. It reloads the user's stats and avatar as
	 * onCreate does, then dispatches on the integer extra "mipush" to switch pages, start loads or
	 * broadcast refreshes, and finally re-reads firstGoInFlag for the current user.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger2.info(logTag, "onNewIntent");
		Bundle bundle = intent.getExtras();
		String userName = AppInfoProvider.getUserName(Act_Menu.this);
		StatsManager.refresh();
		final UserStats stats = StatsManager.getCurrent(Act_Menu.this);
		// Current time in seconds, so the comparison below assumes getExpireTime is in epoch
		// seconds as well; the avatar loads only while that time is still in the future.
		long current = System.currentTimeMillis() / 1000;
		Logger2.info(logTag, "current system = " + System.currentTimeMillis() / 1000);
		Logger2.info(logTag, "UserName = " + userName);

		StatsManager.refresh();
		Logger2.info(logTag, "stats = " + StatsManager.describe(stats));
		
		// userName must not be null here, since equals is called on it directly.
		if (!userName.equals("Guest") && null != stats)
		{
			if (current < stats.getExpireTime())
			{
				Logger2.info(logTag, "ImageLoaderTools begin to load");
				CommonUiHelper.getInstance().getImageLoader().loadImage(stats.getAvatarUrl(),
						new IntentAvatarLoadListener(this, stats));
			}
		}
		// A missing bundle yields 0, which falls through to the final else and only sets
		// needReload.
		int mipush = bundle != null ? bundle.getInt("mipush", 0) : 0;
		Logger2.info(logTag, "mipush " + mipush);
		if (mipush == 1)// 最后一个TAB
		{
			if (pager != null)
			{
				// Selects the last page by child index. This relies on the pager's attached child
				// count matching the three pages kept alive by setOffscreenPageLimit(3), which
				// gives item 2.
				pager.setCurrentItem(pager.getChildCount() - 1);
			}
			if (needLoveFamilyLoad)
			{
				needLoveFamilyLoad = false;
				loveFamilyThread = new Thread(loveFamilyRunnable);
				loveFamilyThread.start();
			}
			needReload = true;
		}
		else if (mipush == 2)// 看结果TAB
		{
			if (pager != null)
			{
				pager.setCurrentItem(1);
				AppsDeviceParameters.selectedTab = 1;
				// Sets the static care-refresh flag before broadcasting, so receivers that check
				// the flag see it already set.
				CareRefreshFlags.refreshCare = true;
				Intent careIntentPass = new Intent();
				careIntentPass.setAction("Refresh_Care_Action_Result");
				sendBroadcast(careIntentPass);// 发送消息 刷新看结果中的关爱
			}
		}
		else if (mipush == 3)// 全部刷新
		{
			if (pager != null)
			{
				// Value 3 refreshes everything asynchronously through RefreshTask, and only once
				// the pager exists, which means onCreate has run.
				new RefreshTask(this).execute();
			}
		}
		else if (mipush == 8)// 看结果TAB
		{
			if (pager != null)
			{
				pager.setCurrentItem(1);
				AppsDeviceParameters.selectedTab = 1;
				Intent refreshIntent = new Intent();
				refreshIntent.setAction("Refresh_Care_Action_Result");
				sendBroadcast(refreshIntent);// 发送消息 刷新关爱
			}
		}
		else if (mipush == 10)// 跳到第一个页面
		{
			if (pager != null)
			{
				if (pagerScroller != null)
				{
					// A zero duration makes the jump to page 0 instant. The scroller is null when
					// the reflection in onCreate failed.
					pagerScroller.setDuration(0);
				}
				pager.setCurrentItem(0);
				AppsDeviceParameters.selectedTab = 0;
			}
		}
		else if (mipush == 11)// 跳到第二个页面
		{
			if (pager != null)
			{
				pager.setCurrentItem(1);
				AppsDeviceParameters.selectedTab = 1;
			}
		}
		else
		{
			needReload = true;
		}
		if (!userName.equals("Guest"))
		{
			// The flag is stored per user by appending the user name to the key, so each account
			// sees the guide independently.
			SharedPreferences sPreferences = getSharedPreferences("FirstGoInTiShiFileName", MODE_PRIVATE);
			firstGoInFlag = sPreferences.getInt("FirstGoInTiShiFlag" + userName, 0);
		}
		else
		{
			firstGoInFlag = 1;
		}
	}

	/**
	 * Builds the whole screen in a fixed order: window feature and layout, then receivers and
	 * session, then stats and avatar, then the pager with its custom scroller and three fragments,
	 * the tab strip, the recorder views and the landscape controls. After that it picks the
	 * initial page, starts DisableBP3Service and launches the user sync thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These three flags start false on creation, so the first-launch branch in onResume posts
		// no test message and sends no love-family broadcast until other code sets them true.
		canShowAgain = false;
		initialLoveFamilyFlag = false;
		canSendMessage = false;
		// Window features have to be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(1);
		
		setContentView(R.layout.act_menu);
		if (appParams == null)
		{
			// The application object must be an AppsDeviceParameters, or this cast throws;
			// setActMenu then lets it reach this activity until onDestroy clears it.
			appParams = (AppsDeviceParameters) this.getApplicationContext();
		}
		appParams.setActMenu(this);
		
		// 查看是否开启了自动旋转
		autoRotateSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		Logger2.info("Lumin", "isScreenCanRotate = " + autoRotateSetting);
		
		// Created and registered on every creation and unregistered in onDestroy, so each instance
		// holds exactly one registration of this receiver.
		if (refreshReceiver == null)
		{
			refreshReceiver = new RefreshReceiver(this);
		}
		if (refreshFilter == null)
		{
			refreshFilter = new IntentFilter();
			refreshFilter.addAction("Refresh_Menu_Current_Item");
		}
		registerReceiver(refreshReceiver, refreshFilter);
		
		// Clears the session singleton before attaching this activity, so no state left over from
		// an earlier instance remains.
		SessionManager.getInstance().clear();
		SessionManager.getInstance().attach(this);
		
		appHelper = DisplayHelper.getInstance(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		popView = (PopView) findViewById(R.id.act_menu_popview);
		popView.setOnPopItemClickListener(new PopItemClickListener(this));
		
		String userName = AppInfoProvider.getUserName(Act_Menu.this);
		StatsManager.refresh();
		final UserStats stats = StatsManager.getCurrent(Act_Menu.this);
		long current = System.currentTimeMillis() / 1000;
		Logger2.info(logTag, "current system = " + System.currentTimeMillis() / 1000);
		Logger2.info(logTag, "UserName = " + userName);

		StatsManager.refresh();
		Logger2.info(logTag, "stats = " + StatsManager.describe(stats));
		
		if (!userName.equals("Guest") && null != stats)
		{
			if (current < stats.getExpireTime())
			{
				Logger2.info(logTag, "ImageLoaderTools begin to load");
				CommonUiHelper.getInstance().getImageLoader().loadImage(stats.getAvatarUrl(),
						new AvatarLoadListener(this, stats));
			}
		}
		
		friendsMessagePoint = findViewById(R.id.act_menu_friends_message_point);
		setFriendsPointVisible(false);

		firstGuideLayout = (RelativeLayout) findViewById(R.id.first_gointo_rela);
		firstGuideLayout.setVisibility(View.GONE);
		firstGuideLayout.setOnClickListener(new FirstGuideClickListener(this));
		if (!userName.equals("Guest"))
		{
			SharedPreferences sPreferences = getSharedPreferences("FirstGoInTiShiFileName", MODE_PRIVATE);
			firstGoInFlag = sPreferences.getInt("FirstGoInTiShiFlag" + userName, 0);
		}
		else
		{
			firstGoInFlag = 1;
		}
		// 获得屏幕相关信息
		careText = getResources().getString(R.string.act_menu_care);
		testText = getResources().getString(R.string.act_menu_test);
		dynamicText = getResources().getString(R.string.act_menu_dynamic);
		
		displayMetrics = this.getResources().getDisplayMetrics();
		
		// 初始化View和监听器
		pager = (ControlScrollViewPager) findViewById(R.id.pager);
		// 替换ViewPager的Scroller，以便控制翻页速度
		try
		{
			// Swaps ViewPager's private scroller for a FixedScroller so that onTabSelected and
			// onNewIntent can set the page-change duration. If the field is missing or
			// inaccessible, the exceptions are ignored, the stock scroller stays in place and
			// pagerScroller remains null.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			Interpolator sInterpolator = new AccelerateInterpolator();
			pagerScroller = new FixedScroller(pager.getContext(), sInterpolator);
			mField.set(pager, pagerScroller);
		}
		catch (NoSuchFieldException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (IllegalAccessException e)
		{
		}
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		// 创建页头的数据
		testFragment = new TestFragment(testCallback);
		resultFragment = new ResultFragment(resultCallback);
		dynamicFragment = new DynamicFragment(dynamicCallback);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(testFragment);
		fragmentList.add(resultFragment);
		fragmentList.add(dynamicFragment);
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, new String[]
		{ testText, careText, dynamicText });
		pager.setAdapter(pagerAdapter);
		// A limit of 3 keeps every page's fragment alive, so switching tabs does not recreate
		// them.
		pager.setOffscreenPageLimit(3);// 页卡缓存数目
		
		recordButton = (mButton) findViewById(R.id.act_menu_record_bt);
		recordButton.setLongPressCallback(new RecordLongPressCallback(this));
		// Guests never see the record button; onResume re-applies the same rule after the first
		// launch.
		if (AppInfoProvider.getUserName(Act_Menu.this).equals("Guest"))
		{
			recordButton.setVisibility(View.GONE);
		}
		tabStrip.attach(pager, recordButton, tabBounds);
		tabStrip.setUserName(AppInfoProvider.getUserName(this));
		// 页卡设置
		tabStrip.initStyle();
		tabStrip.initTabs();
		// Converts dp to pixels and truncates. For example, at a density of 2.0, 1 dp gives 2 px,
		// 4 dp gives 8 px and 18 dp gives 36 px.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics));
		
		tabStrip.setIndicatorColor(Color.parseColor("#f27725"));
		tabStrip.setSelectedTextColor(Color.parseColor("#f27725"));
		tabStrip.refreshTabs();
		
		if (recorderMask == null)
		{
			recorderMask = (RelativeLayout) findViewById(R.id.recorder_mengban);
		}
		// A spec of 0 is UNSPECIFIED, so the mask reports its natural height before layout;
		// RecordingDialog is built from that measured height.
		recorderMask.measure(0, 0);
		
		tooShortDialog = new TipDialog(this, getResources()
				.getString(R.string.record_less_time));
		recorderMask.setOnClickListener(new RecorderMaskClickListener(this));
		
		recordingDialog = new RecordingDialog(this, recorderMask.getMeasuredHeight());
		recordingDialog = new RecordingDialog(this, recorderMask.getMeasuredHeight());
		
		voiceRecorder = new VoiceRecorder(this, new RecordResultListener(this));
		recordButton.setOnClickListener(new RecordClickListener(this));
		recordButton.setOnLongClickListener(new RecordLongClickListener(this));
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		
		recordRingLeft = (ImageView) findViewById(R.id.maikequan);
		recordRingRight = (ImageView) findViewById(R.id.maikequan1);
		recorderStatusText = (TextView) findViewById(R.id.recorder_tv);
		recorderTimeText = (TextView) findViewById(R.id.recorder_time);
		recordScaleAnim = AnimationUtils.loadAnimation(this, R.anim.record_scale);
		recordScaleAnimAlt = AnimationUtils.loadAnimation(this, R.anim.record_scale);
		recordFadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		
		// Must run after the pager, text views, ring images and mask have been found, because
		// resetRecordView dereferences all of them.
		resetRecordView();
		
		userSettingButton = (ImageView) findViewById(R.id.act_menu_usersetting);
		userSettingButton.setOnClickListener(new UserSettingClickListener(this));
		
		landscapeLayout = (RelativeLayout) findViewById(R.id.lanscape_relative_layout);
		landscapeLayout.setBackground(DrawableHelper.load(this, R.drawable.new_lanscape_ball_layout_back));
		landscapeLayout.setOnClickListener(new LandscapeLayoutClickListener(this));
		
		landscapeStartBall = (ImageView) findViewById(R.id.lanscape_start_ball_img);
		BallAnimator.bind(this, landscapeStartBall, new StartBallListener(this));
		landscapeStartBall.setClickable(true);
		
		landscapeSettingButton = (ImageView) findViewById(R.id.lanscape_setting_bt);
		landscapeSettingButton.setVisibility(View.GONE);
		landscapeSettingButton.setOnClickListener(new LandscapeSettingClickListener(this));
		
		landscapeIntroIcon = (ImageView) findViewById(R.id.lanscape_goto_introductry_tv);
		landscapeIntroIcon.setBackgroundResource(R.drawable.new_lanscape_intro_icon);
		landscapeIntroIcon.setOnClickListener(new LandscapeIntroClickListener(this));
		// In landscape the landscape overlay is shown, and while an upload is in progress the test
		// page is forced. In portrait the overlay is hidden.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			testFragment.onLandscape();
			landscapeLayout.setVisibility(View.VISIBLE);
			if (AppsDeviceParameters.isUploading)
			{
				AppsDeviceParameters.selectedTab = 0;
				if (pager != null)
				{
					pager.setCurrentItem(0);
				}
			}
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			testFragment.onPortrait();
			landscapeLayout.setVisibility(View.GONE);
		}
		
		ActivityStack.getInstance().register(logTag, this);
		Logger2.debug(logTag, "加入了进的session!!!");
		
		// 看是从哪个activity过来的.
		fromWhichActivity = getIntent().getIntExtra("fromWhichActivity", 0);
		Logger2.debug(logTag, "fromWhichActivity " + fromWhichActivity);
		if (fromWhichActivity == 2)
		{
			pager.setCurrentItem(2);
			AppsDeviceParameters.selectedTab = 2;
		}
		else
		{
			pager.setCurrentItem(1);
			AppsDeviceParameters.selectedTab = 1;
		}
		
		SharedPreferences sharedPreferences = getSharedPreferences("update_friend", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("updatefriend", "yes").commit();
		
		// Registered only after the initial page has been chosen above.
		tabStrip.setOnTabChangeListener(this);

		startService(new Intent(this, DisableBP3Service.class));

		// Starts a background sync for the current user id, reporting back through bpCallback.
		new UserSyncThread(this, AppInfoProvider.getUserId(this), bpCallback).start();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden dot takes no layout space.
	 */
	void setFriendsPointVisible(boolean visible)
	{
		int visibility = visible ? View.VISIBLE : View.GONE;
		friendsMessagePoint.setVisibility(visibility);
	}

	/**
	 * Enters recording mode. It shows the recording dialog if its inner dialog exists, locks pager
	 * swiping, animates the left ring and hides the right one, then starts the recorder on its own
	 * thread, fades the mask in and starts the countdown thread. resetRecordView undoes the UI
	 * part of this.
	 */
	void startRecording()
	{
		if (recordingDialog.dialog != null)
		{
			recordingDialog.showDialog();
		}
		pager.setScrollable(false);
		recordRingLeft.startAnimation(recordScaleAnim);
		recordRingRight.setVisibility(View.GONE);
		new Thread(new RecordStartRunnable(this)).start();
		recorderMask.startAnimation(recordFadeAnim);
		isRecording = true;
		recorderMask.setVisibility(View.VISIBLE);
		recorderStatusText.setText(getResources().getString(R.string.recording_tv0));
		new Thread(recordCountdownRunnable).start();
	}

	/**
	 * Returns the overlay to its idle state. Animations are cleared before the scale is reset to
	 * 1, so a running scale animation cannot leave the ring enlarged. The countdown returns to 15
	 * and swiping is enabled again.
	 */
	final void resetRecordView() {

		final int defaultCount = 15;
		pager.setScrollable(true);
		recorderStatusText.setText(getResources().getString(R.string.recorder_tv0));
		recorderTimeText.setText(getResources().getString(R.string.recorder_tv1));
		recordRingLeft.clearAnimation();
		recordRingRight.clearAnimation();
		recorderMask.clearAnimation();
		recordRingLeft.setScaleX(1f);
		recordRingLeft.setScaleY(1f);
		recordCountdown = defaultCount;
		isRecording = false;
		recorderMask.setVisibility(View.GONE);
	}

	/**
	 * Keeps the screen on while an upload is running; onStop clears the flag again.
	 */
	@Override
	protected void onStart()
	{
		Logger2.warn("life", "Act_Menu onStart");
		super.onStart();
		if (AppsDeviceParameters.isUploading)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Releases everything the activity acquired. It restores the rotation setting, cancels timers,
	 * disconnects the BP3L control if connected, resets the static connection flags, unbinds the
	 * service and unregisters the receivers. It also turns Bluetooth off unless keepBluetoothOn is
	 * set, clears the bitmap cache and pending handler messages, and ends the process.
	 */
	@Override
	protected void onDestroy()
	{
		Logger2.debug("life", "Act_Menu onDestroy 被调用");
		stopService(new Intent(this, DisableBP3Service.class));
		if (autoRotateSetting != 1)
		{
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		}
		else
		{
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		}
		
		if (lockTimer != null)
		{
			lockTimer.cancel();
			lockTimer = null;
		}
		if (stackTopTimer != null)
		{
			stackTopTimer.cancel();
			stackTopTimer = null;
		}
		if (AppsDeviceParameters.isConnected)
		{
			if (appParams.getBp3lControl() != null)
			{
				appParams.getBp3lControl().disconnect();
			}
		}
		AppsDeviceParameters.isUploading = false;
		AppsDeviceParameters.isSyncing = false;
		AppsDeviceParameters.isConnected = false;
		
		// unbindService throws IllegalArgumentException when the connection was never bound, so
		// the call is wrapped and the exception logged.
		if (deviceServiceConnection != null)
		{
			try
			{
				unbindService(deviceServiceConnection);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		deviceManager = null;// 置空
		connectState = -1;
		if (!keepBluetoothOn)
		{
			if (bluetoothAdapter != null)
			{
				if (bluetoothAdapter.isEnabled())
				{
					bluetoothAdapter.disable();
				}
			}
		}
		SessionManager.getInstance().clear();
		if (AppsDeviceParameters.refreshTimer != null)
		{
			Logger2.debug("running", "程序退出-看结果-页面Timer销毁");
			AppsDeviceParameters.refreshTimer.cancel();
			AppsDeviceParameters.refreshTimer = null;
		}
		// bluetoothReceiver is registered only by registerBluetoothReceiver, so unregistering may
		// throw if that never ran; the try block absorbs that case.
		if (bluetoothReceiver != null)
		{
			try
			{
				unregisterReceiver(bluetoothReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (refreshReceiver != null)
		{
			try
			{
				unregisterReceiver(refreshReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (null != appParams.getBitmapCache())
		{
			appParams.getBitmapCache().clear();
		}
		appParams.setActMenu(null);
		if (delayHandler != null)
		{
			// A null token removes every pending callback and message, so no delayed work reaches
			// this activity after it is destroyed.
			delayHandler.removeCallbacksAndMessages(null);
			delayHandler = null;
		}
		
		if (scanTimer != null)
		{
			scanTimer.cancel();
			scanTimer = null;
		}
		System.exit(0);
		super.onDestroy();
	}
	
	@Override
	protected void onRestart()
	{
		Logger2.debug("life", "Act_Menu onRestart");
		super.onRestart();
	}
	
	/**
	 * isPaused is public so other classes can check whether the activity is in the foreground.
	 */
	@Override
	protected void onPause()
	{
		Logger2.debug("life", "Act_Menu onPause 被调用");
		super.onPause();
		isPaused = true;
	}
	
	/**
	 * Reapplies the fullscreen flag and landscape overlay for the current orientation. On the
	 * first launch, or when the debug flag is set, it also picks a starting page and resets both
	 * flags, so that block runs only once per setting of the flags.
	 */
	@Override
	protected void onResume()
	{
		Logger2.debug("Act_Menu", "Act_Menu onResume 被调用");
		super.onResume();
		isPaused = false;

		Logger2.info("Lumin", "getactivity = " + testFragment.getActivity());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if (testFragment != null)
			{
				testFragment.onLandscape();
			}
			if (landscapeLayout != null)
			{
				landscapeLayout.setVisibility(View.VISIBLE);
			}
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if (testFragment != null)
			{
				testFragment.onPortrait();
			}
			if (landscapeLayout != null)
			{
				landscapeLayout.setVisibility(View.GONE);
			}
		}
		
		if (AppsDeviceParameters.isFirstLaunch || AppsDeviceParameters.isDebugBuild)
		{
			if (AppsDeviceParameters.isDebugBuild)
			{
				pager.setCurrentItem(2);
				AppsDeviceParameters.selectedTab = 2;
			}
			else
			{
				// For example, with isFirstLaunch true, isDebugBuild false and no upload, the
				// pager jumps instantly to page 1 and msgTestNormal is posted only if
				// canSendMessage is already true.
				if (!AppsDeviceParameters.isUploading)
				{
					pagerScroller.setDuration(0);
					pager.setCurrentItem(1);
					AppsDeviceParameters.selectedTab = 1;
					if (canSendMessage)
					{
						Message message = new Message();
						message.what = msgTestNormal;
						messageHandler.sendMessage(message);
					}
				}
				else
				{
					if (canSendMessage)
					{
						Message message = new Message();
						message.what = msgTestBp3;
						messageHandler.sendMessage(message);
					}
				}
			}
			
			Logger2.debug(logTag, "initialLoveFamilyFlag " + initialLoveFamilyFlag);
			if (initialLoveFamilyFlag)
			{
				Logger2.debug(logTag, "通知更新爱家人");
				Intent familyIntent = new Intent();
				familyIntent.setAction("LoveFamily_From_UserInfo_Action");
				sendBroadcast(familyIntent);
			}
			
			if (tabStrip != null)
			{
				tabStrip.setUserName(AppInfoProvider.getUserName(Act_Menu.this));
			}
			if (!AppInfoProvider.getUserName(Act_Menu.this).equals("Guest"))
			{
				recordButton.setVisibility(View.VISIBLE);
			}
			else
			{
				recordButton.setVisibility(View.GONE);
			}
			CareRefreshFlags.refreshCare = true;

			AppsDeviceParameters.isFirstLaunch = false;
			AppsDeviceParameters.isDebugBuild = false;
		}
		
	}
	
	/**
	 * Returns early without clearing needReconnect while a reconnect is running or a device is
	 * uploading or connected, so a later call can still retry. Otherwise it clears the flag and
	 * either reconnects over BLE or posts the last address to reconnectHandler after 2000 ms.
	 */
	public final void resumeConnectionIfNeeded()
	{
		if (needReconnect)
		{
			if (reconnectingFlag)
			{
				return;
			}
			if (AppsDeviceParameters.isUploading || AppsDeviceParameters.isConnected)
			{
				return;
			}
			needReconnect = false;// 重置恢复连接标志位
			Logger2.info("Lumin", "由后台断开恢复连接");
			if (isBleSupported())
			{
				connectLastDevice();
			}
			else
			{
				Message message = new Message();
				message.what = 108;
				message.obj = lastDeviceAddress;
				reconnectHandler.sendMessageDelayed(message, 2000);
			}
		}
	}

	/**
	 * Only cancels and leaves the field set; startLockTimer replaces the cancelled Timer with a
	 * new one.
	 */
	public final void cancelLockTimer()
	{
		if (lockTimer != null)
		{
			Logger2.info("Lumin", "开屏->timer被cancel掉了");
			lockTimer.cancel();
		}
	}

	/**
	 * Schedules LockTask to run once after lockDelayMs (60 s) on the timer's own thread.
	 */
	public final void startLockTimer()
	{
		Logger2.info("Lumin", "锁屏->开始计时");
		if (lockTimer != null)
		{
			lockTimer.cancel();
		}
		lockTimer = new Timer();
		lockTimerTask = new LockTask(this);
		lockTimer.schedule(lockTimerTask, lockDelayMs);
	}

	public final void cancelStackTopTimer()
	{
		if (stackTopTimer != null)
		{
			Logger2.info("Lumin", "在栈顶->timer被cancel掉了");
			stackTopTimer.cancel();
		}
	}

	/**
	 * Same pattern as startLockTimer, but schedules StackTopTask after 60 s.
	 */
	public final void startOtherAppTimer()
	{
		Logger2.info("Lumin", "已经跳转到其他App,开始计时");
		if (stackTopTimer != null)
		{
			stackTopTimer.cancel();
		}
		stackTopTimer = new Timer();
		stackTopTimerTask = new StackTopTask(this);
		stackTopTimer.schedule(stackTopTimerTask, lockDelayMs);
	}
	
	/**
	 * Undoes the keep-screen-on flag added in onStart.
	 */
	@Override
	protected void onStop()
	{
		Logger2.debug("life", "Act_Menu onStop 被调用");
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Back needs two presses: the first sets backPressed, shows a 2000 ms tip and starts
	 * BackPressResetRunnable on its own thread, and a press while backPressed is still true
	 * finishes the activity. Other keys return false without reaching the superclass, so they are
	 * reported unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCodeInt, KeyEvent event) {
		if (keyCodeInt == KeyEvent.KEYCODE_BACK) {

			if (backPressed == false) {
				backPressed = true;
				new TipDialog(this, getResources().getString(R.string.menu_back_tishi), 2000).showTip();
				new Thread(new BackPressResetRunnable(this)).start();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Sets a 150 ms page-change duration for later animated switches. When the stat switch is
	 * enabled it records the page change, then posts a message code for the selected page and
	 * records it in selectedTab. For tab 2 it may also show the first-guide overlay, start the
	 * love-family load and show the evaluation dialog.
	 */
	@Override
	public final void onTabSelected(int position) {
		pagerScroller.setDuration(150); // 设置滚动速
		if (position == 0) {
			if (statSwitch != null && statSwitch.isEnabled()) {
				MiStatInterface.recordPageEnd();
				MiStatInterface.recordPageStart(Act_Menu.this, "测血压页");
			}
			Logger2.info("tutu", "测量");
			if (AppsDeviceParameters.isUploading) {
				Message message = new Message();
				message.what = msgTestBp3;
				messageHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = msgTestNormal;
				messageHandler.sendMessage(message);
			}
			AppsDeviceParameters.selectedTab = 0;
		} else if (position == 1) {
			if (statSwitch != null && statSwitch.isEnabled()) {
				MiStatInterface.recordPageEnd();
				MiStatInterface.recordPageStart(Act_Menu.this, "看结果页");
			}
			Logger2.info("tutu", "看结果");
			Message message = new Message();
			message.what = msgResultTwo;
			messageHandler.sendMessage(message);
			AppsDeviceParameters.selectedTab = 1;
		} else if (position == 2) {
			if (statSwitch != null && statSwitch.isEnabled()) {
				MiStatInterface.recordPageEnd();
				MiStatInterface.recordPageStart(Act_Menu.this, "爱家人页");
			}
			if (firstGoInFlag == 0) {
				firstGuideLayout.setVisibility(View.VISIBLE);
			}
			Logger2.info("tutu", "动态");
			Message message = new Message();
			message.what = msgResultTwo;
			messageHandler.sendMessage(message);
			AppsDeviceParameters.selectedTab = 2;
			// selectedTab was set to 2 just above, so this starts the load for non-guest users
			// only while needLoveFamilyLoad is still true.
			if (!AppInfoProvider.getUserName(Act_Menu.this).equals("Guest")
					&& AppsDeviceParameters.selectedTab == 2
					&& needLoveFamilyLoad) {
				needLoveFamilyLoad = false;
				loveFamilyThread = new Thread(loveFamilyRunnable);
				loveFamilyThread.start();
			}
			// The evaluation dialog appears only when the stored "eval" preference is true and the
			// open count is below 2, for example on the first or second open.
			boolean isEval = (this != null) ? getSharedPreferences("eval",Context.MODE_PRIVATE).getBoolean("eval", false) : false;
			if (isEval && AppInfoProvider.getOpenCount(this) < 2) {
				new EvalDialog(Act_Menu.this).show();
			}
		}
	}

	/**
	 * Lets callers post the same message codes that onTabSelected and onResume use.
	 */
	public final Handler getMessageHandler() {
		return messageHandler;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}
	
	/**
	 * Requires onCreate to have run, since it dereferences the fragment and layouts without null
	 * checks. Rotating to landscape with the recorder mask visible resets the recording overlay.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		/* 旋转的时候会调用这个方法 */
		super.onConfigurationChanged(newConfig);
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			testFragment.onLandscape();
			
			landscapeLayout.setVisibility(View.VISIBLE);
			if (recorderMask.getVisibility() == View.VISIBLE) {
				resetRecordView();
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			testFragment.onPortrait();
			
			landscapeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * BIND_AUTO_CREATE starts the DeviceManager service if it is not running; the result arrives
	 * through deviceServiceConnection.
	 */
	void bindDeviceService()
	{
		Logger2.info(logTag, "register service");
		bindService(new Intent(this, DeviceManager.class), deviceServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Collects the adapter state, connection and battery actions for bluetoothReceiver; onDestroy
	 * removes this registration.
	 */
	void registerBluetoothReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.open.bluetooth");
		filter.addAction("action.start.connect");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction("com.ellelor.msg.bledevicemanager.ble.startcnn");
		filter.addAction("com.ellelor.msg.devicemanager.connected");
		filter.addAction("com.ellelor.msg.devicemanager.disconnect");
		filter.addAction("com.ellelor.msg.devicemanager.init.error");
		filter.addAction("com.msg.ihealth.bp.battery");
		filter.addAction("com.msg.bp3ms.battery");
		registerReceiver(bluetoothReceiver, filter);
	}

	/**
	 * Marks a reconnect as in progress, which makes resumeConnectionIfNeeded return early, and
	 * broadcasts an error code. It then queues only the first bound device's MAC for scanning, or
	 * starts a timed scan when nothing is bound. If the device manager or its BLE manager is still
	 * null, only the broadcast happens.
	 */
	final void connectLastDevice() {
		reconnectingFlag = true;
		Intent errorIntent = new Intent();
		errorIntent.setAction("BP3L_ERROR_ACTION");
		errorIntent.putExtra("bp3l_error", 6);
		sendBroadcast(errorIntent);
		
		// 取出绑定过的设备
		BoundDeviceManager boundDeviceManager = BoundDeviceManager.getInstance(this);
		List<BleDeviceInfo> bleDeviceInfos = boundDeviceManager.getBoundDevices();
		if (bleDeviceInfos.size() > 0) {
			Logger2.info(logTag, "有连接过的设备");
			if (deviceManager != null && deviceManager.mBleDeviceManager != null) {
				deviceManager.mBleDeviceManager.addScanDevice1(bleDeviceInfos.get(0).getMac());
				Intent progressIntent = new Intent();
				progressIntent.setAction("BP3L_PROGRESS_ACTION");
				progressIntent.putExtra("bp3l_progress", 60);
				sendBroadcast(progressIntent);
			}
		} else {
			Logger2.info(logTag, "没有连接过的设备");
			startScanTimer();
		}
	}
	
	/**
	 * scanningFlag prevents overlapping scans, and only stopScan clears it. The scan starts once,
	 * a progress broadcast follows, and ScanTimeoutTask is scheduled 15000 ms later on a fresh
	 * Timer.
	 */
	final void startScanTimer()
	{
		if (scanningFlag)
		{
			return;
		}
		scanningFlag = true;
		
		if (deviceManager != null)
		{
			deviceManager.scanDeviceOnce();
		}
		Intent scanProgressIntent = new Intent();
		scanProgressIntent.setAction("BP3L_PROGRESS_ACTION");
		scanProgressIntent.putExtra("bp3l_progress", 30);
		sendBroadcast(scanProgressIntent);

		if (scanTimer != null)
		{
			scanTimer.cancel();
		}
		scanTimer = new Timer();
		scanTimerTask = new ScanTimeoutTask(this);
		scanTimer.schedule(scanTimerTask, 15000);
	}

	/**
	 * Does nothing unless a scan is flagged as running. Clearing the flag lets startScanTimer
	 * start a new scan.
	 */
	void stopScan()
	{
		if (scanningFlag)
		{
			Logger2.debug(logTag, "停止扫描");
			scanningFlag = false;
			if (deviceManager != null)
			{
				deviceManager.stopScanOnce();
			}
		}
	}
	
	/**
	 * The BLE APIs need API level 18, so a device that reports the BLE feature on an older release
	 * is still treated as unsupported.
	 */
	final boolean isBleSupported()
	{
		boolean bleFlag = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if (bleFlag && Build.VERSION.SDK_INT < 18)
		{
			bleFlag = false;
		}
		return bleFlag;
	}
}
