/*
 * Shows one user's header (avatar, name and three counts) above a two-tab pager holding a record
 * list fragment and a chart fragment, and slides that header out of the way or back. onCreate
 * reads the user id, builds the views and pager, then starts LoadDataTask, which gathers profile
 * data and counts off the main thread and writes them into the views when done. An upward drag
 * seen in dispatchTouchEvent calls collapseHeader, while the list fragment's PullListener calls
 * expandHeader; both run an animation loop on a new thread that posts layout updates to uiHandler.
 * The touch handler, the worker threads and the UI runnables share scrollOffset, animProgress,
 * canPull, headerShown and pagerScrolling.
 */
package com.ellelor.aijiakang.ui.individual;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.PagerSlidingTabStrip;
import com.ellelor.aijiakang.ui.user.User_Userinfo;
import com.ellelor.aijiakang.widgets.PullTopListview;

import app.bp.trends.BpHistoryListFragment;
import app.bp.trends.PlaceholderFragment;
import app.bp.trends.PullListener;
import app.logic.CloudBpLogic;
import app.logic.NameLogic;
import app.logic.UserLogic;
import app.model3.UserInfo;
import app.util2.AppUtils;
import app.util2.FontLoader;

import adapter.TabFragmentAdapter;

import log.Logger2;

import java.util.ArrayList;

public class PersonnalBpList extends BaseActivity  implements PagerSlidingTabStrip.PageChangeListener {
	private final String tag = PersonnalBpList.class.getName();
	private ImageView backButton;
	/**
	 * Filled by readUserId from the "userid" intent extra, or -1 when the extra is absent; it must
	 * be read before the list fragment is built.
	 */
	private int userId = 0;
	private ImageView avatarView;
	private TextView nameView;
	private Drawable avatarDrawable;
	private String userName;
	private TextView firstStatView;
	private int firstStat;
	private TextView secondStatView;
	private int secondStat;
	private TextView thirdStatView;
	private int thirdStat;
	private RelativeLayout userInfoLayout;
	private RelativeLayout titleLayout;
	private LinearLayout headerContainer;
	private LinearLayout.LayoutParams headerLayoutParams;
	private RelativeLayout.LayoutParams fadeLayoutParams;
	private View headerView;
	private LinearLayout fadeLayout;//大的头部
	/**
	 * Top margin given to the header: 0 when it is fully shown, -collapseDistance when it is fully
	 * collapsed.
	 */
	private int scrollOffset = 0;
	private float currentY;
	private float downY;
	private float deltaY;
	/**
	 * True while the pager sits between pages; a collapse is not started then.
	 */
	private Boolean pagerScrolling = false;
	/**
	 * Header height, measured again on every ACTION_DOWN so that the animations use the current
	 * layout.
	 */
	private int collapseDistance  = 0;
	/**
	 * Height of the title bar, used as the base top margin of fadeLayout.
	 */
	private int headerHeight;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private BpHistoryListFragment listFragment;
	private PlaceholderFragment chartFragment;
	private TabFragmentAdapter pagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> pageTitles = new ArrayList<String>();
	private RelativeLayout bottomLayout;
	private PullListener pullListener = null;
	private DisplayMetrics displayMetrics;
	private Boolean initialFlag = false;
	/**
	 * Step counter from 0 to 100, written by the animation threads and read by the posted
	 * runnables.
	 */
	private int animProgress = 0;
	private Boolean restoredFlag = false;
	private Boolean pendingFlag = false;
	/**
	 * Cleared while an animation runs, so that a second one cannot start until the first finishes.
	 */
	private Boolean canPull = true;
	private Boolean headerShown = true;
	/**
	 * Created on the main thread during construction, so anything posted to it runs on the UI
	 * thread.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Runs on its own thread. It counts animProgress down from 100 to 0, sleeping 3 ms per step,
	 * which comes to about 101 steps.
	 */
	private Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            animProgress = 100;
            while (animProgress >= 0) {

                // With collapseDistance 300 and animProgress 40, the offset is -(60)*300/100 =
                // -180; it reaches -300 at 0.
                scrollOffset = -(100 - animProgress) * collapseDistance / 100;
                // Views may only be touched on the UI thread, so the update is posted instead of
                // applied here.
                uiHandler.post(updateAlphaRunnable);

                SystemClock.sleep(3);
                animProgress--;
            }
            /*
            * 列表部分完全收缩以后
            * */
			if(listFragment != null){
				if(listFragment.listView != null){
					listFragment.listView.setCanScroll(true);
				}
			}
            headerShown = false;
             canPull = true;
        }
    };
    /**
     * Mirror of collapseRunnable: it counts up from 0 to 100 and moves the offset from
     * -collapseDistance to 0. When it ends, it locks list scrolling and marks the header as shown.
     */
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            animProgress = 0;
            while (animProgress <= 100) {

                // With collapseDistance 300 and animProgress 25, the offset is -300 + 75 = -225.
                scrollOffset = -collapseDistance + animProgress * collapseDistance / 100;
                uiHandler.post(updateLayoutRunnable);
                SystemClock.sleep(3);
                animProgress++;
            }
            /*
            * 列表部分完全展开以后
            * */
			if(listFragment != null){
				if(listFragment.listView != null){
					listFragment.listView.setCanScroll(false);
				}
			}
            headerShown = true;
            canPull = true;
        }
    };
    /**
     * Used while expanding: it keeps the list at its first row and fades fadeLayout in linearly
     * with animProgress/100. The header's top margin follows scrollOffset, while fadeLayout moves
     * at half that speed below the title bar.
     */
    private Runnable updateLayoutRunnable = new Runnable() {
        @Override
        public void run() {
			if (listFragment.listView != null && listFragment.listView.getAdapter() != null && listFragment.listView.getAdapter().getCount() > 0) {
				listFragment.listView.setSelection(0);
			}
			fadeLayout.setAlpha((float) animProgress/100);
			headerLayoutParams.setMargins(0,scrollOffset,0,0);
			headerView.setLayoutParams(headerLayoutParams);
            fadeLayoutParams.setMargins(0,scrollOffset/2+headerHeight,0,0);
            fadeLayout.setLayoutParams(fadeLayoutParams);

        }
    };
	/**
	 * Used while collapsing; it places the views the same way as updateLayoutRunnable but with a
	 * steeper fade.
	 */
	private Runnable updateAlphaRunnable = new Runnable() {
        @Override
		public void run() {
			if (listFragment.listView != null && listFragment.listView.getAdapter() != null && listFragment.listView.getAdapter().getCount() > 0) {
				listFragment.listView.setSelection(0);
			}
			// Alpha stays 0 while animProgress is below 50, then rises as (2p-100)/100; p=75 gives
			// 0.5. Because the collapse counts down, the fade is gone halfway through.
			if (animProgress * 2 - 100 < 0) {
				fadeLayout.setAlpha(0);
			} else {
				fadeLayout.setAlpha((float) (animProgress * 2 - 100) / 100);
			}
			headerLayoutParams.setMargins(0,scrollOffset,0,0);
			headerView.setLayoutParams(headerLayoutParams);
			fadeLayoutParams.setMargins(0,scrollOffset/2+headerHeight,0,0);
			fadeLayout.setLayoutParams(fadeLayoutParams);
		}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_personnal_bplist);
		// Must be set before initViews, because styleTabStrip converts its sizes with these
		// metrics.
		this.displayMetrics = getResources().getDisplayMetrics();
		readUserId();
		initViews();
	}

	/**
	 * Does nothing when both fragments are attached to an activity. Otherwise it builds fresh
	 * lists and a new adapter around the same two fragment instances and rebinds the pager and tab
	 * strip, without calling setViewListener again.
	 */
	private void setupPagerAdapter() {
		if(listFragment.getActivity() == null || chartFragment.getActivity() == null){
			fragments = new ArrayList<>();
			fragments.add(listFragment);
			fragments.add(chartFragment);
			pageTitles = new ArrayList<>();
			pageTitles.add(getResources().getString(R.string.personal_bplist_tab_list));
			pageTitles.add(getResources().getString(R.string.personal_bplist_tab_chart));
			pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, pageTitles);
			if(viewPager != null && tabStrip != null){
				viewPager.setAdapter(pagerAdapter);
				tabStrip.setViewPager(viewPager, null);
				styleTabStrip();
				viewPager.setCurrentItem(0);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setupPagerAdapter();
	}

	/**
	* 初始化控件
	* */

	private void initViews(){
		// 初始化头部布局
		backButton = (ImageView)findViewById(R.id.header_back);
		// Same exit as the back key: close this screen with a sideways slide.
		backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
				finish();
				overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            }
		});
		// 下面是展开头部需要设置的xml
		titleLayout = (RelativeLayout)findViewById(R.id.bp_trend_title);
		fadeLayout = (LinearLayout)findViewById(R.id.big_head);
		fadeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0);
		fadeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		userInfoLayout = (RelativeLayout)findViewById(R.id.rl_user);
		// Opens the user info screen with from=3 and this user's id, then closes this screen.
		userInfoLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent toUserInfo= new Intent(PersonnalBpList.this, User_Userinfo.class);
				toUserInfo.putExtra("from",3);
				toUserInfo.putExtra("userid", userId);
				startActivity(toUserInfo);
				finish();
				overridePendingTransition(com.miot.service.R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		avatarView = (ImageView)findViewById(R.id.user_icon);
		// 用户名称
		nameView=(TextView)findViewById(R.id.show_user_name);

		firstStatView = (TextView)findViewById(R.id.follow_yes);
		secondStatView = (TextView)findViewById(R.id.follow_no);
		thirdStatView = (TextView)findViewById(R.id.follow_all);

		// 这个是main根布局
		headerContainer = (LinearLayout)findViewById(R.id.phb_wrapper);
		// 获得处理滑动的控件
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		viewPager = (ViewPager)findViewById(R.id.items_pager);
		// 预先加载另外两个页面
		viewPager.setOffscreenPageLimit(2);

		int heightPixels = displayMetrics.heightPixels;
		float density = displayMetrics.density;

		int statusbarHeight = AppUtils.getStatusBarHeight(PersonnalBpList.this);
		ViewGroup.LayoutParams rParams = headerContainer.getLayoutParams();
		// Makes the container fill its parent's height.
		rParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		headerContainer.setLayoutParams(rParams);
		// 实现监听器
		pullListener = new PullListener() {

			@Override
			public void onPull() {
				// 展开列表
				canPull = false;
				expandHeader();
			}
		};
		// Takes userId at construction, which is why readUserId runs before initViews.
		listFragment = new BpHistoryListFragment(this.userId, pullListener);
		chartFragment = new PlaceholderFragment();

		fragments = new ArrayList<Fragment>();
		fragments.add(listFragment);
		fragments.add(chartFragment);

		pageTitles = new ArrayList<String>();
		pageTitles.add(getResources().getString(R.string.personal_bplist_tab_list));
		pageTitles.add(getResources().getString(R.string.personal_bplist_tab_chart));
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, pageTitles);

		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager, null);
		// Routes page scroll callbacks to onPageScrolled here.
		tabStrip.setViewListener(this);
		styleTabStrip();
		viewPager.setCurrentItem(0);
		scrollOffset = 0;
		headerView = findViewById(R.id.phd_container);
		// The height of 0 is only a placeholder; the real height is set on each ACTION_DOWN.
		headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);

		bottomLayout = (RelativeLayout)findViewById(R.id.bplist_bottom_area);

		LoadDataTask loadDataTask = new LoadDataTask();
        Void[] noParams = new Void[0];
        loadDataTask.execute(noParams);
	}
	/**
	* 开始向上滑动 */
	private void collapseHeader(){
		if(this.listFragment != null) {
			if(this.listFragment.listView != null) {
				this.listFragment.listView.setCanScroll(false);
				this.listFragment.listView.setAnimFlag(true);
			}
		}
		Thread thread = new Thread(collapseRunnable);
		thread.start();
	}
	/**
	* 开始向下滑动 */
	private void expandHeader(){
        if (listFragment != null && listFragment.listView != null) {
            listFragment.listView.setCanScroll(false);
        }
		Thread thread = new Thread(expandRunnable);
        thread.start();
	}

	/**
	 * Sizes are given in dp or sp and converted to pixels. The underline is 0 high and the
	 * indicator is 4 dp; the indicator and the selected text share one colour.
	 */
	private void styleTabStrip(){
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(0);
		tabStrip.setUnderlineHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, displayMetrics));
		tabStrip.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, displayMetrics));
		tabStrip.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#f27725"));
		tabStrip.setSelectedTextColor(Color.parseColor("#f27725"));
		tabStrip.setTabBackground(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		AppsDeviceParameters.screenWidth = bundle.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = bundle.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = bundle.getBoolean("usbflag");
		AppsDeviceParameters.deviceCount = bundle.getInt("whichopen");
		AppsDeviceParameters.retryCount = bundle.getInt("testUserId");
		FontLoader.loadFonts(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		bundle.putInt("screenheight", AppsDeviceParameters.screenHeight);
		bundle.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		bundle.putInt("whichopen", AppsDeviceParameters.deviceCount);
		bundle.putInt("testUserId", AppsDeviceParameters.retryCount);
		super.onSaveInstanceState(bundle);
	}

	/*处理滑动事件
	* */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				if((listFragment != null) && (listFragment.listView != null)) {
					Logger2.d(tag, "ACTION_UP");
					listFragment.listView.setAnimFlag(false);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				// The layout is finished by the first touch, so the real header height can be read
				// here.
				collapseDistance = headerView.getHeight();

				headerLayoutParams.height = collapseDistance;
				fadeLayoutParams.height = collapseDistance;
				headerHeight = titleLayout.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = event.getY();
				deltaY = currentY - downY;
				if(canPull) {
					if(listFragment == null || listFragment.listView == null)
						return super.dispatchTouchEvent(event);
					// With downY 500, currentY 470 and a slop of 16, deltaY is -30, which is below
					// -16, so it counts as an upward drag.
					if(deltaY < -listFragment.listView.getTouchSlop()) {
						if(headerShown && (!pagerScrolling)) {
							canPull = false;
							collapseHeader();
							return super.dispatchTouchEvent(event);
						}else {
							// Resetting downY measures the next move from this point, so movement
							// while the header is hidden or the pager is sliding cannot add up
							// into a later collapse.
							downY = currentY;
						}
					}
				}else {
					// Same reset while an animation is running.
					downY = currentY;
				}
				break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果前进后退键被点击
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// 点击按钮之后的响应
			finish();
			overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
			return true;
		}
		return false;
	}

	/**
	* 正在滑动的时候
	* @param position
	* @param positionOffset
	* @param positionOffsetPixels
	*/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logger2.d(tag, "positionOffsetPixels = " + positionOffsetPixels);
		// An offset of 0 pixels means the pager is at rest on a page; any other value means it is
		// between pages.
		if(positionOffsetPixels == 0) {
			pagerScrolling = false;
			if(listFragment != null) {
				if(listFragment.listView != null)
					listFragment.listView.setPagerScroll(pagerScrolling);
			}
		}else {
			pagerScrolling = true;
			if(listFragment != null) {
				if(listFragment.listView != null) {
					listFragment.listView.setPagerScroll(pagerScrolling);
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	private void readUserId() {
		// Falls back to -1 when the intent has no "userid" extra.
		userId = getIntent().getIntExtra("userid", -1);
	}

	/**
	 * doInBackground runs off the main thread and fills the activity fields with the avatar, the
	 * display name and three counts from CloudBpLogic. onPostExecute then copies them into the
	 * views on the UI thread.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {


		private LoadDataTask() {

		}

		@Override
		protected Void doInBackground(Void... voids) {

            UserInfo userInfo = UserLogic.getInstance(PersonnalBpList.this).getUserById(userId);
			avatarDrawable = AppUtils.loadCachedDrawable(PersonnalBpList.this, userInfo.getLogo());

			userName = NameLogic.getInstance(PersonnalBpList.this).getDisplayName(userId);

			//获取数据
			firstStat = CloudBpLogic.getInstance(PersonnalBpList.this).countTodayRecords(userId);
			secondStat= CloudBpLogic.getInstance(PersonnalBpList.this).computeContinueDays(userId);
			thirdStat = CloudBpLogic.getInstance(PersonnalBpList.this).countRecords(userId);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Each view is checked for null before it is set; the counts are turned into text by
			// string concatenation.
			if (avatarView != null) {
				avatarView.setImageDrawable(avatarDrawable);
			}
			if (nameView != null) {
				nameView.setText(userName);
			}
			if (firstStatView != null) {
				firstStatView.setText("" + firstStat);
			}
			if (secondStatView != null) {
				secondStatView.setText("" + secondStat);
			}
			if (thirdStatView != null) {
				thirdStatView.setText("" + thirdStat);
			}
		}
	}
}
