/*
 * Runs a four-page guide in a ViewPager, with a full-screen background image behind the pager that
 * changes with the page. The layout holds a portrait set and a landscape set of next and start
 * buttons; only one set is visible, chosen by the current orientation. Swiping or pressing next
 * calls showPage, which updates the background and decides which buttons show. On the last page,
 * the start button opens the measurement screen, either directly or through a dialog that picks
 * the user to measure. When the intent extra from_which is 1, the screen can also rotate, and a
 * broadcast can close it.
 */
package com.ellelor.aijiakang.ui.menu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.bp.list.FragmentListPagerAdapter;
import app.bp.measure.DeviceSelectDialog;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.utils.DrawableUtils;
import appsupport.RegionHelper;
import ui.ViewStyler;
import callback.DeviceCallback;

import java.util.ArrayList;

// 主页说明;
// 提供了滑动效果;
public class SettingIntroductryPagers extends BaseActivity  implements OnPageChangeListener {

	/**
	 * Holds the four page fragments in order; its size sets the last page index used by the next
	 * buttons and by showPage.
	 */
	private ArrayList<Fragment> fragments = null;
	/**
	 * Indexed by page number in showPage, so it needs one entry for each fragment; with four
	 * fragments, pages 0 to 3 map to these four drawables.
	 */
	private int[] pageBackgroundIds = new int[]{
		R.drawable.background_guide_page1, R.drawable.background_guide_page2, R.drawable.background_guide_page3, R.drawable.background_guide_page4};
	/**
	 * Created in initViews, rebuilt in showTestDialog, and set to null by dismissTestDialog only
	 * when it was showing.
	 */
	private DeviceSelectDialog MyTestDialog;
	/**
	 * Kept as typed fields, not only in the fragments list, so onConfigurationChanged can call
	 * resetBackground and applyBackground on each page.
	 */
	private BackgroundFragmentA pageFragment1;
	private BackgroundFragmentB pageFragment2;
	private BackgroundFragmentC pageFragment3;
	private BackgroundFragmentD pageFragment4;
	private ViewPager viewPager;
	private FragmentListPagerAdapter pagerAdapter;
	private ImageView nextButton1;
	private ImageView nextButton2;
	private ImageView startButton1;
	private ImageView startButton2;
	private RelativeLayout guestLayout;
	private RelativeLayout portraitLayout;
	private RelativeLayout landscapeLayout;
	private ImageView closeButton;
	private ImageView backgroundView1;
	private ImageView backgroundView2;
	/**
	 * Shared by the next buttons and showPage; onPageSelected keeps it in step when the user
	 * swipes instead of pressing next.
	 */
	private int currentPage;
	public String userName="";
	/**
	 * Read from the from_which extra, with 0 as the default. The value 1 frees the orientation,
	 * registers the close receiver, and shows the start buttons on the last page.
	 */
	private int fromWhich;
	private BroadcastReceiver closeReceiver;
	private IntentFilter closeFilter;

	/**
	 * Overwritten in onCreate. getStringExtra returns null when the extra is missing, and in that
	 * case the non-BP3L title images are used.
	 */
	private String bleType="BP3L";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or Android throws when the
		// content already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setting_introductry_pagers);

		// A saved state, when present, takes priority over the intent, so bleType survives
		// recreation under the same key that onSaveInstanceState writes.
		if (savedInstanceState==null){
			bleType = this.getIntent().getStringExtra("PARAMETER_INTENT_BLE_TYPE");
		}else{
			bleType = savedInstanceState.getString("PARAMETER_INTENT_BLE_TYPE");
		}
		// Must run before initViews, which reads fromWhich to decide whether to register the close
		// receiver.
		setOrientationFromIntent();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragments = null;
		viewPager = null;
		DrawableUtils.releaseBackground(backgroundView1);
		// Unregisters only under the same condition that registered the receiver; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (fromWhich == 1) {
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
			}
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide animation and consumes the key. Other keys return
		// false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return false;
	}

	private void setOrientationFromIntent() {
		fromWhich = this.getIntent().getIntExtra("from_which", 0);
		if (fromWhich == 1) {	// 不限定方向;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {	// 竖屏;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Finds the views and wires the buttons, builds the pager, and only then calls showPage(0).
	 * showPage touches the background views, the buttons and fragments.size(), so all of them must
	 * exist first.
	 */
	private void initViews() {
		int currentUid = ShaPreferLogic.getCurrentUserId(SettingIntroductryPagers.this);
		userName = ShaPreferLogic.getCurrentUser(this);
		// An empty stored user name becomes "Guest". That name is also the suffix of the
		// guest-help preference key in testTypeListener.
		if (userName.equals("")) {
			userName = "Guest";
		}
		guestLayout = (RelativeLayout) findViewById(R.id.introductry_pagers_guest_layout);

		// 选择测量用户的对话框;
		MyTestDialog = new DeviceSelectDialog(this, currentUid, testTypeListener, 1);

		portraitLayout = (RelativeLayout) findViewById(R.id.introductry_pagers_portrait_layout);
		nextButton1 = (ImageView) findViewById(R.id.introductry_pagers_close1);
		nextButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances one page and clamps to the last index; with four fragments, a press on
				// page 3 gives 4, which is clamped back to 3. setCurrentItem then reaches
				// onPageSelected and showPage.
				currentPage++;
				if (currentPage > fragments.size()-1) {
					currentPage = fragments.size()-1;
				}
				viewPager.setCurrentItem(currentPage);
			}
		});
		ViewStyler.setPressedDrawables(this, nextButton1, R.drawable.introductry_pagers_next_d, R.drawable.introductry_pagers_next_n);
		startButton1 = (ImageView) findViewById(R.id.introductry_pagers_start_button);
		startButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-in user with more than one family member in the default region gets the
				// user-pick dialog. Other signed-in users go straight to the measurement screen
				// with retryCount set to their own user id. A guest goes with retryCount set to 0.
				if (!ShaPreferLogic.getCurrentUser(context).equals("Guest")) {
					// 家人数量大于1且满足区域条件时弹出选择对话框, 否则直接进入测量页;
					if (FamilyManager.getInstance().listFriendsFamilyMembers(context, 0).size() > 1 && RegionHelper.isDefaultRegion()) {
						showTestDialog();
					} else {
						AppsDeviceParameters.retryCount = ShaPreferLogic.getCurrentUserId(context);
						Intent intent = new Intent();
						intent.setClass(context, Act_BP3M_Test.class);
						startActivity(intent);
						finish();
					}
				} else {
					AppsDeviceParameters.retryCount = 0;
					Intent intent = new Intent();
					intent.setClass(context, Act_BP3M_Test.class);
					startActivity(intent);
					finish();
				}
			}
		});
		ViewStyler.setPressedDrawables(this, startButton1, R.drawable.guide_start_pressed, R.drawable.guide_start_normal);

		backgroundView1 = (ImageView) findViewById(R.id.introductry_pagers_background_view1);

		landscapeLayout = (RelativeLayout) findViewById(R.id.introductry_pagers_landscape_layout);
		nextButton2 = (ImageView) findViewById(R.id.introductry_pagers_close2);
		nextButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage++;
				if (currentPage > fragments.size()-1) {
					currentPage = fragments.size()-1;
				}
				viewPager.setCurrentItem(currentPage);
			}
		});
		ViewStyler.setPressedDrawables(this, nextButton2, R.drawable.healthy_guide_next_d, R.drawable.healthy_guide_next_n);
		startButton2 = (ImageView) findViewById(R.id.introductry_pagers_start_button2);
		startButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same decision as startButton1, for the landscape layout's start button.
				if (!ShaPreferLogic.getCurrentUser(context).equals("Guest")) {
					// 家人数量大于1且满足区域条件时弹出选择对话框, 否则直接进入测量页;
					if (FamilyManager.getInstance().listFriendsFamilyMembers(context, 0).size() > 1 && RegionHelper.isDefaultRegion()) {
						showTestDialog();
					} else {
						AppsDeviceParameters.retryCount = ShaPreferLogic.getCurrentUserId(context);
						Intent intent = new Intent();
						intent.setClass(context, Act_BP3M_Test.class);
						startActivity(intent);
						finish();
					}
				} else {
					AppsDeviceParameters.retryCount = 0;
					Intent intent = new Intent();
					intent.setClass(context, Act_BP3M_Test.class);
					startActivity(intent);
					finish();
				}
			}
		});
		ViewStyler.setPressedDrawables(this, startButton2, R.drawable.guide_start_land_pressed, R.drawable.guide_start_land_normal);

		backgroundView2 = (ImageView) findViewById(R.id.introductry_pagers_background_view2);

		// ViewPager 与 4 Fragments;
		viewPager = (ViewPager) findViewById(R.id.introductry_pagers_pager);

		// One title image per page, chosen by bleType: "BP3L" uses the bp3l set and any other
		// value uses the default set. Entries 0 to 3 go to fragments A to D.
		int[] bg_imgs = {R.drawable.betai_healthy_introductry_pagers_title_page1, R.drawable.betai_healthy_introductry_pagers_title_page2, R.drawable.betai_healthy_introductry_pagers_title_page3, R.drawable.betai_healthy_introductry_pagers_title_page4};
		if ("BP3L".equals(bleType)){
			bg_imgs = new int[]{
					R.drawable.bp3l_healthy_introductry_pagers_title_page1,R.drawable.bp3l_healthy_introductry_pagers_title_page2,
					R.drawable.bp3l_healthy_introductry_pagers_title_page3,R.drawable.bp3l_healthy_introductry_pagers_title_page4
			};
		}
		pageFragment1 = BackgroundFragmentA.newInstance(bleType,bg_imgs[0]);
		pageFragment2 = BackgroundFragmentB.newInstance(bleType,bg_imgs[1]);
		pageFragment3 = BackgroundFragmentC.newInstance(bleType,bg_imgs[2]);
		pageFragment4 = BackgroundFragmentD.newInstance(bleType,bg_imgs[3]);

		fragments = new ArrayList<Fragment>();
		fragments.add(pageFragment1);
		fragments.add(pageFragment2);
		fragments.add(pageFragment3);
		fragments.add(pageFragment4);

		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// This activity receives page changes, so swipes and setCurrentItem both end up in
		// showPage.
		viewPager.setOnPageChangeListener(this);

		closeButton = (ImageView) findViewById(R.id.introductry_pagers_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		// Sets the first page's background and button visibility before any page change has fired.
		currentPage = 0;
		showPage(currentPage);

		if (closeReceiver == null) {
			// On the close action, dismisses any open user-pick dialog and then finishes, so no
			// dialog is left attached to a finished activity.
			closeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					dismissTestDialog();
					finish();
				}
			};
		}

		if (closeFilter == null) {
			closeFilter = new IntentFilter();
			closeFilter.addAction("Introductry_Close_Action");
		}
		if (fromWhich == 1) {
			registerReceiver(closeReceiver, closeFilter);
		}

		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape shows the
		// landscape layout in full screen, and portrait shows the portrait layout with the
		// full-screen flag cleared. onConfigurationChanged repeats the same switch.
		if (getResources().getConfiguration().orientation == 2) {
			landscapeLayout.setVisibility(View.VISIBLE);
			portraitLayout.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 1
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			landscapeLayout.setVisibility(View.GONE);
			portraitLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Frees the old background of each view before loading the new one from pageBackgroundIds. It
	 * then sets the buttons. Page 0 and middle pages show next and hide start. The last page hides
	 * next and shows start only when fromWhich is 1; otherwise start keeps its earlier visibility.
	 * With four fragments, page 3 is the last page.
	 */
	private void showPage(int pageNumber) {
		currentPage = pageNumber;

		// Only releases when a background exists, which covers the first call, when the views have
		// none yet.
		if (backgroundView1.getBackground() != null) {
			DrawableUtils.releaseBackground(backgroundView1);
		}
		backgroundView1.setBackground(DrawableUtils.loadDrawable(this, pageBackgroundIds[pageNumber]));

		if (backgroundView2.getBackground() != null) {
			DrawableUtils.releaseBackground(backgroundView2);
		}
		backgroundView2.setBackground(DrawableUtils.loadDrawable(this, pageBackgroundIds[pageNumber]));

		if (pageNumber == 0) {
			startButton1.setVisibility(View.GONE);
			nextButton1.setVisibility(View.VISIBLE);
			nextButton2.setVisibility(View.VISIBLE);
			startButton2.setVisibility(View.GONE);
		} else if (pageNumber == fragments.size()-1) {
			nextButton1.setVisibility(View.GONE);
			nextButton2.setVisibility(View.GONE);

			if (fromWhich == 1) {
				startButton1.setVisibility(View.VISIBLE);
				startButton2.setVisibility(View.VISIBLE);
			}
		} else {
			startButton1.setVisibility(View.GONE);
			nextButton1.setVisibility(View.VISIBLE);
			nextButton2.setVisibility(View.VISIBLE);
			startButton2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		showPage(arg0);
	}

	public void dismissTestDialog() {
		// A dialog that is not showing is left as it is and not set to null.
		if (MyTestDialog != null && MyTestDialog.isShowing()) {
			MyTestDialog.dismiss();
			MyTestDialog = null;
		}
	}

	/**
	 * Always replaces MyTestDialog with a new dialog for the current user id and shows it; both
	 * branches end the same way.
	 */
	public void showTestDialog() {
		int currentUid = ShaPreferLogic.getCurrentUserId(SettingIntroductryPagers.this);
		if (MyTestDialog == null) {
			MyTestDialog = new DeviceSelectDialog(SettingIntroductryPagers.this, currentUid, testTypeListener, 1);
			MyTestDialog.show();
		} else {
			MyTestDialog = null;
			MyTestDialog = new DeviceSelectDialog(SettingIntroductryPagers.this, currentUid, testTypeListener, 1);
			MyTestDialog.show();
		}
	}

	/**
	 * Receives the chosen user type from the dialog and stores it in retryCount. Type 0 (guest)
	 * changes retryCount to -1 and may show a one-time help alert first. A positive type goes
	 * straight to the measurement screen. A negative type only sets retryCount and does not
	 * navigate.
	 */
	private DeviceCallback testTypeListener = new DeviceCallback() {
		@Override
		public void onResult(int type) {
			AppsDeviceParameters.retryCount = type;
			if (type == 0) { // Guest;
				AppsDeviceParameters.retryCount = -1;

				SharedPreferences sharedPref = context.getSharedPreferences("GuestTestTiShiFileName", context.MODE_PRIVATE);
				// The flag is stored per userName. A value of 1 means the help alert was already
				// confirmed, and the default 0 means it has not been shown yet.
				int guestTestTiShiFlag = sharedPref.getInt("GuestTestTiShiFlag" + userName, 0);

				if (guestTestTiShiFlag == 1) {
					dismissTestDialog();

					Intent intent = new Intent();
					intent.setClass(context, Act_BP3M_Test.class);
					startActivity(intent);
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingIntroductryPagers.this.context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle(getResources().getString(R.string.help));
					builder.setMessage(getResources().getString(R.string.guest_alghelp_content));
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissTestDialog();

							SharedPreferences sharedPref = context.getSharedPreferences("GuestTestTiShiFileName", context.MODE_PRIVATE);
							SharedPreferences.Editor tiShiEditor = sharedPref.edit();
							// Setting the flag to 1 makes the next guest choice under this
							// userName skip the alert; apply writes the change asynchronously.
							tiShiEditor.putInt("GuestTestTiShiFlag" + userName, 1);
							tiShiEditor.apply();

							Intent intent = new Intent();
							intent.setClass(context, Act_BP3M_Test.class);
							startActivity(intent);
							finish();
						}
					}).create().show();
				}
			} else if (type > 0) { // Friend or Family;
				dismissTestDialog();

				Intent intent = new Intent();
				intent.setClass(context, Act_BP3M_Test.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == 2) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			landscapeLayout.setVisibility(View.VISIBLE);
			portraitLayout.setVisibility(View.GONE);
			if(MyTestDialog != null) {
				MyTestDialog.applyLandscapeLayout(MyTestDialog.getWindow());
			}
			// In landscape each page fragment gets resetBackground, and in portrait each gets
			// applyBackground. The null checks cover a change that arrives before initViews has
			// created them.
			if (pageFragment1 != null) {
				pageFragment1.resetBackground();
			}
			if (pageFragment2 != null) {
				pageFragment2.resetBackground();
			}
			if (pageFragment3 != null) {
				pageFragment3.resetBackground();
			}
			if (pageFragment4 != null) {
				pageFragment4.resetBackground();
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 1
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			landscapeLayout.setVisibility(View.GONE);
			portraitLayout.setVisibility(View.VISIBLE);
			if(MyTestDialog != null) {
				MyTestDialog.applyPortraitLayout(MyTestDialog.getWindow());
			}
			if (pageFragment1 != null) {
				pageFragment1.applyBackground();
			}
			if (pageFragment2 != null) {
				pageFragment2.applyBackground();
			}
			if (pageFragment3 != null) {
				pageFragment3.applyBackground();
			}
			if (pageFragment4 != null) {
				pageFragment4.applyBackground();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onCreate reads back, so the chosen device type survives
		// recreation.
		outState.putString("PARAMETER_INTENT_BLE_TYPE", bleType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void loadImage2(Context context, ImageView view, String url) {
		// Skips loading once the activity is destroyed, and passes this activity to the superclass
		// in place of the given context.
		if (isDestroyed()) return;
		super.loadImage2(this, view, url);
	}
}
