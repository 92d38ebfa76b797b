/*
 * Home screen that charts the stored blood pressure records of members 1 and 2 (father and
 * mother), each as a systolic and a diastolic line. On create it copies user and device values
 * from the launch intent into UserManager and sets the shared isBpm1Device flag. Each resume asks
 * BpDataManager to download both members' records, and every download callback starts a background
 * task that reads the local records, builds chart data and hands it to the matching
 * ResultsACoordinate on the UI thread. onResponse instead saves and charts a server reply
 * directly, while pendingLoads counts finished replies to close the loading dialog.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.android.app.log.LogUtil;
import base.ihealth.library.cloud.BaseRequest;

import com.health.plugin.GsonProvider;
import com.health.plugin.Logger;
import com.health.plugin.R;
import com.health.plugin.chart.model.BpChartData;
import com.health.plugin.chart.model.ChartPoint;
import com.health.plugin.user.UserManager;
import com.health.plugin.data.model.BpRecord;
import com.health.plugin.service.ReminderCallback;
import com.health.plugin.service.bp.BpDataManager;
import com.health.plugin.service.store.BpDataSaver;
import com.health.plugin.convert.BpConverter;
import com.health.sdk.core.SdkInit;
import com.health.sdk.data.model.BpMeasure;

import com.ellelor.bpm1_plugin.aijiakang.comm.ResultsACoordinate;
import ui.ViewStyler;
import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.request.down.BPData;
import com.ellelor.bpm1_plugin.request.down.Data_Request_BPData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MainActivity extends BaseActivity {
	
	/**
	 * Static so other screens such as HelpWebviewActivity can read it; rewritten on every onCreate
	 * from the Device_Type extra.
	 */
	public static boolean isBpm1Device = true;
	
	private FrameLayout fatherDiscoverMore;
	private FrameLayout motherDiscoverMore;
	private Context context;
	
	private ResultsACoordinate fatherCoordinate;
	private ResultsACoordinate motherCoordinate;
	
	private BpChartData fatherChartData;
	private BpChartData motherChartData;
	
	/**
	 * After a load, index 0 holds the systolic points and index 1 the diastolic points, one per
	 * record.
	 */
	private ArrayList<ArrayList<ChartPoint>> fatherChartLines = null;
	private ArrayList<ArrayList<ChartPoint>> motherChartLines = null;
	/**
	 * Null until the first load; the click handlers treat null or empty as no data and ignore the
	 * tap.
	 */
	ArrayList<BpRecord> fatherBpList;
	ArrayList<BpRecord> motherBpList;
	
	public static Typeface typeface;
	
	private ImageView settingButton;
	private ImageView returnButton;
	private LoadingDialog loadingDialog;
	
	/**
	 * Must run before bindViews, which reads isBpm1Device to relabel the headers. The Device_Type
	 * extra is required, since a missing one gives null and the equals call throws; a missing
	 * User_Id is stored as 0.
	 */
	private void readUserFromIntent() {
		Intent intent = getIntent();
		
		UserManager.getInstance().setUserName(this, intent.getStringExtra("User_Name"));
		UserManager.getInstance().setUserToken(this, intent.getStringExtra("User_Token"));
		UserManager.getInstance().setUserId(this, intent.getIntExtra("User_Id", 0));
		UserManager.getInstance().setDeviceDid(this, intent.getStringExtra("Device_Did"));
		UserManager.getInstance().setDeviceMac(this, intent.getStringExtra("Device_Mac"));
		if (intent.getStringExtra("Device_Type").equals("BPM1")) {
			isBpm1Device = true;
		} else {
			isBpm1Device = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plugin);
		
		context = this;
		
		readUserFromIntent();
		
		bindViews();
		
		loadFont();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// With the flag set, local records are charted at once with count 0, before the downloads
		// below finish and trigger a second load.
		if (isBpm1Device) {
			new LoadFatherBpTask(0).execute();
			new LoadMotherBpTask(0).execute();
		}
		
		loadBpData();
		
	}
	
	/**
	 * Starts at 2, one per member, and loadBpData resets it to 2 only when it shows the dialog.
	 * Example: two replies take it 2 to 1 to 0 and the dialog closes on the second; a third reply
	 * makes it -1 and closes nothing.
	 */
	int pendingLoads = 2;
	//每一次请求数据返回时调用，无论是请求成功了还是失败了
	//pendingLoads控制，当全部的数据都请求完成（父母的两组数据都请求完成）了，则将等待动画消失掉
	private void onDataLoaded() {
		pendingLoads--;
		if (pendingLoads == 0) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	private void loadBpData() {
		// Closes a dialog left from an earlier resume before the reference is replaced, so the old
		// one cannot stay on screen unreachable.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(this);
		// The dialog is shown only when the flag is false; otherwise it exists but stays hidden,
		// and the isShowing checks in the callbacks skip it.
		if (!isBpm1Device) {
			loadingDialog.show();
			pendingLoads = 2;
		}
		
		SdkInit.init();
		
		// The third argument, 1 here and 2 in the second call, matches the member value later
		// passed to loadBpRecords for the same chart.
		BpDataManager.getInstance().downloadBpData( 1, context, 1, UserManager.getInstance().getUserId(context), 0L, 20, new ReminderCallback() {
					
					@Override
					public void onSuccess(String downloadedCount) {
						Logger.log("MainActivity","下载父亲BPM1血压数据成功");
						
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						// The success value is the count as text; Integer.valueOf throws
						// NumberFormatException if it is not a number. A count above 0 lets the
						// task retry the local read once if it finds nothing.
						new LoadFatherBpTask( Integer.valueOf(downloadedCount)).execute();
					}
					
					@Override
					public void onFailure(String errCode, String errContent) {
						
						//提示对话框应该消失了
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						Logger.log("MainActivity","下载父亲BPM1血压数据失败");
						// On failure the records already stored are still charted, with count 0 so
						// no retry read happens.
						new LoadFatherBpTask(0).execute();
					}
				});
		
		BpDataManager.getInstance().downloadBpData( 1, context, 2, UserManager.getInstance().getUserId(context), 0L, 20, new ReminderCallback() {
					
					@Override
					public void onSuccess(String downloadedCount) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						Logger.log("MainActivity","下载母亲BPM1血压数据成功");
						new LoadMotherBpTask( Integer.valueOf(downloadedCount)).execute();
					}
					
					@Override
					public void onFailure(String errCode, String errContent) {
						//提示对话框应该消失了
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						Logger.log("MainActivity","下载母亲BPM1血压数据失败");
						new LoadMotherBpTask(0).execute();
					}
				});
		
	}
	
	private void loadFont()
	{
		typeface = Typeface.createFromAsset(getAssets(), "fonts/FZLTHJW.TTF");
	}
	
	private void bindViews(){
		
		// Relies on readUserFromIntent having set the flag; for other device types the two headers
		// get generic user labels.
		if (!isBpm1Device) {
			FontTextView header1 = (FontTextView) findViewById(R.id.ftv_father);
			FontTextView header2 = (FontTextView) findViewById(R.id.ftv_mother);
			header1.setText("用户1的血压");
			header2.setText("用户2的血压");
		}
		
		fatherDiscoverMore = (FrameLayout) findViewById(R.id.host_results_father_discover_more_plugin);
		ViewStyler.style(fatherDiscoverMore);
		fatherDiscoverMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果fatherBpList 中没有数据，直接返回
				if (fatherBpList == null || fatherBpList.size() == 0)
				{
					return;
				}
				
				// DisCoverActivity receives the member as User_ID, while ResultListActivity below
				// receives it as selectedUserId.
				Intent intent = new Intent(MainActivity.this, DisCoverActivity.class);
				intent.putExtra("User_ID", 1);
				startActivity(intent);
			}
		});
		
		motherDiscoverMore = (FrameLayout) findViewById(R.id.host_results_mother_discover_more_plugin);
		ViewStyler.style(motherDiscoverMore);
		motherDiscoverMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (motherBpList == null || motherBpList.size() == 0)
				{
					return;
				}
				
				Intent intent = new Intent(MainActivity.this, DisCoverActivity.class);
				intent.putExtra("User_ID", 2);
				startActivity(intent);
			}
		});
		fatherCoordinate = (ResultsACoordinate) findViewById(R.id.host_results_father_bp_coordinate_plugin);
		ViewStyler.style(fatherCoordinate);
		fatherCoordinate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果fatherBpList 中没有数据，直接返回
				if (fatherBpList == null || fatherBpList.size() == 0)
				{
					return;
				}
				Intent intent = new Intent(MainActivity.this, ResultListActivity.class);
				intent.putExtra("selectedUserId", 1);
				startActivity(intent);
			}
		});
		motherCoordinate = (ResultsACoordinate) findViewById(R.id.host_results_mother_bp_coordinate_plugin);
		ViewStyler.style(motherCoordinate);
		motherCoordinate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (motherBpList == null || motherBpList.size() == 0)
				{
					return;
				}
				Intent intent = new Intent(MainActivity.this, ResultListActivity.class);
				intent.putExtra("selectedUserId", 2);
				startActivity(intent);
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.textview_title_plugin);
		
		settingButton = (ImageView) findViewById(R.id.setting_plugin);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MainActivity.this, SettingActivity.class);
			}
		});
		
		returnButton = (ImageView) findViewById(R.id.image_return_plugin);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		
	}
	
	private void loadFatherBpData(int downloadedCount) {
		
		// Runs on a background thread from LoadFatherBpTask and reads the member-1 records stored
		// for the current user.
		fatherBpList = BpDataManager.getInstance().loadBpRecords( context, UserManager.getInstance().getUserId(context), 1, "20", 0L);
		
		Logger.log("MainActivity", "fatherBpDataList size = "+fatherBpList.size());
		/**
		 * 当已经下载了血压数据但是本地还没有存储数据时候再次请求数据
		 */
		if (downloadedCount>0 && fatherBpList.size()==0) {
			loadFatherBpData(0);
			return;
		}
				
		
		// Reversed so the chart and labels run in the opposite order to the one loadBpRecords
		// returns.
		Collections.reverse(fatherBpList);
		fatherChartLines = new ArrayList<ArrayList<ChartPoint>>();
		
		// At collects systolic and Ab diastolic values, truncated to int, one point each per
		// record, so both lines and the label list have equal length.
		ArrayList<ChartPoint> At = new ArrayList<ChartPoint>();
		ArrayList<ChartPoint> Ab = new ArrayList<ChartPoint>();
		int color1 = getResources().getColor(R.color.sys_linecolor_plugin);
		int color2 = getResources().getColor(R.color.dia_linecolor_plugin);
		for (int i =0;i<fatherBpList.size();i++)
		{
			At.add(new ChartPoint((int)fatherBpList.get(i).getSys(), false, color1));
			Ab.add(new ChartPoint((int)fatherBpList.get(i).getDia(), false, color2));
		}
		ArrayList<String> days = buildTimeLabels(fatherBpList,false);
		
		fatherChartLines.add(At);
		fatherChartLines.add(Ab);
		// Written on the background thread and read by onPostExecute on the UI thread, which only
		// runs after doInBackground returns.
		fatherChartData = new BpChartData(false, fatherChartLines, days);
		
	}
	
	private void loadMotherBpData(int downloadedCount) {
		
		motherBpList = BpDataManager.getInstance().loadBpRecords( context, UserManager.getInstance().getUserId(context), 2, "20", 0L);
		/**
		 * 当已经下载了血压数据但是本地还没有存储数据时候再次请求数据
		 */
		Logger.log("MainActivity", "motherBpDataList size = " + motherBpList.size());
		// Same single retry as the member-1 path.
		if (downloadedCount>0 && motherBpList.size()==0 ) {
			loadMotherBpData(0);
			return;
		}
				
		Collections.reverse(motherBpList);
		motherChartLines = new ArrayList<ArrayList<ChartPoint>>();
		ArrayList<ChartPoint> At = new ArrayList<ChartPoint>();
		ArrayList<ChartPoint> Ab = new ArrayList<ChartPoint>();
		int color1 = getResources().getColor(R.color.sys_linecolor_plugin);
		int color2 = getResources().getColor(R.color.dia_linecolor_plugin);
	
		for (int i=0;i<motherBpList.size();i++)
		{
			At.add(new ChartPoint((int)motherBpList.get(i).getSys(), false, color1));
			Ab.add(new ChartPoint((int)motherBpList.get(i).getDia(), false, color2));
		}
		ArrayList<String> days = buildTimeLabels(motherBpList,false);
		motherChartLines.add(At);
		motherChartLines.add(Ab);
		motherChartData = new BpChartData(false, motherChartLines, days);
		
	}
	
	/**
	 * @param needDay
	 *            显示日期
	 */
	private ArrayList<String> buildTimeLabels(
			ArrayList<BpRecord> BpDataList, boolean needDay) {
		// One label per record; the initial capacity of 9 only presizes the list.
		ArrayList<String> days = new ArrayList<String>(9);
		
		for (int i=0;i<BpDataList.size();i++)
		{
			// Only the first and last points get a month-and-day label built from string
			// resources. Example with needDay false: 4 records give [label, "", "", label]; 1
			// record gives one label because index 0 is also the last; an empty list gives an
			// empty list.
			if ((i==0) || (i==(BpDataList.size()-1)))
			{
				// Timestamps are in seconds; multiplying by 1000L keeps the arithmetic in long.
				// Calendar.MONTH is zero-based, hence the +1.
				long millis = BpDataList.get(i).getTimestamp()*1000L;
				Logger.log("MainActivity", "millis = "+millis);
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(millis);
				int month = cl.get(Calendar.MONTH) + 1;
				int day = cl.get(Calendar.DAY_OF_MONTH);
				String timeString = month + getString(R.string.month_plugin) + day + getString(R.string.day_plugin); 
				
				days.add(timeString);
				
			}else{
				if (needDay)
				{
					long millis = BpDataList.get(i).getTimestamp()*1000L;
					Logger.log("MainActivity", "millis = "+millis);
					Calendar cl = Calendar.getInstance();
					cl.setTimeInMillis(millis);
					int month = cl.get(Calendar.MONTH) + 1;
					int day = cl.get(Calendar.DAY_OF_MONTH);
					// Inner points get a label only when needDay is true, in a short month.day
					// form such as 3.14.
					String timeString =month +"."+day; 
					days.add(timeString);
					
				}else{
					days.add("");
				}
			}
		}
		
		return days;
	}
		
	public void requestBpData( BaseRequest request, String did, String measure_ID, final ReminderCallback callback, final int downloadedCount) {
	
		// Forwards only the request, did and measure id to BaseActivity.sendRequest.
		sendRequest(request, did, measure_ID); 
	}
	
	/**
	 * 当血压返回数据时候，保存数据
	 */
	@Override
	protected void onResponse(Request request, Response response) {
		super.onResponse(request, response);
		
		try {
			// The body is read once as a string; an exception from reading, parsing or saving goes
			// to the catch block below.
			String json = response.body().string();
			LogUtil.e("MainActivity", json);
			/*
			 * 获取数据
			 */
			Data_Request_BPData bpData = GsonProvider.getGson().fromJson(json, Data_Request_BPData.class);
			
			// Records are saved and charted only when the code matches and iHValue has an entry;
			// other replies still count as loaded below but change no chart.
			if (bpData != null && "2000".equals(bpData.iHCode) && bpData.iHValue.size() > 0) {
				
				new BpDataSaver(context).markSynced(String.valueOf(UserManager.getInstance().getUserId(context)), String.valueOf(UserManager.getInstance().getMemberId(context)));
				
				ArrayList<BpRecord> bpRecords = new ArrayList<BpRecord>();
				int memberType = 1;
				/*
				 * 遍历每条血压记录
				 */
				for (BPData.BpdataBean bpMeasureData : bpData.iHValue.get(0).getBpdata()) {
					
					BpMeasure bpMeasure = BpConverter.convert(bpMeasureData);
					// The member type of the last record decides which chart receives the whole
					// list; an empty list leaves it at 1.
					memberType = bpMeasure.getMemberType();
					bpRecords.add(BpDataManager.getInstance().toBpRecord(bpMeasureData.getDeviceId(), UserManager.getInstance().getMemberId(context), bpMeasure));
				}
				
				// 保存血压记录
				BpDataManager.getInstance().saveBpRecords(context, bpRecords, new ArrayList<String>());
				
				// Reversed after saving, so the save gets the server order and the chart gets the
				// opposite one.
				Collections.reverse(bpRecords);
				if(memberType == 1) {
					fatherBpList = bpRecords;
					fatherChartLines = new ArrayList<ArrayList<ChartPoint>>();
					
					ArrayList<ChartPoint> At = new ArrayList<ChartPoint>();
					ArrayList<ChartPoint> Ab = new ArrayList<ChartPoint>();
					int color1 = getResources().getColor(R.color.sys_linecolor_plugin);
					int color2 = getResources().getColor(R.color.dia_linecolor_plugin);
					for (int i =0;i<fatherBpList.size();i++)
					{
						At.add(new ChartPoint((int)fatherBpList.get(i).getSys(), false, color1));
						Ab.add(new ChartPoint((int)fatherBpList.get(i).getDia(), false, color2));
					}
					ArrayList<String> days = buildTimeLabels(fatherBpList,false);
					
					fatherChartLines.add(At);
					fatherChartLines.add(Ab);
					fatherChartData = new BpChartData(false, fatherChartLines, days);
					// The view changes are posted through runOnUiThread so they run on the UI
					// thread whatever thread delivers the response.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							fatherCoordinate.setClickable(true);
							fatherCoordinate.setChartData(fatherChartData);
						}
					});
				} else {
					motherBpList = bpRecords;
					
					motherChartLines = new ArrayList<ArrayList<ChartPoint>>();
					ArrayList<ChartPoint> At = new ArrayList<ChartPoint>();
					ArrayList<ChartPoint> Ab = new ArrayList<ChartPoint>();
					int color1 = getResources().getColor(R.color.sys_linecolor_plugin);
					int color2 = getResources().getColor(R.color.dia_linecolor_plugin);
				
					for (int i=0;i<motherBpList.size();i++)
					{
						At.add(new ChartPoint((int)motherBpList.get(i).getSys(), false, color1));
						Ab.add(new ChartPoint((int)motherBpList.get(i).getDia(), false, color2));
					}
					ArrayList<String> days = buildTimeLabels(motherBpList,false);
					motherChartLines.add(At);
					motherChartLines.add(Ab);
					motherChartData = new BpChartData(false, motherChartLines, days);
					
					
					runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							motherCoordinate.setClickable(true);
							motherCoordinate.setChartData(motherChartData);
						}
					});


				}
			}
		} catch (Exception e) {
			// Returning here means onDataLoaded runs once, inside onRequestFailed, and is not
			// called a second time below.
			e.printStackTrace();
			onRequestFailed(request);
			return;
		}
		onDataLoaded();
	}
	
	@Override
	protected void onRequestFailed(Request request) {
		super.onRequestFailed(request);
		LogUtil.e("MainActivity", request.toString());
		onDataLoaded();
		// After a failure both members are charted again from local records with count 0, so no
		// retry read happens.
		new LoadFatherBpTask(0).execute();
		new LoadMotherBpTask(0).execute();
	}
	
	private class LoadMotherBpTask extends AsyncTask<Void, Void, Void> {
		
		private int downloadedCount = 0;
		
		public LoadMotherBpTask(int downloadedCount) {
			this.downloadedCount = downloadedCount;
		}
		
		//启动线程，根据传入的参数 downloadedCount 控制是否重新请求数据
		@Override
		protected Void doInBackground(Void... arg0) {
			loadMotherBpData(downloadedCount);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (context == null) {
				return;
			}
			// Runs on the UI thread after loadMotherBpData has finished. The chart becomes
			// clickable even with no records, while the click handler still returns early for an
			// empty list.
			motherCoordinate.setClickable(true);
			motherCoordinate.setChartData(motherChartData);
		}
	}

	private class LoadFatherBpTask extends AsyncTask<Void, Void, Void> {
		
		private int downloadedCount = 0;
		
		public LoadFatherBpTask(int downloadedCount) {
			this.downloadedCount = downloadedCount;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			loadFatherBpData(downloadedCount);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (context == null) {
				return;
			}
			// Same UI-thread handoff as the member-2 task, using the data built by
			// loadFatherBpData.
			fatherCoordinate.setClickable(true);
			fatherCoordinate.setChartData(fatherChartData);
		}
	}
}
