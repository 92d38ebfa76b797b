/*
 * Shows one user's personal page: profile name and avatar, counts of blood pressure readings in
 * three groups, an optional task progress bar, and two line charts of systolic and diastolic
 * values. onCreate reads the user id from the Intent, inflates the layout and stores the screen
 * density, then initViews binds the views and listeners and starts loadDataRunnable on a worker
 * thread. That runnable fills shared fields (name, counts, unit type, week labels, both series
 * lists, progress values) and sends message 100, and uiHandler copies those fields into the views
 * on the main thread. Chart values stay in mmHg and are converted to kPa only when shown. Tapping
 * a count section opens BpResultList, and tooltips and chart popups are hidden on scroll or
 * toggle.
 */
package com.ellelor.aijiakang.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.individual.BpResultList;
import com.ellelor.aijiakang.widgets.DynamicLineView;
import com.ellelor.aijiakang.widgets.ReboundScrollView;

import app.logic.CloudBpLogic;
import app.logic.EventTaskLogic;
import app.logic.NameLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;

import chart.LineSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import log.Logger2;

import app.model3.BpRecord;
import app.model3.UserInfo;

import app.util2.FontLoader;
import app.util2.AppUtils;

/**
 * 新的个人主页(无右滑手势关闭功能，需要点击back返回按钮)
 *
 */
public class NewPersonnalHost extends BaseActivity{
    private RelativeLayout topBarLayout;
    private ImageView backButton;
    private ReboundScrollView contentScrollView;
    private RelativeLayout userInfoLayout;
    private ImageView avatarImage;
    private TextView nameText;

    private LinearLayout progressLayout;
    /**
     * Built in the constructor but only posted to progressBar by the animation thread, so bar and
     * text change on the UI thread; it reads the shared progress and progressMessage fields at the
     * moment it runs.
     */
    private Runnable progressRunnable;
    private ProgressBar progressBar;
    private TextView progressText;

    private TextView highCountText;
    private LinearLayout highRecordLayout;
    private TextView midCountText;
    private LinearLayout midRecordLayout;
    private TextView lowCountText;
    private LinearLayout lowRecordLayout;

    private LinearLayout weekLabelLayout;

    private TextView leftUnitText;
    private DynamicLineView leftChart;
    private TextView leftHighText;
    private TextView leftLowText;

    private TextView rightUnitText;
    private DynamicLineView rightChart;
    private TextView rightHighText;
    private TextView rightLowText;
    /**
     * Help images toggled by the two icons below; tapping one, scrolling the page or tapping a
     * chart point hides them again.
     */
    private ImageView leftTooltip;
    private ImageView leftToggleIcon;
    private ImageView rightTooltip;
    private ImageView rightToggleIcon;

    private String tag = "NewPersonnalHost";
    /**
     * Taken from the "userid" Intent extra, or 0 if it is missing; passed to every logic call and
     * to each activity this page opens.
     */
    private int userId = 0;
    /**
     * Colors are ARGB ints for the systolic and diastolic lines; chartMax and chartMin are the
     * chart bounds in mmHg, passed unchanged to setData whatever unit is shown.
     */
    private final int highColor=0xFFFF6633;
    private final int lowColor=0xFF13B5B1;
    private final int chartMax=200;
    private final int chartMin=40;
    /**
     * Assigned in onCreate before initViews starts the loader, which scales each series' line
     * widths by it (0.7 and 2 times density).
     */
    private float density=0.0f;

    private String avatarName = "";
    private String avatarPath = "";

    /**
     * Written by the loader thread and shown by uiHandler as plain numbers.
     */
    private int highCount=0;
    private int midCount=0;
    private int lowCount=0;

    /**
     * Stays false unless the loader finds the current time before a fixed cutoff and task "1" in
     * state "2", "3" or "4"; it decides whether the progress layout is shown at all.
     */
    private boolean showProgress=false;
    private String progressMessage = "";

    /**
     * 0 means values are shown in mmHg; any other value makes the labels and point popups convert
     * through AppUtils.mmHgToKPa.
     */
    private int unitType = 0;

    /**
     * Seven month-day labels, oldest first, written to the week label row.
     */
    private ArrayList<String> weekLabels=new ArrayList<String>();
    /**
     * Index 0 holds systolic values and index 1 diastolic; the point click handlers rely on this
     * order when they read by index.
     */
    private ArrayList<LineSeries> leftSeries=new ArrayList<LineSeries>();
    private ArrayList<LineSeries> rightSeries=new ArrayList<LineSeries>();
    private ArrayList<ArrayList<float[]>> dataPoints=new ArrayList<ArrayList<float[]>>();

    /**
     * Percentage where the progress animation stops; each counted day is worth 10.
     */
    private int progressTarget;
    private int progress=0;

    /**
     * progressRunnable dereferences progressBar and progressText when it runs, so it is only safe
     * to post after initViews has bound them.
     */
    public NewPersonnalHost() {
        progressRunnable=new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressText.setText(progressMessage);
            }
        };
    }

    /**
     * Binds views and wires listeners; the loader thread is started last so that, when its message
     * arrives, every view uiHandler touches is already bound.
     */
    private void initViews(){
        backButton=(ImageView)findViewById(R.id.included_txt_topbar_leftbt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first and the slide animation is then set for the closing
                // transition; onKeyDown repeats the same pair for the hardware back key.
                finish();
                overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            }
        });

        leftTooltip=(ImageView)findViewById(R.id.tooltip_left);
        // Both tooltips start hidden and are shown only through the toggle icons.
        leftTooltip.setVisibility(View.GONE);
        leftTooltip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftTooltip.setVisibility(View.GONE);
            }
        });
        rightTooltip=(ImageView)findViewById(R.id.tooltip_right);
        rightTooltip.setVisibility(View.GONE);
        rightTooltip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rightTooltip.setVisibility(View.GONE);
            }
        });
        leftToggleIcon=(ImageView)findViewById(R.id.toggleIcon_bloodSL);
        leftToggleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the tooltip also hides the chart's value popup and its arrow, so the
                // tooltip and the value popup are not on screen together; a second tap just hides
                // the tooltip.
                if(leftTooltip.getVisibility()==View.GONE){
                    leftTooltip.setVisibility(View.VISIBLE);
                    //隐藏血压数值显示
                    if(leftChart.getShowView()!=null){
                        if(leftChart.getShowView().getVisibility()==View.VISIBLE){
                            leftChart.getShowView().setVisibility(View.GONE);
                        }
                    }
                    if(leftChart.getShowView_Jiantou()!=null){
                        if(leftChart.getShowView_Jiantou().getVisibility()==View.VISIBLE){
                            leftChart.getShowView_Jiantou().setVisibility(View.GONE);
                        }
                    }
                    // The selection is reset to -1 only when the chart reports a non-negative
                    // touch X or Y.
                    if(leftChart.getTouchX()>=0||leftChart.getTouchY()>=0){
                        leftChart.setSelectedIndex(-1);
                    }
                }else if(leftTooltip.getVisibility()==View.VISIBLE){
                    leftTooltip.setVisibility(View.GONE);
                }
            }
        });
        rightToggleIcon=(ImageView)findViewById(R.id.toggleIcon_pulse);
        rightToggleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the left icon, applied to the right chart and its tooltip.
                if(rightTooltip.getVisibility()==View.GONE){
                    rightTooltip.setVisibility(View.VISIBLE);
                    //隐藏血压数值显示
                    if(rightChart.getShowView()!=null){
                        if(rightChart.getShowView().getVisibility()==View.VISIBLE){
                            rightChart.getShowView().setVisibility(View.GONE);
                            rightChart.setSelectedIndex(-1);
                        }
                    }
                    if(rightChart.getShowView_Jiantou()!=null){
                        if(rightChart.getShowView_Jiantou().getVisibility()==View.VISIBLE){
                            rightChart.getShowView_Jiantou().setVisibility(View.GONE);
                        }
                    }
                    if(rightChart.getTouchX()>=0||rightChart.getTouchY()>=0){
                        rightChart.setSelectedIndex(-1);
                    }
                }else if(rightTooltip.getVisibility()==View.VISIBLE){
                    rightTooltip.setVisibility(View.GONE);

                }
            }
        });

        topBarLayout=(RelativeLayout)findViewById(R.id.layout_topbar);
        contentScrollView=(ReboundScrollView)findViewById(R.id.scrollView);
        // Any scroll change hides both tooltips and both charts' value popups and arrows, then
        // resets each chart's selection where a touch position is recorded.
        contentScrollView.setScrollViewListener(new ReboundScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged2(ReboundScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                //隐藏工具提示
                if(leftTooltip.getVisibility()==View.VISIBLE){
                    leftTooltip.setVisibility(View.GONE);
                }
                if(rightTooltip.getVisibility()==View.VISIBLE){
                    rightTooltip.setVisibility(View.GONE);
                }
                //隐藏血压数值显示
                if(leftChart.getShowView()!=null){
                    if(leftChart.getShowView().getVisibility()==View.VISIBLE){
                        leftChart.getShowView().setVisibility(View.GONE);
                    }
                }
                if(leftChart.getShowView_Jiantou()!=null){
                    if(leftChart.getShowView_Jiantou().getVisibility()==View.VISIBLE){
                        leftChart.getShowView_Jiantou().setVisibility(View.GONE);
                    }
                }
                if(rightChart.getShowView()!=null){
                    if(rightChart.getShowView().getVisibility()==View.VISIBLE){
                        rightChart.getShowView().setVisibility(View.GONE);
                        leftChart.setSelectedIndex(-1);
                    }
                }
                if(rightChart.getShowView_Jiantou()!=null){
                    if(rightChart.getShowView_Jiantou().getVisibility()==View.VISIBLE){
                        rightChart.getShowView_Jiantou().setVisibility(View.GONE);
                    }
                }
                if(leftChart.getTouchX()>=0||leftChart.getTouchY()>=0){
                    leftChart.setSelectedIndex(-1);
                }
                if(rightChart.getTouchX()>=0||rightChart.getTouchY()>=0){
                    rightChart.setSelectedIndex(-1);
                }
            }
        });
        avatarImage=(ImageView)findViewById(R.id.avatar);
        nameText=(TextView)findViewById(R.id.name);
        userInfoLayout=(RelativeLayout)findViewById(R.id.btLayout_userInfo);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user info screen with from=3 and the current user id, then closes this
                // page with a slide-in-from-right transition.
                Intent i=new Intent(context, UserInfoActivity.class);
                i.putExtra("from",3);
                i.putExtra("userid", userId);
                context.startActivity(i);
                finish();
                overridePendingTransition(com.miot.service.R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        highCountText=(TextView)findViewById(R.id.high_count);
        highRecordLayout=(LinearLayout)findViewById(R.id.layout_highSection);
        highRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到我的血压记录页面
                Intent i=new Intent();
                i.setClass(context,BpResultList.class);
                i.putExtra("userid", userId);
                // Today's date string plus " 00:00:00" is parsed back to seconds, giving local
                // midnight; endTs adds 86400 seconds, so a midnight of T yields the range T to
                // T+86400.
                long startTs= AppUtils.dateTimeStrToSeconds(AppUtils.formatDate(AppUtils.nowSeconds())+" 00:00:00");//开始时间默认当天零点
                long endTs= AppUtils.dateTimeStrToSeconds(AppUtils.formatDate(AppUtils.nowSeconds())+" 00:00:00")+24*60*60;//结束时间默认当天24点
                i.putExtra("startTs", startTs);//所选开始时间
                i.putExtra("endTs", endTs);//所选结束时间
                context.startActivity(i);
            }
        });
        midCountText=(TextView)findViewById(R.id.pre_high_count);
        midRecordLayout=(LinearLayout)findViewById(R.id.layout_midSection);
        midRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到我的血压记录页面
                Intent i=new Intent();
                i.setClass(context,BpResultList.class);
                i.putExtra("userid", userId);
                Logger2.debug(tag, "mStartTs " + CloudBpLogic.getInstance(context).getContinueEnd()
                        + "  mEndTs " + CloudBpLogic.getInstance(context).getContinueStart());
                // Reuses the time range currently held by CloudBpLogic instead of
                // building one here.
                i.putExtra("startTs", CloudBpLogic.getInstance(context).getContinueStart());//所选开始时间
                i.putExtra("endTs", CloudBpLogic.getInstance(context).getContinueEnd());//所选结束时间
                context.startActivity(i);
            }
        });
        lowCountText=(TextView)findViewById(R.id.normal_count);
        lowRecordLayout=(LinearLayout)findViewById(R.id.layout_lowSection);
        // Unlike the other two sections, no startTs or endTs extras are added, so BpResultList
        // gets only the user id.
        lowRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到我的血压记录页面
                Intent i=new Intent(context,BpResultList.class);
                i.putExtra("userid", userId);
                context.startActivity(i);
            }
        });

        progressLayout=(LinearLayout)findViewById(R.id.layout_progress);
        // The empty listener makes the progress layout clickable, so taps on it are consumed and
        // do nothing.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressBar=(ProgressBar)findViewById(R.id.progressBar_level);
        progressBar.setProgress(0);
        progressText=(TextView)findViewById(R.id.progressText);
        leftUnitText=(TextView)findViewById(R.id.progressLabel);

        weekLabelLayout=(LinearLayout)findViewById(R.id.weeklabelLayout);

        leftChart=(DynamicLineView)findViewById(R.id.leftLineview);
        rightUnitText=(TextView)findViewById(R.id.bloodPressureUnit);
        rightChart=(DynamicLineView)findViewById(R.id.rightLineview);
        leftHighText=(TextView)findViewById(R.id.leftText_top);
        leftLowText=(TextView)findViewById(R.id.leftText_bottom);
        rightHighText=(TextView)findViewById(R.id.rightText_top);
        rightLowText=(TextView)findViewById(R.id.rightText_bottom);

        // Both charts get the same setup: X areas off and the same popup layout for point values.
        leftChart.setEnableXAreas(false);
        rightChart.setEnableXAreas(false);

        leftChart.setShowView(R.layout.single_log_popupwindow);
        rightChart.setShowView(R.layout.single_log_popupwindow);

        // The tapped index reads systolic from series 0 and diastolic from series 1; with unitType
        // 0 the values are cut to ints, so 120.0 shows as "…:120" plus the unit label, otherwise
        // the kPa float is shown after ": ". The unit text comes from the label uiHandler set.
        leftChart.setClickListener(new DynamicLineView.PointClickListener() {
            @Override
            public void onPointClick(int type, int index, TextView highText, TextView lowText) {
                float high=0;
                float low=0;
                if(unitType==0){
                    high=leftSeries.get(0).getValues().get(index);
                    low=leftSeries.get(1).getValues().get(index);
                    highText.setText(getResources().getString(R.string.txt_high)+":"
                            +(int)high+leftUnitText.getText().toString());
                    lowText.setText(getResources().getString(R.string.txt_low)+":"
                            +(int)low+leftUnitText.getText().toString());
                }else{
                    high=AppUtils.mmHgToKPa(leftSeries.get(0).getValues().get(index));
                    low=AppUtils.mmHgToKPa(leftSeries.get(1).getValues().get(index));
                    highText.setText(getResources().getString(R.string.txt_high)+": "
                            +high+leftUnitText.getText().toString());
                    lowText.setText(getResources().getString(R.string.txt_low)+": "
                            +low+leftUnitText.getText().toString());
                }
                if(leftTooltip.getVisibility()==View.VISIBLE){
                    leftTooltip.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the left chart handler, reading from rightSeries and the right unit label.
        rightChart.setClickListener(new DynamicLineView.PointClickListener() {
            @Override
            public void onPointClick(int type, int index, TextView highText, TextView lowText) {
                float high=0;
                float low=0;
                if(unitType==0){
                    high=rightSeries.get(0).getValues().get(index);
                    low=rightSeries.get(1).getValues().get(index);
                    highText.setText(getResources().getString(R.string.txt_high)+":"
                            +(int)high+rightUnitText.getText().toString());
                    lowText.setText(getResources().getString(R.string.txt_low)+":"
                            +(int)low+rightUnitText.getText().toString());
                }else{
                    high=AppUtils.mmHgToKPa(rightSeries.get(0).getValues().get(index));
                    low=AppUtils.mmHgToKPa(rightSeries.get(1).getValues().get(index));
                    highText.setText(getResources().getString(R.string.txt_high)+": "
                            +high+rightUnitText.getText().toString());
                    lowText.setText(getResources().getString(R.string.txt_low)+": "
                            +low+rightUnitText.getText().toString());
                }
                if(rightTooltip.getVisibility()==View.VISIBLE){
                    rightTooltip.setVisibility(View.GONE);
                }
            }
        });
        // All data loading runs off the main thread; results come back only through uiHandler
        // message 100.
        new Thread(loadDataRunnable).start();
    }
    Runnable loadDataRunnable=new Runnable() {
        @Override
        public void run() {
            UserInfo userInfo = UserLogic.getInstance(context).getUserById(userId);
            avatarName = NameLogic.getInstance(context).getDisplayName(userId);
            avatarPath = userInfo.getLogo();
            highCount = CloudBpLogic.getInstance(context).getHighCount(userId);
            midCount = CloudBpLogic.getInstance(context).getPreHighCount(userId);
            lowCount = CloudBpLogic.getInstance(context).getNormalCount(userId);
            unitType = UnitLogic.getInstance(context).getBpUnit();

            // The progress bar is enabled only before a fixed cutoff time and only for task "1"
            // states "2", "3" or "4".
            if (AppUtils.nowSeconds() < AppUtils.dateStrToSeconds("2015-07-20")) {
                String type = EventTaskLogic.getInstance(context).getTask(userId, "1").getEventUserState();
                if (type.equals("2") || type.equals("3") || type.equals("4")) {
                    showProgress = true;
                }
            }
            progress = 0;
            if (showProgress) {
                // State "4" means the full 100 percent; other states build the target from counted
                // days.
                if (EventTaskLogic.getInstance(context).getTask(userId, "1").getEventUserState().equals("4")) {
                    progressTarget = 100;
                } else {
                    // A streak of 7 or more days from the task start is capped at 7; shorter
                    // streaks are replaced by the count of full measurement days. Any record today
                    // adds a fixed 3. Example: 5 days plus a record today gives (5+3)*10 = 80; a
                    // 7-day streak with a record today gives 100.
                    long startTime = EventTaskLogic.getInstance(context).getTask(userId, "1").getEventStartTs();
                    int dayCount = CloudBpLogic.getInstance(context).computeStreakDays(userId, startTime);
                    int todayCount = 0;
                    if (dayCount >= 7) {
                        dayCount = 7;
                        todayCount = CloudBpLogic.getInstance(context).countTodayRecords(userId);
                        if (todayCount > 0) {
                            todayCount = 3;
                        }
                    } else {
                        dayCount = CloudBpLogic.getInstance(context).countFullMeasureDays(userId, startTime);
                        todayCount = CloudBpLogic.getInstance(context).countTodayRecords(userId);
                        if (todayCount > 0) {
                            todayCount = 3;
                        }
                    }
                    Logger2.info(tag, "dayCount " + dayCount + " todayCount " + todayCount);
                    progressTarget = (dayCount + todayCount) * 10;
                }
                // progress was reset to 0 just above, so the first message reads the finished text
                // followed by "0%".
                progressMessage = getResources().getString(R.string.txt_already_finished) + progress + "%";
            }
            // Cleared before refilling so a repeated load does not append to old series.
            leftSeries.clear();
            LineSeries highSeries = new LineSeries(highColor,
                    new ArrayList<Integer>(), new ArrayList<Integer>(), density * 0.7f, density * 2);
            LineSeries lowSeries = new LineSeries(lowColor,
                    new ArrayList<Integer>(), new ArrayList<Integer>(), density * 0.7f, density * 2);
            // Daily averages are sorted by key in descending order, and values are appended in
            // that order; a reading that casts to 0 is stored as -1 instead.
            Map<Integer, BpRecord> map = CloudBpLogic.getInstance(context).getDailyAverages(userId, 1, 0);
            List<Map.Entry<Integer, BpRecord>> entryList = new ArrayList<Map.Entry<Integer, BpRecord>>(map.entrySet());
            //按键值降序排列
            Collections.sort(entryList, new Comparator<Map.Entry<Integer, BpRecord>>() {
                public int compare(Map.Entry<Integer, BpRecord> entry1, Map.Entry<Integer, BpRecord> entry2) {
                    return entry2.getKey().compareTo(entry1.getKey());
                }
            });
            long maxTime = 0;
            for (Map.Entry<Integer, BpRecord> entry : entryList) {
                Logger2.info(tag, (int) entry.getValue().getSys() + "--" + (int) entry.getValue().getDia());
                highSeries.getValues().add((int) entry.getValue().getSys() == 0 ? -1 :
                        (int) entry.getValue().getSys());
                lowSeries.getValues().add((int) entry.getValue().getDia() == 0 ? -1 :
                        (int) entry.getValue().getDia());
                if (maxTime < entry.getValue().getBpMeasureDate()) {
                    maxTime = entry.getValue().getBpMeasureDate();
                }
            }
            weekLabels.clear();
            // i runs 6 down to 0, so labels go from six days ago to today; each day is first
            // normalized to its midnight before being formatted as month-day.
            for (int i = 6; i >= 0; i--) {
                String md = AppUtils.formatMonthDay(AppUtils.dateTimeStrToSeconds(AppUtils.formatDate(AppUtils.nowSeconds() - 24 * 60 * 60 * i)
                        + " 00:00:00"));
                weekLabels.add(md);
            }

            // Added systolic first, then diastolic, matching the indexes the point click handlers
            // read.
            leftSeries.add(highSeries);
            leftSeries.add(lowSeries);

            LineSeries highSeries_dyc = new LineSeries(highColor,
                    new ArrayList<Integer>(), new ArrayList<Integer>(), density * 0.7f, density * 2);
            LineSeries lowSeries_dyc = new LineSeries(lowColor,
                    new ArrayList<Integer>(), new ArrayList<Integer>(), density * 0.7f, density * 2);
            // Today's averages are sorted by key in ascending order, the opposite of the left
            // chart, and use the same 0-to-(-1) replacement.
            Map<Integer, BpRecord> map_dyc = CloudBpLogic.getInstance(context).getTodayAverages(userId);
            List<Map.Entry<Integer, BpRecord>> entryList_dyc = new ArrayList<Map.Entry<Integer, BpRecord>>(map_dyc.entrySet());
            //按键值升序排列
            Collections.sort(entryList_dyc, new Comparator<Map.Entry<Integer, BpRecord>>() {
                public int compare(Map.Entry<Integer, BpRecord> entry1, Map.Entry<Integer, BpRecord> entry2) {
                    return entry1.getKey().compareTo(entry2.getKey());
                }
            });
            for (Map.Entry<Integer, BpRecord> entry_dyc : entryList_dyc) {
                Logger2.info(tag, (int) entry_dyc.getValue().getSys() + "--" + (int) entry_dyc.getValue().getDia());
                highSeries_dyc.getValues().add((int) entry_dyc.getValue().getSys() == 0 ? -1 :
                        (int) entry_dyc.getValue().getSys());
                lowSeries_dyc.getValues().add((int) entry_dyc.getValue().getDia() == 0 ? -1 :
                        (int) entry_dyc.getValue().getDia());
            }

            // The right series list is refilled just before the message is sent, so uiHandler sees
            // both lists complete.
            rightSeries.clear();
            rightSeries.add(highSeries_dyc);
            rightSeries.add(lowSeries_dyc);
            uiHandler.sendEmptyMessage(100);
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; only
     * message 100 is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                // Reset so the animation always starts from 0 even if an earlier run left progress
                // past its target.
                progress=0;
                nameText.setText(avatarName);
                avatarImage.setImageDrawable(AppUtils.loadCachedDrawable(context, avatarPath));

                highCountText.setText(""+highCount);
                midCountText.setText(""+midCount);
                lowCountText.setText(""+lowCount);

                if(showProgress){
                    progressBar.setProgress(progress);
                    progressText.setText(progressMessage);
                    progressLayout.setVisibility(View.VISIBLE);
                    // After a 400 ms pause the thread steps progress from 0 up to progressTarget
                    // inclusive, one per 10 ms, posting progressRunnable each step; a target of 80
                    // means 81 updates over about 0.8 s. A target of 0 starts no thread and the
                    // bar stays at 0.
                    if(progressTarget>0){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(400);
                                while(progress<=progressTarget){
                                    progressMessage=getResources().getString(R.string.txt_already_finished)+progress+"%";
                                    progressBar.post(progressRunnable);
                                    SystemClock.sleep(10);
                                    progress++;
                                }
                            }
                        }).start();
                    }
                }else{
                    progressLayout.setVisibility(View.GONE);
                }
                // Only the labels change with the unit; in kPa the axis ends show mmHgToKPa(200)
                // and mmHgToKPa(40) while the charts still get 40 and 200.
                if(unitType==0){
                    leftUnitText.setText(getResources().getString(R.string.text_blood_unit_mmhg));
                    rightUnitText.setText(getResources().getString(R.string.text_blood_unit_mmhg));
                    leftHighText.setText(chartMax+"");
                    leftLowText.setText(chartMin+"");
                    rightHighText.setText(chartMax+"");
                    rightLowText.setText(chartMin+"");
                }else{
                    leftUnitText.setText(getResources().getString(R.string.text_blood_unit_kpa));
                    rightUnitText.setText(getResources().getString(R.string.text_blood_unit_kpa));
                    leftHighText.setText(""+AppUtils.mmHgToKPa(chartMax));
                    leftLowText.setText(""+AppUtils.mmHgToKPa(chartMin));
                    rightHighText.setText(""+AppUtils.mmHgToKPa(chartMax));
                    rightLowText.setText(""+AppUtils.mmHgToKPa(chartMin));
                }
                // Labels are written only when exactly seven were built; each child of the label
                // row is cast to TextView and filled by position.
                if(weekLabels.size()==7){
                    for(int i=0;i<weekLabelLayout.getChildCount();i++){
                        ((TextView)weekLabelLayout.getChildAt(i)).setText(weekLabels.get(i));
                    }
                }
                // Both charts share the same bounds; each gets its own pair of series.
                leftChart.setData(chartMin, chartMax, leftSeries);
                rightChart.setData(chartMin, chartMax, rightSeries);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.host_new_user_info_layout);
        // Read before initViews because the loader thread it starts uses density for line widths.
        density = getResources().getDisplayMetrics().density;
        // userId must be set before initViews, since the listeners and the loader thread read it.
        readUserId();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a destroy that happens before initViews bound the charts;
        // removePopupViews is called on each chart before the activity is torn down.
        if(leftChart!=null){
            leftChart.removePopupViews();
        }
        if(rightChart!=null){
            rightChart.removePopupViews();
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same animation as the top-bar button and returns true to
        // consume the key; every other key returns false without calling super.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
            return true;
        }
        return false;
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppsDeviceParameters.screenWidth=savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight=savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn=savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount=savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount=savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The static values are written under these keys before super saves the rest of the state.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag",AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }
    /**
     * Reads the "userid" extra, falling back to 0 when it is absent.
     */
    private void readUserId(){
        Intent i=getIntent();
        userId=i.getIntExtra("userid", 0);
    }
}
