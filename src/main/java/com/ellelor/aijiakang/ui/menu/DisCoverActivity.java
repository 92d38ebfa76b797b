/*
 * Shows a blood-pressure summary for one family member: it resolves the user, loads that user's
 * recent readings, and fills a trend chart plus systolic, diastolic, average and pulse-pressure
 * panels with values, units and colored status labels. Work runs as a chain: onCreate reads the
 * intent extra, initViews binds views and starts LoadUserInfoTask, whose background step sets the
 * user id and credentials and whose UI step starts UpdateViewTask. UpdateViewTask calls
 * loadBpRecords to fill the shared summary fields, then paints them. The instance fields are the
 * state shared between these background and UI steps. Each onResume separately starts a thread
 * that fetches the unread report and shows or hides an entry opening a web page built from the
 * stored credentials, and a hint panel is toggled by a button, the back key or a tap outside it.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.modelReturn.ModelUnreadMonthReport;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.comm.DisCoverCoordinate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.auth.Credentials;

import app.chart.Alarm;
import app.chart.WeekSchedule;

import app.cloud.UnreadReportListener;
import app.cloud.UnreadReportThread;

import log.Logger2;

import app.logic.BpDataListLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.TokenLogic;
import app.logic.UnitLogic;

import app.model3.BpRecord;
import app.model3.FamilyMember;

import app.util2.AesCrypto;
import app.util2.AnimatorHelper;
import app.util2.AppUtils;
import app.util2.FontLoader;

public class DisCoverActivity extends BaseActivity {
    private final String TAG = "DisCoverActivity";

    private ImageView backButton;
    private ScrollView scrollView;
    private TextView userNameView;
    private WeekSchedule chartData;
    private DisCoverCoordinate coordinateView;
    private TextView dangerCountText;
    private TextView normalCountText;
    private TextView sysStatusText;
    private TextView sysValueText;
    private TextView sysUnitText;
    private TextView diaStatusText;
    private TextView diaValueText;
    private TextView diaUnitText;
    private TextView pressureStatusText;
    private TextView pressureValueText;
    private TextView pressureUnitText;
    private TextView pulseStatusText;
    private TextView pulseValueText;
    private TextView pulseUnitText;
    private LinearLayout unreadContainer;
    private TextView linkText;
    private TextView unreadCountText;
    private ImageView chartToggleButton;
    private TextView hintView;

    /**
     * Raw user id from the launching intent; stays -1 when there is no intent or no extras, and
     * any value of 0 or less makes LoadUserInfoTask fall back to the stored current user.
     */
    private int userIdExtra = -1;
    /**
     * User whose data is shown; set in the background by LoadUserInfoTask and read by
     * loadBpRecords, so it must be set before UpdateViewTask runs.
     */
    private int currentUserId = 0;
    /**
     * Account and token for currentUserId; the unread entry's click handler encrypts them into the
     * web page query, so a click before LoadUserInfoTask finishes uses these empty defaults.
     */
    private String userAccount = "";
    private String verifyToken = "";
    private String userName = "";
    private String userAlias = "";
    private int unitMode = 0; // 1 表示 kPa

    private Handler handler = new Handler();
    /**
     * Two series, systolic at index 0 then diastolic at index 1, rebuilt on each loadBpRecords
     * call and handed to the chart data.
     */
    private ArrayList<ArrayList<Alarm>> seriesList = null;
    private Map<Integer, Long> timestampCache = new HashMap<>();
    private final long refreshIntervalMillis = 1 * 60 * 1000;

    /**
     * Labels loaded in initViews; the apply*Color methods return these exact String objects, and
     * onPostExecute compares against them with equals to choose the value color.
     */
    private String highLabel = "";
    private String veryHighLabel = "";
    private String normalLabel = "";
    private String lowLabel = "";
    private int warnColor = 0;
    private int normalColor = 0;
    private String mmHgUnit = "";
    private String kPaUnit = "";

    /**
     * Summary results written by loadBpRecords on the background thread and read by
     * UpdateViewTask.onPostExecute; maxima and averages stay in mmHg and are converted only for
     * display.
     */
    private int dangerCount = 0;
    private int normalCount = 0;
    private int sysMax = 0;
    private int diaMax = 0;
    private int sysAverage = 0;
    private int diaAverage = 0;
    private int pulsePressure = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.discover_first_overall_layout);

        // Reading the extra first matters: initViews ends by starting LoadUserInfoTask, which
        // reads userIdExtra.
        readUserIdExtra();
        initViews();
    }

    /**
     * 初始化界面文字
     */
    protected void initViews() {
        // 范围标签
        highLabel = getResources().getString(R.string.text_high);
        veryHighLabel = getResources().getString(R.string.text_very_high);
        lowLabel = getResources().getString(R.string.text_low);
        normalLabel = getResources().getString(R.string.text_normal);

        // 单位
        mmHgUnit = getResources().getString(R.string.text_mmhg_unit);
        kPaUnit = getResources().getString(R.string.text_kpa_unit);

        // 颜色
        warnColor = getResources().getColor(R.color.text_bp);
        normalColor = getResources().getColor(R.color.green);

        // Fonts are loaded on demand so the value text views below get a typeface from FontHolder.
        if (FontHolder.getTypeface() == null) {
            FontLoader.loadFonts(this);
        }

        // 返回键
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves with the same slide animation pair that the back key uses in onKeyDown.
                DisCoverActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left,
                        com.miot.service.R.anim.slide_out_right);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.sv_discover_first_overall);
        // 用户名
        userNameView = (TextView) findViewById(R.id.tv_discover_first_name);
        userNameView.setText("");

        // 用户趋势图
        coordinateView = (DisCoverCoordinate) findViewById(R.id.user_trend_chart);

        // 危险次数
        dangerCountText = (TextView) findViewById(R.id.tv_discover_first_danger_count);
        dangerCountText.setTypeface(FontHolder.getTypeface());
        dangerCountText.getPaint().setFakeBoldText(true);
        dangerCountText.setText("0");

        // 正常次数
        normalCountText = (TextView) findViewById(R.id.tv_discover_first_normal_count);
        normalCountText.setTypeface(FontHolder.getTypeface());
        normalCountText.getPaint().setFakeBoldText(true);
        normalCountText.setText("0");

        // 收缩压范围标签
        sysStatusText = (TextView) findViewById(R.id.tv_discover_first_sys_status);
        // Status labels start GONE; after the first update they become VISIBLE or INVISIBLE and
        // are not set to GONE again.
        sysStatusText.setVisibility(View.GONE);
        // 收缩压值
        sysValueText = (TextView) findViewById(R.id.tv_discover_first_sys_value);
        sysValueText.setTypeface(FontHolder.getTypeface());
        sysValueText.getPaint().setFakeBoldText(true);
        sysValueText.setText("");
        // 收缩压单位
        sysUnitText = (TextView) findViewById(R.id.tv_discover_first_sys_unit);
        sysUnitText.setText("");

        // 舒张压范围标签
        diaStatusText = (TextView) findViewById(R.id.tv_discover_first_dia_status);
        diaStatusText.setVisibility(View.GONE);
        // 舒张压值
        diaValueText = (TextView) findViewById(R.id.tv_discover_first_dia_value);
        diaValueText.setTypeface(FontHolder.getTypeface());
        diaValueText.getPaint().setFakeBoldText(true);
        diaValueText.setText("");
        // 舒张压单位
        diaUnitText = (TextView) findViewById(R.id.tv_discover_first_dia_unit);
        diaUnitText.setText("");

        // 平均压范围标签
        pressureStatusText = (TextView) findViewById(R.id.tv_discover_first_pressure_status);
        pressureStatusText.setVisibility(View.GONE);
        // 平均压值
        pressureValueText = (TextView) findViewById(R.id.tv_discover_first_pressure_value);
        pressureValueText.setTypeface(FontHolder.getTypeface());
        pressureValueText.getPaint().setFakeBoldText(true);
        pressureValueText.setText("");
        // 平均压单位
        pressureUnitText = (TextView) findViewById(R.id.tv_discover_first_pressure_unit);
        pressureUnitText.setText("");

        // 脉压范围标签
        pulseStatusText = (TextView) findViewById(R.id.tv_discover_first_pulse_status);
        pulseStatusText.setVisibility(View.GONE);
        // 脉压值
        pulseValueText = (TextView) findViewById(R.id.tv_discover_first_pulse_value);
        pulseValueText.setTypeface(FontHolder.getTypeface());
        pulseValueText.getPaint().setFakeBoldText(true);
        pulseValueText.setText("");
        // 脉压单位
        pulseUnitText = (TextView) findViewById(R.id.tv_discover_first_pulse_unit);
        pulseUnitText.setText("");

        // 未读容器
        unreadContainer = (LinearLayout) findViewById(R.id.ll_discover_first_unread_container);
        // Hidden until onResume's unread report says the entry should be viewed.
        unreadContainer.setVisibility(View.GONE);
        // 点击打开网页
        unreadContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DisCoverActivity.this, WebViewActivity.class);
                intent.putExtra("webDescription", "");

                // The url starts empty; if encryption throws, the stack trace is printed and the
                // empty url is still passed to the web view activity.
                String url = "";
                // The whole account-and-token query string is encrypted and the result is appended
                // after the question mark.
                String oldStr = "Un=" + userAccount + "&VerifyToken=" + verifyToken;
                try {
                    String newStr = AesCrypto.encrypt(oldStr, "YOUR_ENCRYPTION_KEY");
                    url = "https://api.vendor.example/bp3mh5/DigitalPower/index.html?" + newStr;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("webUrl", url);
                intent.putExtra("hideshare", true);

                startActivity(intent);
            }
        });

        // 带下划线的链接文字
        linkText = (TextView) findViewById(R.id.tv_discover_first_link);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 未读数
        unreadCountText = (TextView) findViewById(R.id.tv_discover_first_unread_count);
        // INVISIBLE hides the badge but keeps its layout space, unlike GONE used for the
        // container.
        unreadCountText.setVisibility(View.INVISIBLE);
        unreadCountText.setText("0");

        // 提示按钮
        chartToggleButton = (ImageView) findViewById(R.id.iv_discover_first_chart_btn);
        // The button and the back key share toggleHintPanel, so either one closes an open hint.
        chartToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleHintPanel();
            }
        });

        // 提示面板
        hintView = (TextView) findViewById(R.id.tv_discover_first_hint);

        // 加载用户信息
        new LoadUserInfoTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取未读数
        UnreadReportThread unreadReportThread = new UnreadReportThread(this,
                new UnreadReportListener() {

                    @Override
                    public void onReportLoaded(ModelUnreadMonthReport model) {
                        Logger2.info(TAG, "isView : " + model.getIsView());
                        // Only the string "1" shows the entry; any other value hides it entirely.
                        if (model.getIsView().equals("1")) {
                            unreadContainer.setVisibility(View.VISIBLE);

                            if (model.getUnRead() > 0) {
                                int unread = model.getUnRead();
                                // The badge is capped at two digits: an unread count of 150 shows
                                // 99, while 1 to 99 show as is and 0 hides the badge.
                                if (unread >= 100) {
                                    unread = 99;
                                }
                                unreadCountText.setText(unread + "");
                                unreadCountText.setVisibility(View.VISIBLE);

                            } else {
                                unreadCountText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            unreadContainer.setVisibility(View.GONE);
                        }
                    }
                });
        unreadReportThread.start();
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open hint panel and only a second press leaves the screen; the key
        // is consumed in both cases, and other keys return false without reaching the superclass
        // handler.
        if (keyCode == event.KEYCODE_BACK) {
            if (!isHintPanelVisible()) {
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        com.miot.service.R.anim.slide_out_right);
            } else {
                toggleHintPanel();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // Only the finger-up action is examined; down and move events always pass through.
        if (action == MotionEvent.ACTION_UP) {
            Logger2.debug(TAG, "ACTION_UP");

            if (isHintPanelVisible()) {
                // A tap ending outside the hint closes it and consumes the up event, so the view
                // under the finger never gets the release; a tap inside falls through to normal
                // dispatch.
                if (!isTouchInside(hintView, ev)) {
                    toggleHintPanel();
                    return true;
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 读取intent传值
     */
    private void readUserIdExtra() {
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // A missing key yields 0, which LoadUserInfoTask treats the same as no extra.
                userIdExtra = b.getInt("userid", 0);
            }
        }
    }

    /**
     * 用户信息加载
     */
    private class LoadUserInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Any id of 0 or less, including the -1 default, falls back to the stored current user
            // id.
            if (userIdExtra <= 0) {
                currentUserId = ShaPreferLogic.getCurrentUserId(DisCoverActivity.this);
            } else {
                currentUserId = userIdExtra;
            }

            FamilyMember member = FamilyManager.getInstance()
                    .getMemberByUser(
                            DisCoverActivity.this, currentUserId);

            // Both the displayed name and the alias take the member's family remark.
            userName = member.getFamilyRemark();
            userAlias = member.getFamilyRemark();

            // 初始化登录信息
            Credentials logininfo = TokenLogic.getInstance().buildLoginInfo(
                    DisCoverActivity.this,
                    currentUserId);

            // Account and token are kept for the unread entry's encrypted web link.
            userAccount = logininfo.getAccount();
            verifyToken = logininfo.getVerifyToken();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 用户名
            userNameView.setText(userName);

            // UpdateViewTask starts only here, after currentUserId is set, because loadBpRecords
            // queries by that id.
            new UpdateViewTask().execute();

        }

    }

    /**
     * 刷新界面
     */
    private class UpdateViewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // loadBpRecords fills every summary field and the chart data; the returned record only
            // decides whether the stored unit preference applies, with 0 meaning mmHg when no
            // reading passed the filter.
            BpRecord lastRecord = loadBpRecords();
            if (lastRecord != null) {
                unitMode = UnitLogic.getInstance(DisCoverActivity.this).getBpUnit();
            } else {
                unitMode = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // 趋势图
            coordinateView.setChartData(chartData);
            // 危险次数
            dangerCountText.setText(dangerCount + "");

            // 正常次数
            normalCountText.setText(normalCount + "");

            // 收缩压范围标签
            String status = applySystolicColor(sysStatusText, sysMax);
            sysStatusText.setText(status);
            // Value and unit turn warnColor only for the high label: sysMax 145 exceeds 139, so
            // label background, value and unit all use warnColor, while 139 stays normal.
            if (status.equals(highLabel)) {
                sysValueText.setTextColor(warnColor);
                sysUnitText.setTextColor(warnColor);

            } else {
                sysValueText.setTextColor(normalColor);
                sysUnitText.setTextColor(normalColor);
            }
            // 收缩压值
            sysValueText.setText(formatValue(sysMax, unitMode));
            // 收缩压单位
            sysUnitText.setText(getUnitLabel(unitMode));

            // With no readings sysMax is 0 and the value still shows "0", but the status label is
            // hidden with INVISIBLE so the layout keeps its place.
            if (sysMax > 0) {
                sysStatusText.setVisibility(View.VISIBLE);

            } else {
                sysStatusText.setVisibility(View.INVISIBLE);
            }

            // 舒张压范围标签
            status = applyDiastolicColor(diaStatusText, diaMax);
            diaStatusText.setText(status);
            if (status.equals(highLabel)) {
                diaValueText.setTextColor(warnColor);
                diaUnitText.setTextColor(warnColor);

            } else {
                diaValueText.setTextColor(normalColor);
                diaUnitText.setTextColor(normalColor);
            }
            // 舒张压值
            diaValueText.setText(formatValue(diaMax, unitMode));
            // 舒张压单位
            diaUnitText.setText(getUnitLabel(unitMode));

            if (diaMax > 0) {
                diaStatusText.setVisibility(View.VISIBLE);
            } else {
                diaStatusText.setVisibility(View.INVISIBLE);
            }

            // 平均压范围标签
            status = applyPressureColor(pressureStatusText, sysAverage, diaAverage);
            // The average panel is judged on both averages: 135/92 is high because 92 exceeds 89,
            // even though 135 does not exceed 139.
            pressureStatusText.setText(status);
            if (status.equals(highLabel)) {
                pressureValueText.setTextColor(warnColor);
                pressureUnitText.setTextColor(warnColor);

            } else {
                pressureValueText.setTextColor(normalColor);
                pressureUnitText.setTextColor(normalColor);
            }
            // 平均压值
            String pressure = formatValue(sysAverage, unitMode)
                    + "/"
                    + formatValue(diaAverage, unitMode);
            // 平均压单位
            pressureUnitText.setText(getUnitLabel(unitMode));
            pressureValueText.setText(pressure);
            // Both averages must be positive for this label to show.
            if (sysAverage > 0 && diaAverage > 0) {
                pressureStatusText.setVisibility(View.VISIBLE);
            } else {
                pressureStatusText.setVisibility(View.INVISIBLE);
            }

            // 脉压范围标签
            status = applyPulseColor(pulseStatusText, pulsePressure);
            pulseStatusText.setText(status);
            // applyPulseColor returns low, very high or normal, so both high and very high are
            // checked here; low keeps normalColor.
            if (status.equals(highLabel) || status.equals(veryHighLabel)) {
                pulseValueText.setTextColor(warnColor);
                pulseUnitText.setTextColor(warnColor);

            } else {
                pulseValueText.setTextColor(normalColor);
                pulseUnitText.setTextColor(normalColor);
            }
            // 脉压值
            pulseValueText.setText(formatValue(pulsePressure, unitMode));
            // 脉压单位
            pulseUnitText.setText(getUnitLabel(unitMode));

            if (pulsePressure > 0) {
                pulseStatusText.setVisibility(View.VISIBLE);
            } else {
                pulseStatusText.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * 血压数据获取
     */
    private BpRecord loadBpRecords() {
        // Returns the final record after reversal, or null when no record passes the date filter;
        // as side effects it resets and refills the counts, seriesList, chartData, unitMode,
        // averages, pulsePressure and maxima.
        BpRecord lastRecord = null;

        dangerCount = 0;
        normalCount = 0;

        ArrayList<BpRecord> bpDataList = BpDataListLogic.getInstance().queryBpData(
                DisCoverActivity.this,
                currentUserId, "20", 0l);

        Logger2.debug(TAG, "currentUserId = " + currentUserId);
        Logger2.debug(TAG, "bpDataList size = " + bpDataList.size());

        // Reversing the query result sets the left-to-right order of chart points and date labels,
        // and makes the last element the record that is returned.
        Collections.reverse(bpDataList);

        seriesList = new ArrayList<ArrayList<Alarm>>();
        ArrayList<Alarm> sysData = new ArrayList<Alarm>();
        ArrayList<Alarm> diaData = new ArrayList<Alarm>();
        boolean isSpecialData = false;
        int sysColor = this.getResources().getColor(R.color.bp_red);
        int diaColor = this.getResources().getColor(R.color.bp_blue);

        ArrayList<BpRecord> list = new ArrayList<BpRecord>();

        for (int i = 0; i < bpDataList.size(); i++) {
            // 只取 2010-01-01 (UTC+8) 之后的数据
            if (bpDataList.get(i).getBpMeasureDate() > 1262275200L) {
                list.add(bpDataList.get(i));

                // Measure type 0 sets the flag on both points of that reading; any other type
                // clears it.
                if (bpDataList.get(i).getMeasureType() == 0) {
                    isSpecialData = true;

                } else {
                    isSpecialData = false;
                }
                sysData.add(new Alarm((int) bpDataList.get(i).getSys(), isSpecialData,
                        sysColor));
                diaData.add(new Alarm((int) bpDataList.get(i).getDia(), isSpecialData,
                        diaColor));

                Logger2.debug(TAG, "Sys = " + (int) bpDataList.get(i).getSys());

                // Levels 1 to 3 count as danger and 4 or more as normal; a level of 0 or below is
                // counted in neither, so the two totals may sum to less than the number of points.
                if (bpDataList.get(i).getBpLevel() > 0) {
                    if (bpDataList.get(i).getBpLevel() < 4) {
                        dangerCount++;

                    } else {
                        normalCount++;
                    }
                }
            }

        }

        // Passing false leaves inner labels blank, so only the first and last points show a date.
        ArrayList<String> months = buildDateLabels(list, false);

        // Order matters: systolic becomes series 0 and diastolic series 1.
        seriesList.add(sysData);
        seriesList.add(diaData);

        // The stored unit preference applies only when some reading passed the filter;
        // UpdateViewTask repeats the same decision afterwards.
        unitMode = (list.size() > 0) ? UnitLogic.getInstance(DisCoverActivity.this).getBpUnit() : 0;
        // Unit mode 1 sets the chart's kPa flag; the series and labels go in alongside it.
        chartData = new WeekSchedule((unitMode == 1) ? true : false,
                seriesList,
                months);
        ArrayList<Integer> value = new ArrayList<Integer>();

        // Averages come from the filtered chart points in mmHg; for example systolic 121, 130 and
        // 140 sum to 391, and integer division by 3 gives 130.
        sysAverage = averageValue(sysData);
        diaAverage = averageValue(diaData);
        // Pulse pressure is the difference of the two averages, not an average of per-reading
        // differences; 130 and 80 give 50.
        pulsePressure = sysAverage - diaAverage;

        value.add(sysAverage);
        value.add(diaAverage);

        // The chart data receives the two averages, systolic first.
        chartData.setDays(value);

        // Besides returning each maximum, this marks the highest point of each series as active.
        sysMax = markMaxValue(sysData);
        diaMax = markMaxValue(diaData);

        if (list.size() > 0) {
            lastRecord = list.get(list.size() - 1);
        }

        return lastRecord;

    }

    /**
     * 日期标签构造
     * 
     * @param removeRepeat 为 true 时中间的点也显示日期
     */
    private ArrayList<String> buildDateLabels(ArrayList<BpRecord> list, boolean removeRepeat) {
        // Produces exactly one label per record, aligned with the chart points; the 9 is only an
        // initial capacity.
        ArrayList<String> labels = new ArrayList<String>(9);

        for (int i = 0; i < list.size(); i++) {
            // First and last records always get a label built from localized month and day words;
            // with a single record only one label is produced.
            if (i == 0 || i == list.size() - 1) {
                // Measure dates are epoch seconds, so they are multiplied by 1000 for Calendar and
                // read in the device's default time zone.
                long time = list.get(i).getBpMeasureDate() * 1000L;
                Logger2.debug(TAG, "millis = " + time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                // Calendar months are zero-based, so one is added: January becomes 1.
                int monthIndex = 1 + calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                String label = monthIndex + getString(R.string.text_month) + day +
                        getString(R.string.text_day);

                labels.add(label);

            } else {
                if (removeRepeat) {
                    long time = list.get(i).getBpMeasureDate() * 1000L;
                    Logger2.debug(TAG, "millis = " + time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);

                    int monthIndex = 1 + calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // Inner points use a compact month.day form, for example 3.15.
                    String label = monthIndex + "." + day;

                    labels.add(label);

                } else {
                    labels.add("");
                }

            }
        }

        return labels;
    }

    /**
     * 收缩压颜色处理
     */
    private String applySystolicColor(View view, int value) {
        // Above 139, meaning 140 or more, is high; the label's background is colored and the
        // matching label String is returned for the caller's equals check.
        if (value > 139) {
            view.setBackgroundColor(warnColor);
            return highLabel;
        } else {
            view.setBackgroundColor(normalColor);
            return normalLabel;
        }
    }

    /**
     * 舒张压颜色处理
     */
    private String applyDiastolicColor(View view, int value) {
        // Above 89, meaning 90 or more, counts as high.
        if (value > 89) {
            view.setBackgroundColor(warnColor);
            return highLabel;
        } else {
            view.setBackgroundColor(normalColor);
            return normalLabel;
        }
    }

    /**
     * 平均压颜色处理
     */
    private String applyPressureColor(View view, int sysValue, int diaValue) {
        if (sysValue > 139
                || diaValue > 89) {

            view.setBackgroundColor(warnColor);
            return highLabel;
        } else {
            view.setBackgroundColor(normalColor);
            return normalLabel;
        }
    }

    /**
     * 脉压颜色处理
     */
    private String applyPulseColor(View view, int value) {

        // Below 20 is low, above 60 very high, and 20 to 60 inclusive normal; only very high gets
        // warnColor, so 130 minus 80 giving 50 is normal.
        if (value < 20) {
            view.setBackgroundColor(normalColor);
            return lowLabel;

        } else if (value > 60) {
            view.setBackgroundColor(warnColor);
            return veryHighLabel;

        } else {
            view.setBackgroundColor(normalColor);
            return normalLabel;
        }
    }

    /**
     * 最大值处理
     */
    private int markMaxValue(ArrayList<Alarm> list) {
        // Starting from 0 means only positive values can become the maximum; ties keep the first
        // index because the comparison is strict.
        int max = 0;
        int maxIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            // Every point is cleared first so exactly one point per nonempty series ends up
            // active; index 0 is marked when no value exceeds 0.
            list.get(i).setActive(false);

            if (list.get(i).getHour() > max) {
                max = list.get(i).getHour();
                maxIndex = i;
            }
        }

        if (list.size() > 0) {
            list.get(maxIndex).setActive(true);
        }

        return max;
    }

    /**
     * 平均值计算
     */
    private int averageValue(ArrayList<Alarm> list) {
        int total = 0;
        int average = 0;

        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getHour();
        }

        // An empty series gives 0 instead of dividing by zero; integer division drops the
        // fraction.
        average = (list.size() > 0) ? total / list.size() : 0;

        return average;
    }

    /**
     * Hides the hint at once, or shows it with a 300 ms fade-in and scrolls so its bottom edge
     * meets the scroll view's bottom.
     */
    private void toggleHintPanel() {
        if (hintView == null)
            return;
        if (isHintPanelVisible()) {
            hintView.setVisibility(View.INVISIBLE);

        } else {
            // Alpha is zeroed before making the panel visible so it does not flash at full opacity
            // before the fade starts.
            hintView.setAlpha(0.0f);
            hintView.setVisibility(View.VISIBLE);

            AnimatorHelper.getInstance().animateAlpha(hintView,
                    0.0f,
                    1.0f,
                    300,
                    new DecelerateInterpolator());

            int[] scroll = { 0, 0 };
            scrollView.getLocationInWindow(scroll);
            int[] hint = { 0, 0 };
            hintView.getLocationInWindow(hint);

            // Turns the hint's window position into a scroll offset aligning its bottom with the
            // visible bottom: scroll view at window y 100 with height 800 and scrollY 200, hint at
            // window y 850 with height 150, gives 850+200+150-100-800 = 300.
            int scrollToY = hint[1] + scrollView.getScrollY() + hintView.getHeight() -
                    scroll[1] - scrollView.getHeight();

            // Only scrolls down: if the computed offset is not above the current scrollY the view
            // stays put, so a hint already in view does not move.
            scrollView
                    .smoothScrollTo(0,
                            (scrollToY > scrollView.getScrollY()) ?
                                    scrollToY :
                                    scrollView.getScrollY());

        }
    }

    private boolean isHintPanelVisible() {
        // INVISIBLE and GONE both count as hidden.
        return (hintView.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * 血压值转换
     * 
     * @param unit 单位
     */
    private String formatValue(int value, int unit) {
        // Mode 1 converts the mmHg value for display; any other mode shows the integer as is.
        if (unit == 1) {
            return AppUtils.mmHgToKPa(value) + "";
        }
        return "" + value;
    }

    /**
     * 获取单位标签
     */
    private String getUnitLabel(int unit) {
        // Any mode other than 1 shows the mmHg label.
        if (unit == 1) {
            return kPaUnit;
        } else {
            return mmHgUnit;
        }
    }

    /**
     * 判断触摸位置是否在特定的控件内部
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = { 0, 0 };
        // Compares the event coordinates with the view's window-relative rectangle; the strict
        // comparisons treat a touch exactly on an edge as outside.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top &&
                ev.getY() < bottom) {
            return true;
        }
        return false;
    }

    /**
     * Reruns the user-then-data load chain when run.
     */
    private Runnable loadDataRunnable = new Runnable() {

        @Override
        public void run() {
            new LoadUserInfoTask().execute();
        }
    };

}
