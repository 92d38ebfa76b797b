/*
 * Shows one family member's blood-pressure summary: name and avatar, three count tiles, and two
 * charts built from locally stored records. On each resume, LoadUserTask resolves the user id and
 * profile, and its onPostExecute starts LoadBpDataTask, which builds the chart data and counts in
 * the background and pushes them to the views. At the same time, a worker thread pulls that user's
 * records from the network, at most once per REFRESH_INTERVAL_MS per user, and then posts
 * refreshTask to rerun the same chain. Fields such as currentUserId and the chart data are written
 * in doInBackground and read in onPostExecute, so the views from bindViews must exist before any
 * task finishes.
 */
package app.bp.measure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.bp3test.ResultListActivity;
import com.ellelor.aijiakang.ui.comm.ResultsACoordinate;
import com.ellelor.aijiakang.ui.user.UserInfoActivity;
import com.miot.service.R;

import app.logic.CloudBpLogic;
import app.logic.BpDataListLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.chart.Alarm;
import app.chart.WeekSchedule;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import base.BaseFragment;
import log.Logger2;
import ui.ViewStyler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppressed lint check concerns the constructor that takes a user id; a fragment recreated by
 * the system goes through the no-argument constructor, so fixedUserId stays -1 and the stored
 * current user is shown.
 */
@SuppressLint("ValidFragment")
public class UserBpFragment extends BaseFragment {
	private final String tag = "UserBpFragment";
	/**
	 * A value of zero or less means follow the current user from ShaPreferLogic; a positive value
	 * pins this fragment to one user.
	 */
	private int fixedUserId = -1;
	/**
	 * Stays 0 until LoadUserTask has run; the click handlers ignore clicks while it is zero or
	 * less.
	 */
	private int currentUserId = 0;
	private AppsDeviceParameters appContext;

	private LinearLayout userInfoLayout;
	private ImageView avatarImage;
	private TextView nameText;

	private LinearLayout highLayout;
	private TextView highText;
	private LinearLayout lowLayout;
	private TextView lowText;
	private LinearLayout otherLayout;
	private TextView otherText;

	/** 收缩压 / 舒张压 */
	private ResultsACoordinate sysChartView;
	private ResultsACoordinate pulseChartView;

	private TextView summaryText;
	private TextView subtitleText;

	/**
	 * An empty string means no chartable record was found, and clicks on either chart are then
	 * ignored.
	 */
	private String latestRecordId = "";
	private String userName = "";
	private String avatarUrl = "";

	private int chartMode = 0;

	/**
	 * These stay -1 until LoadBpDataTask fills them with the three counts from CloudBpLogic.
	 */
	private int highValue = -1;
	private int lowValue = -1;
	private int otherValue = -1;

	/**
	 * Created with the fragment on the main thread, so refreshTask posted from the worker thread
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private WeekSchedule sysChartData;
	private WeekSchedule pulseChartData;

	/**
	 * sysSeries holds two lines (systolic and diastolic) and pulseSeries holds one (pulse);
	 * loadChartData rebuilds both on every load.
	 */
	private ArrayList<ArrayList<Alarm>> sysSeries = null;
	private ArrayList<ArrayList<Alarm>> pulseSeries = null;

	/**
	 * Maps a user id to the elapsedRealtime of its last network pull, used to throttle pulls
	 * across resumes.
	 */
	private Map<Integer, Long> lastLoadTimes = new HashMap<Integer, Long>();

	public UserBpFragment(int userId) {
		fixedUserId = userId;
	}

	public UserBpFragment() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_bp_3test_summary;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If the fragment is already detached, the views are never bound.
		if (getActivity() == null) {
			return;
		}
		View v = rootView;

		bindViews(v);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Shows locally stored data right away, before the network pull below completes.
		new LoadUserTask().execute();
		// The user id is resolved on the main thread and captured by the worker thread.
		final int userId = fixedUserId <= 0 ? ShaPreferLogic
				.getCurrentUserId(getActivity()) : fixedUserId;

		// 2、然后从网络更新本用户的血压数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Skips the pull when this user was pulled within the interval; for example, a
				// pull stamped at 100000 ms skips a resume at 130000 ms (30000 <= 60000) but
				// allows one at 170000 ms. An empty map, or no entry for this user, always pulls.
				if (!(lastLoadTimes.size() == 0)
						&& (lastLoadTimes.containsKey(userId))
						&& (lastLoadTimes.get(userId) == null || SystemClock
								.elapsedRealtime()
								- lastLoadTimes.get(userId) <= REFRESH_INTERVAL_MS)) {
					
				} else {
					// The time is stored before the blocking pull, so the interval counts from
					// when the pull started.
					lastLoadTimes.put(userId, SystemClock.elapsedRealtime());
					BpDataListLogic.getInstance().pullBpDataBlocking(
							getActivity(), userId, 0);
					
					// 3、然后切换线程到本地更新界面
					if(handler != null)handler.post(refreshTask);
				}
			}
		}).start();
	}

	private final long REFRESH_INTERVAL_MS = 60 * 1000;

	/**
	 * The pull can finish after the fragment is detached, so the activity is checked before
	 * reloading.
	 */
	private Runnable refreshTask = new Runnable() {
		public void run() {
			if (getActivity() == null) {
				return;
			}
			new LoadUserTask().execute();
		}
	};

	private class LoadUserTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Context ctx = getActivity();
			if (ctx == null) {
				return null;
			}

			// 1、用户信息
			if (fixedUserId <= 0) {
				currentUserId = ShaPreferLogic.getCurrentUserId(getActivity());
			} else {
				currentUserId = fixedUserId;
			}
			FamilyMember familyMember = FamilyManager.getInstance()
					.getMemberByUser(getActivity(), currentUserId);
			userName = familyMember.getFamilyRemark();
			avatarUrl = familyMember.getHeadImg();
			// 相对路径补全为完整地址
			if (!avatarUrl.startsWith("http")
					&& !avatarUrl.startsWith(AppUtils.photoDir)) {
				avatarUrl = AppUtils.photoDir + "/" + avatarUrl;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Context ctx = getActivity();
			if (ctx == null) {
				return;
			}

			// 更新用户信息
			nameText.setText(userName);
			loadImage(avatarImage, avatarUrl);
			summaryText.setText(userName);
			subtitleText.setText(userName);
			
			// Chained here because the record queries need the currentUserId that doInBackground
			// has just set.
			new LoadBpDataTask().execute();
		}
	}

	private class LoadBpDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Context ctx = getActivity();
			if (ctx == null) {
				return null;
			}

			// Besides returning the newest record, this sets sysChartData and pulseChartData,
			// which onPostExecute hands to the charts.
			BpRecord lastRecord = loadChartData();
			if (lastRecord != null) {
				latestRecordId = lastRecord.getBpDataId();
				chartMode = UnitLogic.getInstance(getActivity()).getBpUnit();
			} else {
				latestRecordId = "";
				chartMode = 0;
			}
			
			// The three tiles show today's record count, the continuous-day count and the total
			// record count, in that order.
			highValue = CloudBpLogic.getInstance(getActivity())
					.countTodayRecords(currentUserId);
			lowValue = CloudBpLogic.getInstance(getActivity())
					.computeContinueDays(currentUserId);
			otherValue = CloudBpLogic.getInstance(getActivity())
					.countRecords(currentUserId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Context ctx = getActivity();
			if (ctx == null) {
				return;
			}

			// 更新血压信息
			highText.setText(highValue + "");
			lowText.setText(lowValue + "");
			otherText.setText(otherValue + "");

			// 绘制血压图形
			sysChartView.setChartData(sysChartData);
			pulseChartView.setChartData(pulseChartData);
		}
	}

	/**
	 * Returns the newest chartable record, or null when there is none or the fragment is detached.
	 * As a side effect it rebuilds both series and both chart data objects.
	 */
	private BpRecord loadChartData() {
		if (getActivity() == null || !isAdded()) {
			return null;
		}
		List<BpRecord> bpDataList = BpDataListLogic
				.getInstance().queryBpData(getActivity(), currentUserId,
						"20", 0);
		Logger2.d(tag, "currentUserId = " + currentUserId);
		Logger2.d(tag, "bpDataList size = " + bpDataList.size());

		// After the reverse, the last element of bpList is the first chartable record that
		// queryBpData returned, and that is what this method returns.
		Collections.reverse(bpDataList);

		sysSeries = new ArrayList<ArrayList<Alarm>>();
		pulseSeries = new ArrayList<ArrayList<Alarm>>();
		ArrayList<Alarm> recordList = new ArrayList<Alarm>();

		ArrayList<Alarm> pulseRecordlist = new ArrayList<Alarm>();
		ArrayList<Alarm> others = new ArrayList<Alarm>();
		// Checked again before the color lookups, because the fragment can detach during the
		// query.
		if (getContext() == null || !isAdded()) {
			return null;
		}
		int icolorSys = getContext().getResources().getColor(
				R.color.lineheightcolor);
		int icolorPulse = getContext().getResources().getColor(
				R.color.pulsecolor);
		int icolorOther = getContext().getResources().getColor(
				R.color.chartateraiscolor);

		ArrayList<BpRecord> bpList = new ArrayList<BpRecord>();

		for (int i = 0; i < bpDataList.size(); i++) {
			// Each point carries a flag that is true only when changeType is 0.
			boolean satisfied = bpDataList.get(i).getChangeType() == 0;
			// A record below the threshold is dropped from all three series and from bpList
			// together, so the point lists and date labels stay index-aligned.
			if (bpDataList.get(i).getLastChangeTime() > 1262275200) {// 2010/1/1 0:0:0
				bpList.add(bpDataList.get(i));
				// Systolic and diastolic values are truncated to int; pulse is passed as it is.
				recordList.add(new Alarm((int) bpDataList.get(i).getSys(),
						satisfied, icolorSys));
				pulseRecordlist.add(new Alarm((int) bpDataList.get(i).getDia(),
						satisfied, icolorPulse));
				others.add(new Alarm(bpDataList.get(i).getPulse(), satisfied,
						icolorOther));
				Logger2.d(tag, "Sys = " + (int) bpDataList.get(i).getSys());
			}
		}

		ArrayList<String> dateList;
		// With appendNewDay false, only the first and last points get labels: four records give
		// [label, "", "", label], one record gives a single label, and none gives an empty list.
		dateList = buildDateLabels(bpList, false);

		sysSeries.add(recordList);
		sysSeries.add(pulseRecordlist);
		pulseSeries.add(others);

		// The systolic chart's flag is true only when the blood-pressure unit setting is 1; the
		// pulse chart always passes false.
		sysChartData = new WeekSchedule(UnitLogic.getInstance(getActivity())
				.getBpUnit() == 1, sysSeries, dateList);
		pulseChartData = new WeekSchedule(false, pulseSeries,
				dateList);

		BpRecord lastInfo = null;
		// An empty list leaves this null, so LoadBpDataTask clears latestRecordId and sets
		// chartMode to 0.
		if (bpList.size() > 0) {
			lastInfo = bpList.get(bpList.size() - 1);
		}

		return lastInfo;
	}

	/**
	 * Builds one label per record, so the list size always equals bpList.size().
	 */
	private ArrayList<String> buildDateLabels(ArrayList<BpRecord> bpList,
			boolean appendNewDay) {
		ArrayList<String> dateList = new ArrayList<String>(9);
		for (int i = 0; i < bpList.size(); i++) {
			if (i == 0 || i == bpList.size() - 1) {
				// Measure dates are in seconds; multiplying by 1000L keeps the product in long
				// before Calendar reads it as milliseconds.
				long millis = bpList.get(i).getBpMeasureDate() * 1000L;
				Logger2.d(tag, "millis = " + millis);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(millis);
				// Calendar.MONTH is zero-based, hence the +1.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				dateList.add(month + getActivity().getString(R.string.month)
						+ day + getActivity().getString(R.string.daily));
			} else {
				// Middle points get a short "month.day" label only when appendNewDay is true.
				if (appendNewDay) {
					long millis = bpList.get(i).getBpMeasureDate() * 1000L;
					Logger2.d(tag, "millis = " + millis);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(millis);
					dateList.add((calendar.get(Calendar.MONTH) + 1) + "."
							+ calendar.get(Calendar.DAY_OF_MONTH));
				} else {
					dateList.add("");
				}
			}
		}
		return dateList;
	}

	private void bindViews(View v) {
		// Assumes the application object is an AppsDeviceParameters; any other type throws
		// ClassCastException here.
		appContext = (AppsDeviceParameters) getActivity()
				.getApplicationContext();

		userInfoLayout = (LinearLayout) v.findViewById(R.id.userinfo_layout);
		ViewStyler.applyClickEffect(userInfoLayout);
		userInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until LoadUserTask has resolved a user, there is no one to open.
				if (currentUserId <= 0) {
					return;
				}
				Intent personintent = new Intent(getActivity(),
						UserInfoActivity.class);
				personintent.putExtra("from", 3);
				personintent.putExtra("userid", currentUserId);
				getActivity().startActivity(personintent);
				getActivity().overridePendingTransition(
						com.miot.service.R.anim.slide_in_right,
						com.miot.service.R.anim.anim_slide_out_left);
			}
		});

		avatarImage = (ImageView) v.findViewById(R.id.user_photo);
		nameText = (TextView) v.findViewById(R.id.user_name);
		nameText.setText("");

		highLayout = (LinearLayout) v.findViewById(R.id.high_layout);
		ViewStyler.applyClickEffect(highLayout);
		highLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (highValue <= 0) {
					return;
				}
			}
		});
		highText = (TextView) v.findViewById(R.id.highView);
		highText.setText("");

		lowLayout = (LinearLayout) v.findViewById(R.id.low_layout);
		ViewStyler.applyClickEffect(lowLayout);
		lowLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lowValue <= 0) {
					return;
				}
			}
		});

		lowText = (TextView) v.findViewById(R.id.lowView);
		lowText.setText("");

		otherLayout = (LinearLayout) v.findViewById(R.id.other_layout);
		ViewStyler.applyClickEffect(otherLayout);
		otherLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (otherValue <= 0) {
					return;
				}
			}
		});

		otherText = (TextView) v.findViewById(R.id.otherView);
		otherText.setText("");

		summaryText = (TextView) v.findViewById(R.id.summary);
		summaryText.setText("");
		subtitleText = (TextView) v.findViewById(R.id.subtitle);
		subtitleText.setText("");

		sysChartView = (ResultsACoordinate) v
				.findViewById(R.id.resultsbpPugetBpCircleBar_sys);
		ViewStyler.applyClickEffect(sysChartView);
		sysChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs both a chartable record and a resolved user. The "from" extra is 100 for
				// this chart and 200 for the pulse chart, so ResultListActivity can tell which
				// chart opened it.
				if (latestRecordId.equals("") || currentUserId <= 0) {
					return;
				}

				Intent newDetailIntent = new Intent(getActivity(),
						ResultListActivity.class);
				newDetailIntent.putExtra("selectedUserId", currentUserId);
				newDetailIntent.putExtra("from", 100);
				startActivity(newDetailIntent);
				getActivity().overridePendingTransition(
						com.miot.service.R.anim.slide_in_right,
						com.miot.service.R.anim.anim_slide_out_left);
			}
		});

		pulseChartView = (ResultsACoordinate) v
				.findViewById(R.id.resultsbpPugetBpCircleBar_pulse);
		ViewStyler.applyClickEffect(pulseChartView);
		pulseChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (latestRecordId.equals("") || currentUserId <= 0) {
					return;
				}

				Intent newDetailIntent = new Intent(getActivity(),
						ResultListActivity.class);
				newDetailIntent.putExtra("selectedUserId", currentUserId);
				newDetailIntent.putExtra("from", 200);
				startActivity(newDetailIntent);
				getActivity().overridePendingTransition(
						com.miot.service.R.anim.slide_in_right,
						com.miot.service.R.anim.anim_slide_out_left);
			}
		});
	}
}
