/*
 * Shows a summary of one user's stored blood pressure readings: a systolic/diastolic line chart,
 * normal/high counts, peaks, averages and the gap between the averages, each with a colored status
 * label. onCreate reads the user and title from the intent, binds the views and starts
 * DataResetTask. That task clears two string fields in the background, then launches
 * ViewRefreshTask. ViewRefreshTask runs loadReadings off the UI thread to fill the chart data and
 * numeric fields, then writes them to the views in onPostExecute. AsyncTask ordering makes sure
 * those fields are read only after loadReadings has finished.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import resourceids.ColorIds;
import resourceids.ViewIds;
import resourceids.LayoutIds;
import core.common.base.Logger;
import resourceids.StringIds;
import core.common.base.chart.model.ChartData;
import core.common.base.chart.model.ChartPoint;
import core.common.base.user.UserManager;
import core.common.base.data.record.BpRecord;
import core.common.base.service.manager.BpDataManager;

import com.ellelor.bpm1_plugin.aijiakang.comm.DisCoverCoordinate;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DisCoverActivity extends BaseActivity {

	/**
	 * Stays 1 when the intent carries no User_ID.
	 */
	private int userId = 1;
	private String titleValue = "";

	private Context context;

	private ImageView backButton;
	private DisCoverCoordinate bpCoordinate;
	private TextView titleText;

	/**
	 * Rebuilt by each loadReadings call: index 0 holds the systolic series and index 1 the
	 * diastolic series.
	 */
	private ArrayList<ArrayList<ChartPoint>> chartSeries = null;
	private ChartData bpChart;

	private TextView normalCountText;
	private TextView highCountText;

	private TextView sysCompareText;
	private TextView sysMostValueText;
	private TextView diaCompareText;
	private TextView diaMostValueText;
	private TextView aveCompareText;
	private TextView aveValueText;
	private TextView chaCompareText;
	private TextView chaValueText;
	private LinearLayout lookMoreLayout;
	private TextView lookMoreText;
	private TextView unreadText;
	private ImageView chaInstructionIcon;
	private MessageDialog instructionDialog;

	/**
	 * Loaded once in initViews. The status helpers return these same strings, and onPostExecute
	 * compares against them with equals to choose text colors.
	 */
	private String higherLabel = "";
	private String moreLabel = "";
	private String normalLabel = "";
	private String lessLabel = "";
	private int redColor = 0;
	private int greenColor = 0;

	/**
	 * Written by loadReadings on a background thread and read by ViewRefreshTask.onPostExecute.
	 * The two counts are reset at the start of each load, and the other values are overwritten.
	 */
	private int normalCount = 0;
	private int highCount = 0;
	private int sysMostValue = 0;
	private int diaMostValue = 0;
	private int aveSysValue = 0;
	private int aveDiaValue = 0;
	private int chaValue = 0;

	private String stringCacheA, stringCacheB;

	{
		new Handler();
		// Reload task; created but never scheduled.
		new Runnable() {
			@Override
			public void run() {
				new DataResetTask().execute();
			}
		};
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
       
        return super.dispatchTouchEvent(event);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = DisCoverActivity.this;
		setContentView(LayoutIds.activity_discover_plugin);
		readUserFromIntent();
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through backToLastPage and is consumed. Other keys return
		// false, which reports them as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLastPage();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void readUserFromIntent() {
		// User_ID 1 picks the first user's title and any other value picks the second. BPM1
		// devices get father/mother titles, and other devices get numbered titles. Without extras
		// the title stays empty.
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				userId = extras.getInt("User_ID", 1);
				if (userId == 1) {
					titleValue = "爸爸测的血压记录";
					if(!MainActivity.isBpm1Device){
						titleValue = "用户1的血压记录";
					}
				} else {
					titleValue = "妈妈测的血压记录";
					if(!MainActivity.isBpm1Device){
						titleValue = "用户2的血压记录";
					}
				}
			}
		}
	}

	private void initViews() {
		higherLabel = getResources().getString(StringIds.discover_higher_plugin);
		moreLabel = getResources().getString(StringIds.discover_more_plugin);
		lessLabel = getResources().getString(StringIds.discover_less_plugin);
		normalLabel = getResources().getString(StringIds.discover_normal_plugin);
		redColor = getResources().getColor(ColorIds.discover_red_plugin);
		greenColor = getResources().getColor(ColorIds.discover_green_plugin);

		backButton = (ImageView) findViewById(ViewIds.discover_back_plugin);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLastPage();
			}
		});

		ScrollView scrollview = (ScrollView) findViewById(ViewIds.discover_scrollview);
		bpCoordinate = (DisCoverCoordinate) findViewById(ViewIds.discover_bp_coordinate_plugin);

		titleText = (TextView) findViewById(ViewIds.discover_title_plugin);
		titleText.setText(titleValue);

		normalCountText = (TextView) findViewById(ViewIds.discover_normal_times_plugin);
		normalCountText.getPaint().setFakeBoldText(true);
		normalCountText.setText("0");
		highCountText = (TextView) findViewById(ViewIds.discover_high_times_plugin);
		highCountText.getPaint().setFakeBoldText(true);
		highCountText.setText("0");

		sysCompareText = (TextView) findViewById(ViewIds.discover_mostsys_compare_plugin);
		sysCompareText.setVisibility(View.GONE);
		sysMostValueText = (TextView) findViewById(ViewIds.discover_mostsys_value_plugin);
		sysMostValueText.getPaint().setFakeBoldText(true);
		sysMostValueText.setText("");
		diaCompareText = (TextView) findViewById(ViewIds.discover_mostdia_compare_plugin);
		diaCompareText.setVisibility(View.GONE);
		diaMostValueText = (TextView) findViewById(ViewIds.discover_mostdia_value_plugin);
		diaMostValueText.getPaint().setFakeBoldText(true);
		diaMostValueText.setText("");
		aveCompareText = (TextView) findViewById(ViewIds.discover_ave_compare_plugin);
		aveCompareText.setVisibility(View.GONE);
		aveValueText = (TextView) findViewById(ViewIds.discover_ave_value_plugin);
		aveValueText.getPaint().setFakeBoldText(true);
		aveValueText.setText("");
		chaCompareText = (TextView) findViewById(ViewIds.discover_cha_compare_plugin);
		chaCompareText.setVisibility(View.GONE);
		chaValueText = (TextView) findViewById(ViewIds.discover_cha_value_plugin);
		chaValueText.getPaint().setFakeBoldText(true);
		chaValueText.setText("");

		lookMoreLayout = (LinearLayout) findViewById(ViewIds.discover_lookmore_bt_plugin);
		lookMoreLayout.setVisibility(View.GONE);
		lookMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		lookMoreText = (TextView) findViewById(ViewIds.discover_lookmore_tv_plugin);
		lookMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		unreadText = (TextView) findViewById(ViewIds.discover_unread_number_plugin);
		unreadText.setVisibility(View.INVISIBLE);
		unreadText.setText("0");

		chaInstructionIcon = (ImageView) findViewById(ViewIds.discover_cha_instruction_plugin);
		chaInstructionIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the dialog is showing so repeated taps don't stack
				// dialogs. Otherwise a new dialog is built on each tap.
				if (instructionDialog != null && instructionDialog.isShowing()) {
					return;
				}
				instructionDialog = new MessageDialog(context, getResources()
						.getString(StringIds.I_Know_plugin), getResources()
						.getString(StringIds.discover_tip_plugin), new MessageDialog.ButtonListener() {
					@Override
					public void onButtonClick() {

					}
				});
				instructionDialog.show();
			}
		});

		// Loading starts only after every view is bound, because ViewRefreshTask.onPostExecute
		// writes to them.
		new DataResetTask().execute();
	}

	private void loadReadings() {
		normalCount = 0;
		highCount = 0;
		// Load the stored blood pressure records of the current user.
		ArrayList<BpRecord> bpDataList = BpDataManager.getInstance()
				.getRecords(context,UserManager.getInstance().getMac(context), userId, "20", 0L);
		Logger.log("DisCoverActivity", "bpDataList size = "+bpDataList.size());
		// The list is reversed so the series run opposite to the order getRecords returns. The
		// labels and highlights below use these reversed indices.
		Collections.reverse(bpDataList);

		chartSeries = new ArrayList<ArrayList<ChartPoint>>();
		ArrayList<ChartPoint> SysSeries = new ArrayList<ChartPoint>();
		ArrayList<ChartPoint> DiaSeries = new ArrayList<ChartPoint>();
		int sysColor = getResources().getColor(ColorIds.sys_linecolor_plugin);
		int diaColor = getResources().getColor(ColorIds.dia_linecolor_plugin);
		for (int i = 0; i < bpDataList.size(); i++) {
			SysSeries.add(new ChartPoint((int) bpDataList.get(i).getSys(), false, sysColor));
			DiaSeries.add(new ChartPoint((int) bpDataList.get(i).getDia(), false, diaColor));
			Logger.log("DisCoverActivity", "Sys = "+(int) bpDataList.get(i).getSys());
			// A pulse of 4 or more counts as normal, 1 to 3 counts as high, and 0 or below counts
			// as neither. For example, pulses 5, 2 and 0 give normal 1 and high 1.
			if (bpDataList.get(i).getPulse() > 0) {
				if (bpDataList.get(i).getPulse() >= 4) {
					normalCount++;
				} else {
					highCount++;
				}
			}
		}

		// Built from the same reversed list, so label i lines up with point i of each series.
		ArrayList<String> domainLabels = buildDateLabels(bpDataList, false);

		chartSeries.add(SysSeries);
		chartSeries.add(DiaSeries);

		bpChart = new ChartData(false, chartSeries, domainLabels);

		// Calculate the average Systolic, Diastolic, and Pulse Pressure values.
		ArrayList<Integer> averages = new ArrayList<Integer>();

		
		aveSysValue = averageOf(SysSeries);
		averages.add(Integer.valueOf(aveSysValue));

		aveDiaValue = averageOf(DiaSeries);
		averages.add(Integer.valueOf(aveDiaValue));

		// Averages of 125 and 80 give a gap of 45.
		chaValue = aveSysValue - aveDiaValue;

		bpChart.setAverages(averages);

		// Sets the highlight flags on the points of each series and keeps the peak values for the
		// labels.
		sysMostValue = markMaxValue(SysSeries);
		diaMostValue = markMaxValue(DiaSeries);
	}

	/**
	 * Sums as int, then divides with truncation: 120, 131 and 125 give 376/3 = 125. An empty
	 * series returns 0 without dividing.
	 */
	private int averageOf(ArrayList<ChartPoint> series) {
		int v = 0;
		for (int i = 0; i < series.size(); i++) {
			v = (int) (v + series.get(i).getValue());
		}

		int c = series.size();
		if (c > 0) {
			v = v / c;
		}

		return v;
	}

	/**
	 * Clears every highlight, then highlights the first strictly largest value, so ties keep the
	 * earliest point. If all values are 0 or below it returns 0 and highlights index 0. An empty
	 * series returns 0 with nothing highlighted.
	 */
	private int markMaxValue(ArrayList<ChartPoint> series) {
		int maxValue = 0;
		int maxIndex = 0;

		for (int i = 0; i < series.size(); i++) {
			series.get(i).setHighlighted(false);
			int val = (int) series.get(i).getValue();
			if (val > maxValue) {
				maxValue = val;
				maxIndex = i;
			}
		}
		if (series.size() > 0) {
			series.get(maxIndex).setHighlighted(true);
		}
		return maxValue;
	}

	/**
	 * Produces exactly one label per record so the labels match the series length. Only the first
	 * and last records get a full month/day label. Middle records get "" unless includeTimestamp
	 * is set, in which case they get "M.D". With a single record, i=0 meets both tests and gets
	 * one full label.
	 */
	private ArrayList<String> buildDateLabels(ArrayList<BpRecord> cursor,
			boolean includeTimestamp) {
		ArrayList<String> domainLabels = new ArrayList<String>(9);

		int c = cursor.size();
		for (int i = 0; i < c; i++) {
			if (i == 0 || i == (c - 1)) {
				String valueOf = "";
				// The timestamp is treated as seconds and scaled to milliseconds. Calendar.MONTH
				// counts from zero, hence the +1.
				long timeNow = cursor.get(i).getTimestamp() * 1000L;
				Logger.log("DisCoverActivity", "millis = "+timeNow);
				Calendar calendarTimeNow = Calendar.getInstance();
				calendarTimeNow.setTimeInMillis(timeNow);
				int month = calendarTimeNow.get(Calendar.MONTH)+1;
				int day = calendarTimeNow.get(Calendar.DAY_OF_MONTH);
				valueOf = month+getString(StringIds.month_plugin)+day+getString(StringIds.day_plugin);
				domainLabels.add(valueOf);
			} else {
				if (includeTimestamp) {
					long timeNow = cursor.get(i).getTimestamp() * 1000L;
					Logger.log("DisCoverActivity", "millis = "+timeNow);
					Calendar calendarTimeNow = Calendar.getInstance();
					calendarTimeNow.setTimeInMillis(timeNow);
					int month = calendarTimeNow.get(Calendar.MONTH)+1;
					int day = calendarTimeNow.get(Calendar.DAY_OF_MONTH);
					domainLabels.add(month+"."+day);
				} else {
					domainLabels.add("");
				}
			}
		}

		return domainLabels;
	}

	private String diaStatusLabel(View color, int value) {
		String colorString = "";

		// 90 and above is high (red). 89 and below is normal (green).
		if (value > 89) {
			color.setBackgroundColor(redColor);
			colorString = higherLabel;
		} else {
			color.setBackgroundColor(greenColor);
			colorString = normalLabel;
		}

		return colorString;
	}

	private String sysStatusLabel(View color, int value) {
		String colorString = "";

		// 140 and above is high (red). 139 and below is normal.
		if (value > 139) {
			color.setBackgroundColor(redColor);
			colorString = higherLabel;
		} else {
			color.setBackgroundColor(greenColor);
			colorString = normalLabel;
		}

		return colorString;
	}

	private String combinedStatusLabel(View color, int sys, int dia) {
		String colorString = "";

		// Either average over its limit marks high: 142/85 is high, 135/88 is normal.
		if (sys > 139 || dia > 89) {
			color.setBackgroundColor(redColor);
			colorString = higherLabel;
		} else {
			color.setBackgroundColor(greenColor);
			colorString = normalLabel;
		}

		return colorString;
	}

	private String levelLabel(View color, int value) {
		String colorString = "";

		// Below 20 gives the "less" label in green, above 60 gives "more" in red, and 20 to 60
		// inclusive is normal. A gap of 45 is normal.
		if (value < 20) {
			color.setBackgroundColor(greenColor);
			colorString = lessLabel;
		} else if (value > 60) {
			color.setBackgroundColor(redColor);
			colorString = moreLabel;
		} else {
			color.setBackgroundColor(greenColor);
			colorString = normalLabel;
		}

		return colorString;
	}

	private String formatValue(int value, int method) {
		return "" + value;

	}

	private class DataResetTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. onPostExecute then runs on the UI thread, where
			// starting the next AsyncTask is allowed.
			stringCacheA = "";
			stringCacheB = "";

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			new ViewRefreshTask().execute();
		}

	}

	private class ViewRefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Keeps the records query and chart building off the UI thread. The fields it sets are
			// read in onPostExecute.
			loadReadings();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			bpCoordinate.setData(bpChart);

			normalCountText.setText("" + normalCount);
			highCountText.setText("" + highCount);

			String statusLabel = sysStatusLabel(sysCompareText, sysMostValue);
			sysCompareText.setText(statusLabel);
			// The value's color follows the label: the higherLabel string gives red, anything else
			// gives green.
			if (statusLabel.equals(higherLabel)) {
				sysMostValueText.setTextColor(redColor);
			} else {
				sysMostValueText.setTextColor(greenColor);
			}
			sysMostValueText.setText(formatValue(sysMostValue, 0));
			// A peak of 0 comes from an empty list, so the label is hidden. INVISIBLE still keeps
			// its space in the layout.
			if (sysMostValue > 0) {
				sysCompareText.setVisibility(View.VISIBLE);
			} else {
				sysCompareText.setVisibility(View.INVISIBLE);
			}

			statusLabel = diaStatusLabel(diaCompareText, diaMostValue);
			diaCompareText.setText(statusLabel);
			if (statusLabel.equals(higherLabel)) {
				diaMostValueText.setTextColor(redColor);
			} else {
				diaMostValueText.setTextColor(greenColor);
			}
			diaMostValueText.setText(formatValue(diaMostValue, 0));
			if (diaMostValue > 0) {
				diaCompareText.setVisibility(View.VISIBLE);
			} else {
				diaCompareText.setVisibility(View.INVISIBLE);
			}

			statusLabel = combinedStatusLabel(aveCompareText, aveSysValue,
					aveDiaValue);
			aveCompareText.setText(statusLabel);
			if (statusLabel.equals(higherLabel)) {
				aveValueText.setTextColor(redColor);
			} else {
				aveValueText.setTextColor(greenColor);
			}
			aveValueText
					.setText(formatValue(aveSysValue, 0) + "/" + formatValue(aveDiaValue, 0));
			// The label shows only when both averages are positive.
			if (aveSysValue > 0 && aveDiaValue > 0) {
				aveCompareText.setVisibility(View.VISIBLE);
			} else {
				aveCompareText.setVisibility(View.INVISIBLE);
			}

			statusLabel = levelLabel(chaCompareText, chaValue);
			chaCompareText.setText(statusLabel);
			// Only "more" (a gap above 60) turns the value red. "less" stays green.
			if (statusLabel.equals(moreLabel)) {
				chaValueText.setTextColor(redColor);
			} else {
				chaValueText.setTextColor(greenColor);
			}
			chaValueText.setText(formatValue(chaValue, 0));
			// A gap of 0 or below, as with no readings, hides the label.
			if (chaValue > 0) {
				chaCompareText.setVisibility(View.VISIBLE);
			} else {
				chaCompareText.setVisibility(View.INVISIBLE);
			}
           

		}

	}
}
