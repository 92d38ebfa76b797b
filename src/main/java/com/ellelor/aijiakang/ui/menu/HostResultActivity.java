/*
 * Shows the current family member's latest blood pressure reading, with pulse, date, a status
 * color and two trend charts built from stored records. onCreate binds the views, then loadData
 * starts UserInfoTask, which reads the current user's id, name and avatar and then chains
 * LatestResultTask to query records, build the chart series and fill the views. A background
 * thread pulls records through BpDataListLogic, and when its callback fires the same task chain
 * runs again. The tasks write shared activity fields off the main thread, and the click handlers
 * read those fields to decide whether a detail screen can open.
 */
package com.ellelor.aijiakang.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;
import com.ellelor.aijiakang.ui.bp3test.ResultListActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.comm.ResultsACoordinate;
import com.miot.service.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.logic.BpDataListLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.chart.WeekSchedule;
import app.chart.Alarm;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.FontLoader;
import app.cloud.SyncDoneCallback;
import appsupport.RegionHelper;
import log.Logger2;
import ui.ViewStyler;

@SuppressLint("ValidFragment")
public class HostResultActivity extends BaseActivity {
    /**
     * Log tag for the Logger2 calls in buildDateLabels and loadBloodPressureData.
     */
    private final String TAG = "HostResultFragment";
    private AppsDeviceParameters appParameters;

    /**
     * userId 0 and resultId "" mean no result is loaded; every click handler that opens a detail
     * screen returns early on either value.
     */
    private int userId=0;
    private String resultId="";

    private String userName = "";
    private String avatarUrl = "";
    private String bpText = "";
    /**
     * 1 selects kPa text and the kPa label; any other value gives integer mmHg text.
     */
    private int unitType = 0;
    /**
     * Index passed to AppUtils.getColorByIndex; it is the record's level, or 6 when there is no
     * record.
     */
    private int statusLevel = 0;
    private String pulseText = "";
    private String dateText = "";
    /**
     * Holds two lists, systolic then diastolic, while pulseSeries holds one pulse list.
     */
    private ArrayList<ArrayList<Alarm>> bpSeries = null;
    private ArrayList<ArrayList<Alarm>> pulseSeries = null;
    private WeekSchedule bpChartData;
    private WeekSchedule pulseChartData;

    private Map<Integer, Long> userTimestamps = new HashMap<Integer, Long>();
    private final long refreshIntervalMillis = 1000 * 60;

    private RelativeLayout bannerLayout;
    private TextView userNameView;
    private ImageView avatarView;
    private TextView dateView;
    private TextView bpValueView;
    private TextView statusLabelView;

    private LinearLayout statusLayout;

    private TextView pulseView;
    private TextView profileNameView;
    private TextView summaryNameView;

    private ResultsACoordinate bpChart;
    private ResultsACoordinate pulseChart;

    private FrameLayout discoverLayout;



    /**
     * Disables the status and chart clicks while loading; only LatestResultTask.onPostExecute
     * turns them back on, so an early return here leaves them disabled.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            statusLayout.setClickable(false);
            bpChart.setClickable(false);
            pulseChart.setClickable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // userId is set here on the worker thread, and the click guards later require it to be
            // above 0.
            userId = ShaPreferLogic.getCurrentUserId(context);
            FamilyMember user = FamilyManager.getInstance().getMemberByUser(context, userId);

            userName = user.getFamilyRemark();
            avatarUrl = user.getHeadImg();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // When context is null the views are left as they are and LatestResultTask is not
            // started.
            if (context == null) {
                return;
            }
            userNameView.setText(userName);

            loadImage2(context, avatarView, avatarUrl);

            profileNameView.setText(userName);
            summaryNameView.setText(userName);

            // Runs only after the user is known, because LatestResultTask queries records by
            // userId.
            new LatestResultTask().execute();
        }
    }

    private class LatestResultTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Read before loadBloodPressureData because that method passes unitType == 1 into the
            // blood pressure WeekSchedule.
            unitType = UnitLogic.getInstance(context).getBpUnit();
            BpRecord bpRecord = loadBloodPressureData();

            if (bpRecord != null) {
                resultId = bpRecord.getBpDataId();
                dateText = DateUtils.formatDateTime(context, bpRecord.getBpMeasureDate());
                unitType = UnitLogic.getInstance(context).getBpUnit();

                // With unit 1, sys and dia each go through AppUtils.mmHgToKPa and are joined with
                // "/"; otherwise the int cast truncates, so sys 120.6 and dia 80.2 give "120/80".
                if (unitType == 1) {
                    // kpa
                    bpText = AppUtils.mmHgToKPa(bpRecord.getSys()) + "/" + AppUtils.mmHgToKPa(bpRecord.getDia());
                } else {
                    bpText = (int) bpRecord.getSys() + "/" + (int) bpRecord.getDia();
                }

                statusLevel = bpRecord.getBpLevel();
                pulseText = "" + bpRecord.getPulse();
            } else {
                // With no record, these placeholders keep the click guards inert, and unitType 0
                // makes onPostExecute show the mmHg label.
                resultId = "";
                dateText = "";
                bpText = "--/--";
                unitType = 0;
                statusLevel = 6;
                pulseText = "--";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (context == null) {
                return;
            }
            // Status color follows statusLevel, so the no-data case uses index 6.
            statusLayout.setBackgroundColor(AppUtils.getColorByIndex(context, statusLevel));

            dateView.setText(dateText);

            bpValueView.setText(bpText);
            if (unitType == 1) {
                statusLabelView.setText(getResources().getString(R.string.status_level_kpa));
            } else {
                statusLabelView.setText(getResources().getString(R.string.status_level_mmhg));
            }

            pulseView.setText(pulseText);

            statusLayout.setClickable(true);
            bpChart.setClickable(true);
            pulseChart.setClickable(true);

            // Both chart objects were built by loadBloodPressureData during doInBackground, so
            // they match the record shown above.
            bpChart.setChartData(bpChartData);
            pulseChart.setChartData(pulseChartData);
        }
    }



    /**
     * initViews must run before loadData, since the tasks write into view fields that initViews
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_result_host);

		initViews();

		loadData();
    }

    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appParameters = (AppsDeviceParameters) context.getApplicationContext();
        // Fonts are loaded before getNumberFont is applied to the value views below, which would
        // otherwise receive a null typeface.
        if (appParameters.getNumberFont() == null) {
            FontLoader.loadFonts(this);
        }

        discoverLayout = (FrameLayout) findViewById(R.id.result_top_layout);
        discoverLayout.setVisibility(View.VISIBLE);
        ViewStyler.applyStyle(discoverLayout);
        discoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisCoverActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.right_out);
            }
        });

        statusLayout = (LinearLayout) findViewById(R.id.status_layout);
        ViewStyler.applyStyle(statusLayout);
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks opening the detail screen until LatestResultTask has stored a record id
                // and a positive user id.
                if (resultId.equals("") || userId <= 0) {
                    return;
                }

                Intent intent = new Intent(context, Act_BP3M_Result.class);
                Bundle bundle = new Bundle();
                // The value 8 in "fromWhichActivity" tells Act_BP3M_Result which screen opened it.
                bundle.putInt("fromWhichActivity", 8);
                bundle.putString("ItemdataId", resultId);
                bundle.putInt("userid", userId);
                intent.putExtras(bundle);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.right_out);
            }
        });

        avatarView = (ImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.username);
        userNameView.setText("");

        dateView = (TextView) findViewById(R.id.date);
        dateView.setText("");

        bpValueView = (TextView) findViewById(R.id.bp3m_result_bp_value);
        bpValueView.setTypeface(appParameters.getNumberFont());
        bpValueView.getPaint().setFakeBoldText(true);
        bpValueView.setText("");

        statusLabelView = (TextView) findViewById(R.id.status_label);
        statusLabelView.setText("");

        pulseView = (TextView) findViewById(R.id.pulse_value);
        pulseView.setTypeface(appParameters.getNumberFont());
        pulseView.getPaint().setFakeBoldText(true);
        pulseView.setText("");

        profileNameView = (TextView) findViewById(R.id.profile_username);
        profileNameView.setText("");

        summaryNameView = (TextView) findViewById(R.id.summary_username);
        summaryNameView.setText("");

        bpChart = (ResultsACoordinate) findViewById(R.id.bp_chart);
        ViewStyler.applyStyle(bpChart);
        bpChart.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Same guard as the status layout, though this handler only needs userId to open
                // the list.
                if (resultId.equals("") || userId <= 0) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, ResultListActivity.class);
                intent.putExtra("selectedUserId", userId); // 用户ID
                // The value 100 marks the blood pressure chart as the source; the pulse chart
                // sends 200.
                intent.putExtra("from", 100);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.right_out);
            }
        });
        pulseChart = (ResultsACoordinate) findViewById(R.id.pulse_chart);
        ViewStyler.applyStyle(pulseChart);
        pulseChart.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (resultId.equals("") || userId <= 0) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, ResultListActivity.class);
                intent.putExtra("selectedUserId", userId); // 用户ID
                intent.putExtra("from", 200);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.right_out);
            }
        });

        // The static flag acts as a one-shot: it is cleared before the result screen starts, and
        // progress and firmwareVersion, passed as the user id and record id, are reset afterwards,
        // so this jump happens only once per set value.
        if (AppsDeviceParameters.hasNetwork) {
            AppsDeviceParameters.hasNetwork = false;
            Intent intent = new Intent(HostResultActivity.this.context, Act_BP3M_Result.class);
            intent.putExtra("fromWhichActivity", 13);
            intent.putExtra("userid", AppsDeviceParameters.progress);
            intent.putExtra("ItemdataId", AppsDeviceParameters.firmwareVersion);
            startActivity(intent);

            // reset
            AppsDeviceParameters.progress = 0;
            AppsDeviceParameters.firmwareVersion = "";
        }
    }

    /**
     * The first UserInfoTask shows locally stored data at once; the pull callback then hides the
     * loading view and starts a second chain whatever the success value is.
     */
    private void loadData() {
        setupBanner();

        new UserInfoTask().execute();

        showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // pullBpData runs on a plain Thread so the activity thread does not wait for the
                // sync.
                BpDataListLogic.getInstance().pullBpData(context, ShaPreferLogic.getCurrentUserId(context), 0L, new SyncDoneCallback(){

                    @Override
                    public void onSyncDone(Boolean success) {
                        hideLoading();

                        new UserInfoTask().execute();
                    }
                });
            }
        }).start();
    }

    private void setupBanner() {
        // The banner view and its listener are set up once; later calls only update its visibility
        // for the region.
        if (bannerLayout == null) {
            bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
            // The empty listener makes the banner take its own clicks.
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // consumes clicks so they do not reach the views below
                }
            });
        }

        if (RegionHelper.isChinaRegion()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns exactly one label per record so labels line up with the chart points. The first and
     * last records get month + title_month + day + title_day, and middle records get "M.D" when
     * shortFormat is set, otherwise "". For dates Mar 5, Mar 6, Mar 9 with shortFormat false that
     * gives a full label, "", and a full label. A single record gets one full label, and an empty
     * list gives an empty result.
     */
    private ArrayList<String> buildDateLabels(ArrayList<BpRecord> bpDataList, boolean shortFormat) {
        // 9 is only the initial capacity; the list grows to the record count.
        ArrayList<String> labels = new ArrayList<String>(9);
        // 仅在开头 末尾显示日期x轴
        // 月.日

        for (int i = 0; i < bpDataList.size(); i++) {
            if (i == 0 || i == bpDataList.size() - 1) {
                // Measure dates are in seconds, so they are multiplied by 1000 for Calendar.
                long millis = bpDataList.get(i).getBpMeasureDate() * 1000L;
                Logger2.d(TAG, "millis = " + millis);

                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(millis);

                // Calendar.MONTH counts from 0, hence the + 1.
                int month = now.get(Calendar.MONTH) + 1;
                int day = now.get(Calendar.DAY_OF_MONTH);

                labels.add(month + context.getString(R.string.title_month) + day + context.getString(R.string.title_day));
            } else {
                if (shortFormat) {
                    long millis = bpDataList.get(i).getBpMeasureDate() * 1000L;
                    Logger2.d(TAG, "millis = " + millis);

                    Calendar now = Calendar.getInstance();
                    now.setTimeInMillis(millis);

                    int month = now.get(Calendar.MONTH) + 1;
                    int day = now.get(Calendar.DAY_OF_MONTH);

                    labels.add(month + "." + day);
                } else {
                    labels.add("");
                }
            }
        }
        return labels;
    }

    /**
     * Queries records for userId, reverses their order, keeps those that pass the change-time
     * filter, and builds the chart series from them. It returns the last kept record, which
     * LatestResultTask shows as the current result, or null when none is kept.
     */
    private BpRecord loadBloodPressureData() {
        ArrayList<BpRecord> bpDataList = BpDataListLogic.getInstance().queryBpData(context, userId, "20", 0L);

        Logger2.d(TAG, "currentUserId = " + userId);
        Logger2.d(TAG, "bpDataList size = " + bpDataList.size());

        // After reversal, the last kept element is the record returned at the end.
        Collections.reverse(bpDataList);
        bpSeries = new ArrayList<ArrayList<Alarm>>();
        pulseSeries = new ArrayList<ArrayList<Alarm>>();
        ArrayList<Alarm> sysList = new ArrayList<Alarm>();
        ArrayList<Alarm> diaList = new ArrayList<Alarm>();
        ArrayList<Alarm> pulseList = new ArrayList<Alarm>();

        int colorSys = getResources().getColor(R.color.Crimson);
        int colorDia = getResources().getColor(R.color.DarkCyan);
        int colorPulse = getResources().getColor(R.color.Green);
        ArrayList<BpRecord> bpDataListTemp = new ArrayList<BpRecord>();
        for (int i = 0; i < bpDataList.size(); i++) {
            // Records at or below this change-time threshold are left out of the charts, the
            // labels and the returned record alike, which keeps every series aligned with dateStrs
            // index for index.
            if(bpDataList.get(i).getLastChangeTime()>1262275200L) {
                bpDataListTemp.add(bpDataList.get(i));
                // A record counts as normal when getIsIhb is 0, and that flag goes to all three of
                // its Alarm points.
                boolean normal = bpDataList.get(i).getIsIhb() == 0 ? true : false;
                sysList.add(new Alarm((int) bpDataList.get(i).getSys(), normal, colorSys));
                diaList.add(new Alarm((int) bpDataList.get(i).getDia(), normal, colorDia));
                pulseList.add(new Alarm(bpDataList.get(i).getPulse(), normal, colorPulse));
                Logger2.d(TAG, "Sys = " + (int) bpDataList.get(i).getSys());
            }
        }
        // Labels come from the filtered list, so their count equals each series' length.
        ArrayList<String> dateStrs = buildDateLabels(bpDataListTemp, false);

        bpSeries.add(sysList);
        bpSeries.add(diaList);
        pulseSeries.add(pulseList);

        // Only the blood pressure chart takes the kPa flag; the pulse chart always passes false.
        bpChartData = new WeekSchedule(unitType == 1, bpSeries, dateStrs);
        pulseChartData = new WeekSchedule(false, pulseSeries, dateStrs);

        // An empty filtered list returns null, which makes LatestResultTask show its placeholders.
        if (bpDataListTemp.size() > 0) {
            return bpDataListTemp.get(bpDataListTemp.size() - 1);
        }

        return null;
    }
}
