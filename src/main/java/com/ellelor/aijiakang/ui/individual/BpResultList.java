/*
 * Shows blood pressure results for one family member: it reads the user id and time window from
 * the launching intent, builds a ViewPager of fragments under a tab strip, and loads the member's
 * display name off the main thread. A CareFragment built from userId, startTs and endTs is always
 * the first page; two trend pages and visible tabs are added only when the "from" extra is 1.
 * onResume rebuilds the same pages if the care fragment is missing or detached. A push intent
 * arriving later updates the user, reloads the name and sends two refresh broadcasts.
 */
package com.ellelor.aijiakang.ui.individual;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bp.trends.BpTrendsListFragment;
import app.bp.trends.BpTrendsListFragment2;
import app.logic.FamilyManager;
import app.logic.NameLogic;
import app.util2.FontLoader;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.CareFragment;
import com.ellelor.aijiakang.ui.menu.PagerSlidingTabStrip;

import adapter.TabFragmentAdapter;

import log.Logger2;

import java.util.ArrayList;

public class BpResultList extends BaseActivity {
	private final String logTag = "com.ellelor.aijiakang.ui.individual.V1_5beta_BpResultList";
	private FamilyManager dataManager;
	private DisplayMetrics displayMetrics;
	private PagerSlidingTabStrip tb;
	private ViewPager vp;
	private TabFragmentAdapter tfa;
	private CareFragment fragment;
	private BpTrendsListFragment2 tlft;
	private BpTrendsListFragment tlf;
	private ArrayList<Fragment> fraList = null;
	private ArrayList<String> titList = null;
	private ImageView ibtnBack;
	private ImageView avatarView;
	private TextView nameText;
	/**
	 * Set only on the non-push path; 1 selects the three-page layout, any other value the single
	 * care page.
	 */
	private int mfrom = 0;
	/**
	 * Holds the last selected page index, 0 to 2, written by the tab listener.
	 */
	private int position = 0;
	public int userId = 0;
	private long startTs;
	private long endTs;
	private Drawable avatarDrawable = null;
	private String userName = "";
	/**
	 * When false, neither the top-left button nor the back key closes the activity.
	 */
	public Boolean canGoBack = Boolean.TRUE;
	/**
	 * Replaced by the intent extra on the non-push path, where it becomes null if the extra is
	 * absent.
	 */
	private int[] coordinate = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_3_healthy_blood_pressure_result_list);
		dataManager = FamilyManager.getInstance();
		// Must run before initViews, because the CareFragment constructor reads userId, startTs
		// and endTs.
		parseIntent();
		initViews();

        new LoadUserNameTask().execute();
	}

	private void parseIntent() {
        int mipushFlag = getIntent().getExtras().getInt("mipush", 0);
        // A push launch (mipush == 1) leaves mfrom at 0 and coordinate untouched, so it always
        // gets the single-page layout.
        if (mipushFlag == 1) {
            userId = getIntent().getIntExtra("userid", 0);
            startTs = getIntent().getLongExtra("startTs", 0L);
            endTs = getIntent().getLongExtra("endTs", 0L);
        } else {
            mfrom = getIntent().getIntExtra("from", 0);
            userId = getIntent().getIntExtra("userid", 0);
            startTs = getIntent().getLongExtra("startTs", 0);
            endTs = getIntent().getLongExtra("endTs", 0);
            coordinate = getIntent().getIntArrayExtra("coordinate");
        }

	}

	private void initViews() {
		displayMetrics = this.getResources().getDisplayMetrics();
		ibtnBack = (ImageView) findViewById(R.id.btn_top_left);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canGoBack) {
					finish();
				}
			}
		});

		vp = (ViewPager) findViewById(R.id.vp);
		// A limit of 3 keeps every page of the largest layout alive, so switching tabs does not
		// recreate them.
		vp.setOffscreenPageLimit(3);

		tb = (PagerSlidingTabStrip) findViewById(R.id.v1_3_blood_pressure_tabs);

		avatarView = (ImageView)findViewById(R.id.id_image_avatar);
		nameText = (TextView)findViewById(R.id.id_text_name);

		// 血压历史数据
		fragment = new CareFragment(userId,startTs,endTs);
		tlft = new BpTrendsListFragment2();
		tlf = new BpTrendsListFragment();

		// Pages and titles are built side by side, one title per page, so both lists hold either 1
		// or 3 entries.
		fraList = new ArrayList<Fragment>();
		fraList.add(fragment);
		titList = new ArrayList<String>();
		titList.add(getResources().getString(R.string.v1_3_blood_pr_text5));

		if (mfrom == 1) {
			tb.setVisibility(View.VISIBLE);
			fraList.add(tlft);
			fraList.add(tlf);
			titList.add(getResources().getString(R.string.v1_3_blood_pr_text6));
			titList.add(getResources().getString(R.string.blood_pr_week_selet));
		} else {
			tb.setVisibility(View.GONE);
		}

		tfa = new TabFragmentAdapter(getSupportFragmentManager(), fraList,
				titList);
		vp.setAdapter(tfa);
		tb.setViewPager(vp, null, new int[2], 0);
		tb.setViewListener(new PagerSlidingTabStrip.PageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Indexes above 2 cannot occur because at most three pages exist.
				switch (arg0) {
				case 0:
					position = 0;
					Logger2.d(logTag, "pos = " + arg0);
					break;
				case 1:
					position = 1;
					Logger2.d(logTag, "pos = " + arg0);
					break;
				case 2:
					position = 2;
					Logger2.d(logTag, "pos = " + arg0);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		initTabStrip();
		if (vp != null) {
			vp.setCurrentItem(0);
		}

	}

	/** 初始化标签栏样式 **/
	private void initTabStrip() {
		tb.setShouldExpand(true);
		tb.setDividerColor(Color.TRANSPARENT);
		// Sizes are given in dp and converted to pixels, with the cast dropping any fraction; at
		// density 2.0 the 4 dp indicator becomes 8 px and the 18 dp text 36 px.
		tb.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tb.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tb.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics));
		tb.setIndicatorColor(Color.parseColor("#f27725"));
		tb.setSelectedTextColor(Color.parseColor("#f27725"));
		tb.setTabBackground(Color.TRANSPARENT);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to pages, lists and views so they can be collected with the
		// activity.
		fragment = null;
		tlft = null;
		tlf = null;
		fraList = null;
		titList = null;
		vp = null;
		tb = null;
		displayMetrics = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (canGoBack) {
				// On the first page with the care fragment's input layout showing, one press hides
				// it and a second press finishes.
				if (vp.getCurrentItem() == 0
						&& fragment.inputLayout.getVisibility() == View.VISIBLE) {
					fragment.inputLayout.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
			// The back key is consumed even when canGoBack is false, so the system does not close
			// the activity either.
			return true;
		}
		// Any other key is reported as unhandled.
		return false;
	}

	private class LoadUserNameTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Runs on a background thread; ids of 0 or less are shown with the guest label
				// after the lookup, and any exception leaves userName at its previous value,
				// initially empty.
				userName = NameLogic.getInstance(BpResultList.this).getDisplayName(userId);
				if (userId <= 0) {
					userName = "客人";
				}
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the UI thread after the lookup; the avatar is only replaced when
			// avatarDrawable has been set.
			nameText.setText(userName);
			if (avatarDrawable != null) {
				avatarView.setImageDrawable(avatarDrawable);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.d("Jiaqi", "on New Intent");
		// Only userId changes here; startTs, endTs and the existing pages stay as they were, and
		// the first broadcast carries the new userid.
		if (intent.getExtras().getInt("mipush", 0) == 1) {
			Logger2.d("Jiaqi", "bp result should update");
			userId = intent.getIntExtra("userid", 0);
			new LoadUserNameTask().execute();

			Intent careData = new Intent();
			careData.putExtra("userid", userId);
			careData.setAction("Refresh_Care_Action");
			sendBroadcast(careData);
			Intent careResultData = new Intent();
			careResultData
					.setAction("Refresh_Care_Action_Result");
			sendBroadcast(careResultData);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
		AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
		AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");

		// Fonts are reloaded after the global parameters are restored.
		FontLoader.loadFonts(this);
	}

	// invoked when the activity may be temporarily destroyed, save the instance
	// state here
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves global device parameters rather than this screen's own fields, for
		// onRestoreInstanceState to put back.
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
		outState.putInt("testUserId", AppsDeviceParameters.retryCount);

		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// A fresh set of pages is built just as in initViews, reusing the current userId, startTs,
		// endTs and mfrom, then attached through a new adapter.
		if (fragment == null || fragment.getActivity() == null) {
			// 重建ViewPager的页面
			fraList = new ArrayList<>();
			fragment = new CareFragment(userId,startTs,endTs);
			tlft = new BpTrendsListFragment2();
			tlf = new BpTrendsListFragment();

			fraList.add(fragment);
			titList = new ArrayList<>();
			titList.add(getResources().getString(R.string.v1_3_blood_pr_text5));

			if (mfrom == 1) {
				tb.setVisibility(View.VISIBLE);
				fraList.add(tlft);
				fraList.add(tlf);
				titList.add(getResources().getString(R.string.v1_3_blood_pr_text6));
				titList.add(getResources().getString(R.string.blood_pr_week_selet));
			} else {
				tb.setVisibility(View.GONE);
			}

			tfa = new TabFragmentAdapter(getSupportFragmentManager(), fraList,
					titList);
			vp.setAdapter(tfa);

		}
	}
}
