/*
 * Shows blood-pressure charts for two users of one device, user 1 ("father") and user 2
 * ("mother"), each with a systolic and a diastolic series. On create, the launching intent's user
 * and device extras are copied into the session singletons, and the panels are wired so taps open
 * a detail screen or a result list. On each resume, downloadBpDataNow is called once per user
 * index, and its callbacks start FatherDataTask or MotherDataTask. Each task queries locally
 * stored records off the main thread, builds a CoordinateData, and gives it to the chart in
 * onPostExecute. A separate response override parses cloud JSON, replaces the stored records and
 * rebuilds one panel's chart data. The chart data fields are shared between these paths, and the
 * click handlers read them.
 */
package com.ellelor.bpm1_plugin.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.control.BpMeasureResultControl;
import app.device.DeviceService;
import app.dialog2.ProgressDialog2;
import app.measure.data.BpMeasureResultLogic;

import base.ihealth.library.cloud.BaseRequest;

import bpm.ResultCallback;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.discover.DisCoverActivity;
import com.ellelor.bpm1_plugin.activity.result.ResultListActivity;
import com.ellelor.bpm1_plugin.activity.setting.SettingActivity;
import com.ellelor.bpm1_plugin.aijiakang.comm.ResultsACoordinate;
import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.request.down.BPData;
import com.ellelor.bpm1_plugin.request.down.Data_Request_BPData;
import com.mi.iot.common.instance.Device;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import common.AppLog;
import resourceids.ColorIds;
import common.JsonParser;
import resourceids.LayoutIds;
import resourceids.ViewIds;

import model.result.BpLevelItem;
import model.result.CoordinateData;

import session.UserSession;

import entity.BpDataItem;

import log.Logger2;

import app.data.model.CloudBpData;

import ui.ScreenAdapter;

import app.device.session.BpDataConverter;
import session.DeviceSession;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it can be reached without a reference to this activity; it is reassigned from the
     * asset on every onCreate.
     */
    public static Typeface fontTypeface;

    /**
     * The two chart views; each is clickable and receives its CoordinateData through setData.
     */
    private ResultsACoordinate fatherChart, motherChart;
    private CoordinateData fatherChartData, motherChartData;
    /**
     * Series lists hold index 0 for systolic values and index 1 for diastolic values, one item per
     * record.
     */
    private ArrayList<ArrayList<BpLevelItem>> fatherChartSeries = null;
    private ArrayList<ArrayList<BpLevelItem>> motherChartSeries = null;
    /**
     * Records behind each chart, written by the load methods and by the response handler.
     */
    ArrayList<BpDataItem> fatherBpDataList;
    ArrayList<BpDataItem> motherBpDataList;
    private String userName, userToken;
    /**
     * Stays 0 when the launching intent carries no User_Id extra.
     */
    private int userId = 0;
    private String deviceDid, deviceMac;

    private ProgressDialog2 loadingDialog;

    private String deviceType;
    /**
     * Starts true and is overwritten in readIntentExtras. It decides the panel titles, whether
     * onResume draws local data first, and whether the loading dialog is shown.
     */
    public static boolean isBpm1Device = true;
    private FrameLayout fatherFrame, motherFrame;
    private ImageView settingButton, infoButton;
    /**
     * Set in onCreate and checked by the tasks' onPostExecute before they touch the charts.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        context = this;
        // Must run before initViews, because initViews reads isBpm1Device to choose the panel
        // titles.
        readIntentExtras();
        initViews();
        loadFontTypeface();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("User_Name");
        userToken = intent.getStringExtra("User_Token");
        userId = intent.getIntExtra("User_Id", 0);
        deviceDid = intent.getStringExtra("Device_Did");
        deviceMac = intent.getStringExtra("Device_Mac");
        deviceType = intent.getStringExtra("Device_Type");

        UserSession.getInstance().saveUserName(this, userName);
        UserSession.getInstance().saveUserToken(this, userToken);
        UserSession.getInstance().saveUserId(this, userId);
        UserSession.getInstance().saveDeviceDid(this, deviceDid);
        UserSession.getInstance().saveDeviceMac(this, deviceMac);

        // The Device_Type extra is required: if it is absent, deviceType is null and contains
        // throws before the session fields below are set.
        isBpm1Device = deviceType.contains("BPM1");

        DeviceSession.getInstance().deviceDid = deviceDid;
        DeviceSession.getInstance().deviceType = deviceType;
        // The cast assumes the Device extra is a Device parcelable.
        DeviceSession.getInstance().device = (Device) intent.getParcelableExtra("Device");
    }

    private void initViews() {
        // Devices that are not BPM1 keep the two panels but retitle them as blood pressure for
        // user 1 and user 2.
        if (!isBpm1Device) {
            FontTextView fatherTitle = (FontTextView) findViewById(ViewIds.fatherTitle);
            FontTextView motherTitle = (FontTextView) findViewById(ViewIds.motherTitle);
            fatherTitle.setText("用户1的血压");
            motherTitle.setText("用户2的血压");
        }
        ScreenAdapter.adapt(fatherFrame = (FrameLayout) findViewById(ViewIds.fatherFrame));
        // The frame only opens the detail screen once the chart data has at least one date, so
        // taps before loading, or on an empty history, do nothing.
        fatherFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fatherChartData == null || fatherChartData.getDates().size() == 0) {
                    return;
                }
                openDataDetail(1, fatherChartData);
            }
        });
        ScreenAdapter.adapt(motherFrame = (FrameLayout) findViewById(ViewIds.motherFrame));
        motherFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motherChartData == null || motherChartData.getDates().size() == 0) {
                    return;
                }
                openDataDetail(2, motherChartData);
            }
        });
        ScreenAdapter.adapt(fatherChart = (ResultsACoordinate) findViewById(ViewIds.fatherChart));
        // Tapping the chart itself opens the result list for user index 1, guarded the same way as
        // the frame.
        fatherChart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (fatherChartData == null || fatherChartData.getDates().size() == 0) {
                    return;
                }
                openResultList(1);
            }
        });
        ScreenAdapter.adapt(motherChart = (ResultsACoordinate) findViewById(ViewIds.motherChart));
        motherChart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (motherChartData == null || motherChartData.getDates().size() == 0) {
                    return;
                }
                openResultList(2);
            }
        });
        settingButton = (ImageView) findViewById(ViewIds.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(MainActivity.this, SettingActivity.class);
            }
        });
        infoButton = (ImageView) findViewById(ViewIds.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The info button closes this screen through the base activity's animated finish.
                finishWithAnimation();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // BPM1 devices draw stored data right away with a retry count of 0, which means a single
        // local query. The download below then triggers a second redraw.
        if (isBpm1Device) {
            new FatherDataTask(0).execute();
            new MotherDataTask(0).execute();
        }
        downloadBpData();
    }

    private void loadFontTypeface() {
        fontTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/FZLTHJW.TTF");
    }

    public void sendRequest(BaseRequest request, String path, String params, ResultCallback callback,
            int requestCode) {
        sendRequest(request, path, params);
    }

    private void downloadBpData() {
        // Dismisses the dialog left over from an earlier resume before replacing it, so at most
        // one is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog2(this);
        // Only devices that are not BPM1 show the dialog, and pendingRequests goes back to 2 for
        // the two expected completions.
        if (!isBpm1Device) {
            loadingDialog.show();
            pendingRequests = 2;
        }
        DeviceService.getInstance();
        // The third argument is the user index, 1 here and 2 in the second call, and it matches
        // the index passed to queryLocalRecords for each panel.
        BpMeasureResultControl.getInstance().downloadBpDataNow(
                1, context, 1, deviceDid, 0L, 20,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        AppLog.debug("MainActivity", "下载父亲BPM1血压数据成功");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        // The success string is parsed as an integer and used as the task's retry
                        // count. For example, "3" allows up to three more local queries 200 ms
                        // apart. A non-numeric string makes Integer.valueOf throw.
                        new FatherDataTask(Integer.valueOf(result)).execute();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.debug("MainActivity", "下载父亲BPM1血压数据失败");
                        // When the download fails, whatever is already stored is still drawn,
                        // using one local query.
                        new FatherDataTask(0).execute();
                    }
                });
        BpMeasureResultControl.getInstance().downloadBpDataNow(
                1, context, 2, deviceDid, 0L, 20,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.debug("MainActivity", "下载母亲BPM1血压数据成功");
                        // Same as the user 1 success path, but for user index 2 and the mother
                        // chart.
                        new MotherDataTask(Integer.valueOf(result)).execute();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.debug("MainActivity", "下载母亲BPM1血压数据失败");
                        new MotherDataTask(0).execute();
                    }
                });
    }

    /**
     * The whole CoordinateData travels as an intent extra, so the detail screen receives the same
     * series and dates shown here.
     */
    private void openDataDetail(int userId, CoordinateData data) {
        Intent intent = new Intent(MainActivity.this, DisCoverActivity.class);
        intent.putExtra("User_ID", userId);
        intent.putExtra("User_Data", data);
        startActivity(intent);
    }

    /**
     * The result list gets the user index plus the device did and type, and it is left to re-query
     * records itself.
     */
    private void openResultList(int userId) {
        Intent intent = new Intent(MainActivity.this, ResultListActivity.class);
        intent.putExtra("selectedUserId", userId);
        intent.putExtra("intent_did", deviceDid);
        intent.putExtra("intent_device_type", deviceType);
        startActivity(intent);
    }

    /**
     * Runs loadFatherBpData on a background thread, then pushes the result into the chart on the
     * main thread.
     */
    private class FatherDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * How many extra local queries loadFatherBpData may make while it still finds no records.
         */
        private int retryCount;

        public FatherDataTask(int retryCount) {
            this.retryCount = retryCount;
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadFatherBpData(retryCount);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips the chart update when no context is set.
            if (context == null) {
                return;
            }
            fatherChart.setClickable(true);
            // fatherChartData was written on the background thread in doInBackground, and
            // onPostExecute reads it afterwards on the main thread.
            fatherChart.setData(fatherChartData);
        }

    }

    // Outstanding requests; the loading dialog closes when this reaches zero
    int pendingRequests = 2;

    /**
     * Counts down completed requests and closes the dialog exactly when the count reaches zero.
     * Starting from 2, the first call leaves 1 and the second dismisses. Extra calls push the
     * count below zero, where it stays until downloadBpData resets it.
     */
    private void onRequestFinished2() {
        if (--pendingRequests == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A failed request still counts toward closing the dialog, and both panels fall back to stored
     * records with a single query each.
     */
    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        Logger2.log("MainActivity", request.toString());
        onRequestFinished2();
        new FatherDataTask(0).execute();
        new MotherDataTask(0).execute();
    }

    @Override
    protected void onRequestResponse(final Request request, Response response) {
        super.onRequestResponse(request, response);
        try {
            // The body is read once into s, which is logged and then parsed.
            String s = response.body().string();
            Logger2.log("MainActivity", s);
            Data_Request_BPData result = JsonParser.getGson().fromJson(s, Data_Request_BPData.class);
            // Only code "2000" with a non-empty value list is processed. Any other valid response
            // draws nothing but is still counted after the try block.
            if (result != null && ("2000").equals(result.iHCode) && result.iHValue.size() > 0) {
                // Stored records for the session's user id and account id are deleted before the
                // downloaded ones are saved, so the local store ends up holding only this
                // download.
                new BpMeasureResultLogic(context)
                        .deleteByDeviceAndUser(String.valueOf(UserSession.getInstance().getUserId(context)),
                                String.valueOf(UserSession.getInstance().getAccountId(context)));
                // Each record overwrites selectedUserId, so the last record's index decides which
                // panel gets the whole list. For example, indices 2, 2, 1 all go to the father
                // panel.
                int selectedUserId = 1;
                ArrayList<BpDataItem> bpDataItemList = new ArrayList<BpDataItem>();
                for (BPData.BpdataBean data : result.iHValue.get(0).getBpdata()) {
                    CloudBpData record = BpDataConverter.fromBean(data);
                    selectedUserId = record.getUserIndex();
                    bpDataItemList.add(BpMeasureResultControl.getInstance().convertToRecord(
                            data.getDeviceId(), UserSession.getInstance().getAccountId(context), record));
                }
                // Records are saved in download order, and the reverse that follows changes only
                // the order in which the chart shows them.
                BpMeasureResultControl.getInstance().saveBpRecords(context, bpDataItemList,
                        new ArrayList<>());
                Collections.reverse(bpDataItemList);
                if (selectedUserId == 1) {
                    fatherBpDataList = bpDataItemList;
                    fatherChartSeries = new ArrayList<ArrayList<BpLevelItem>>();
                    ArrayList<BpLevelItem> series1 = new ArrayList<BpLevelItem>();
                    ArrayList<BpLevelItem> series2 = new ArrayList<BpLevelItem>();
                    int color1 = getResources().getColor(ColorIds.systolic);
                    int color2 = getResources().getColor(ColorIds.diastolic);
                    // Builds the series the same way loadFatherBpData does; the (int) cast drops
                    // any fractional part of each reading.
                    for (int i = 0; i < fatherBpDataList.size(); i++) {
                        series1.add(new BpLevelItem((int) fatherBpDataList.get(i).getSystolic(), false,
                                color1));
                        series2.add(new BpLevelItem((int) fatherBpDataList.get(i).getDiastolic(), false,
                                color2));
                    }
                    ArrayList<String> dates = BpDataConverter.getDateLabels(fatherBpDataList, false, context);
                    fatherChartSeries.add(series1);
                    fatherChartSeries.add(series2);
                    fatherChartData = new CoordinateData(false, fatherChartSeries, dates);
                    // The chart is updated through runOnUiThread, so the view is only touched on
                    // the main thread.
                    MainActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            fatherChart.setClickable(true);
                            fatherChart.setData(fatherChartData);
                        }
                    });
                } else {
                    // Same construction as the father branch, stored in the mother fields and
                    // drawn on the mother chart.
                    motherBpDataList = bpDataItemList;
                    motherChartSeries = new ArrayList<ArrayList<BpLevelItem>>();
                    ArrayList<BpLevelItem> series1 = new ArrayList<BpLevelItem>();
                    ArrayList<BpLevelItem> series2 = new ArrayList<BpLevelItem>();
                    int color1 = getResources().getColor(ColorIds.systolic);
                    int color2 = getResources().getColor(ColorIds.diastolic);
                    for (int i = 0; i < motherBpDataList.size(); i++) {
                        series1.add(new BpLevelItem((int) motherBpDataList.get(i).getSystolic(), false,
                                color1));
                        series2.add(new BpLevelItem((int) motherBpDataList.get(i).getDiastolic(), false,
                                color2));
                    }
                    ArrayList<String> dates = BpDataConverter.getDateLabels(motherBpDataList, false, context);
                    motherChartSeries.add(series1);
                    motherChartSeries.add(series2);
                    motherChartData = new CoordinateData(false, motherChartSeries, dates);
                    MainActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            motherChart.setClickable(true);
                            motherChart.setData(motherChartData);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse error or a failed body read, is handled as a
            // failure. That reloads both panels from stored data and counts the request.
            e.printStackTrace();
            onRequestFailure(request);
            // Returning here stops the request from being counted a second time after
            // onRequestFailure has already counted it.
            return;
        }
        // Runs after a success; the fallback in the catch already counts the request.
        onRequestFinished2();
    }

    /**
     * Mirror of FatherDataTask for user index 2: it loads in the background and draws on the main
     * thread.
     */
    private class MotherDataTask extends AsyncTask<Void, Void, Void> {

        private int retryCount;

        public MotherDataTask(int retryCount) {
            this.retryCount = retryCount;
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadMotherBpData(retryCount);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (context == null) {
                return;
            }
            motherChart.setClickable(true);
            motherChart.setData(motherChartData);
        }

    }

    /**
     * Runs on a background thread. If the query for user index 2 comes back empty and retries
     * remain, it sleeps 200 ms and recurses with one fewer retry. It stops early once data appears
     * or the activity is destroyed. For example, retryCount 2 with nothing stored makes three
     * queries and sleeps 400 ms in total.
     */
    private void loadMotherBpData(int retryCount) {
        motherBpDataList = BpMeasureResultControl.getInstance().queryLocalRecords(context,
                deviceDid, 2, "20", 0L);
        AppLog.debug("MainActivity", "motherBpDataList size = " + motherBpDataList.size());
        // Query again while nothing is stored locally yet
        if (retryCount > 0 && motherBpDataList.size() == 0 && !isDestroyed()) {
            SystemClock.sleep(200);
            loadMotherBpData(retryCount - 1);
            return;
        }
        // Reverses the queried records so the chart shows them in the opposite of the order the
        // query returned.
        Collections.reverse(motherBpDataList);
        motherChartSeries = new ArrayList<ArrayList<BpLevelItem>>();
        ArrayList<BpLevelItem> series1 = new ArrayList<BpLevelItem>();
        ArrayList<BpLevelItem> series2 = new ArrayList<BpLevelItem>();
        // Colors come from resources, giving every systolic point one color and every diastolic
        // point another.
        int color1 = getResources().getColor(ColorIds.systolic);
        int color2 = getResources().getColor(ColorIds.diastolic);
        for (int i = 0; i < motherBpDataList.size(); i++) {
            series1.add(new BpLevelItem((int) motherBpDataList.get(i).getSystolic(), false, color1));
            series2.add(new BpLevelItem((int) motherBpDataList.get(i).getDiastolic(), false, color2));
        }
        // One date label per record, in the same order as the two series, so the labels line up
        // with the points.
        ArrayList<String> dates = BpDataConverter.getDateLabels(motherBpDataList, false, context);
        motherChartSeries.add(series1);
        motherChartSeries.add(series2);
        // Publishing the new object only at the end means readers see either the previous chart
        // data or the completed new data.
        motherChartData = new CoordinateData(false, motherChartSeries, dates);
    }

    /**
     * Same query, retry and build steps as loadMotherBpData, using user index 1 and writing the
     * father fields.
     */
    private void loadFatherBpData(int retryCount) {
        fatherBpDataList = BpMeasureResultControl.getInstance().queryLocalRecords(context,
                deviceDid, 1, "20", 0L);
        AppLog.debug("MainActivity", "fatherBpDataList size = " + fatherBpDataList.size());
        // Query again while nothing is stored locally yet
        if (retryCount > 0 && fatherBpDataList.size() == 0 && !isDestroyed()) {
            SystemClock.sleep(200);
            loadFatherBpData(retryCount - 1);
            return;
        }
        // Done after the retry loop, so only the final query's list is reversed and charted.
        Collections.reverse(fatherBpDataList);
        fatherChartSeries = new ArrayList<ArrayList<BpLevelItem>>();
        ArrayList<BpLevelItem> series1 = new ArrayList<BpLevelItem>();
        ArrayList<BpLevelItem> series2 = new ArrayList<BpLevelItem>();
        int color1 = getResources().getColor(ColorIds.systolic);
        int color2 = getResources().getColor(ColorIds.diastolic);
        for (int i = 0; i < fatherBpDataList.size(); i++) {
            series1.add(new BpLevelItem((int) fatherBpDataList.get(i).getSystolic(), false, color1));
            series2.add(new BpLevelItem((int) fatherBpDataList.get(i).getDiastolic(), false, color2));
        }
        ArrayList<String> dates = BpDataConverter.getDateLabels(fatherBpDataList, false, context);
        fatherChartSeries.add(series1);
        fatherChartSeries.add(series2);
        // The same constant false passed to getDateLabels is also passed here, exactly as on the
        // mother side.
        fatherChartData = new CoordinateData(false, fatherChartSeries, dates);
    }
}
