/*
 * Edit screen for one stored measurement reminder. readIntent runs before initViews. In mode 1 it
 * edits the record whose id arrives as "infoID", and any other mode writes a new default record
 * through TestRemindLogic. On each resume LoadRemindTask reads the record by infoId on a
 * background thread. It derives the repeat text, time, hour, minute and remark, then fills the
 * time wheel and text rows on the main thread.
 */
package com.ellelor.bpm1_plugin.activity.setting.remind;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.TimeWheel;

import resourceids.LayoutIds;
import resourceids.ViewIds;

import session.UserSession;

import entity.ReminderRecord;

import bpm.RepeatScheduler;

import app.measure.data.TestRemindLogic;

/**
 * @Description: 编辑提醒页面
 */

public class EditRemindActivity extends BaseActivity {
    private final String tag="EditRemindActivity";
    private Context context;
    private FrameLayout backButton;
    private TextView deleteText;
    private TimeWheel timeWheel;
    private FrameLayout repeatLayout;
    private FrameLayout remarkLayout;
    private FontTextView repeatView;
    private FontTextView remarkView;
    private ReminderRecord reminder;
    /**
     * 1 means editing an existing record; any other value from the extras takes the create path,
     * while an intent with no extras leaves 0 and saves nothing.
     */
    private int mode =0;
    /**
     * Written by LoadRemindTask in the background and read in onPostExecute, which AsyncTask runs
     * after doInBackground finishes.
     */
    private String repeatText ="";
    private String repeatDays = "";
    /**
     * Id of the record to load; it stays "0" unless mode 1 supplies one, and new records are saved
     * under this value.
     */
    private String infoId ="0";
    private String remark = "";
    private int hour = 0;
    private int minute = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(LayoutIds.activity_edit_remind);
        readIntent();
        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the views are refilled from storage each time the page returns
        // to the front.
        new LoadRemindTask().execute();
    }

    private void readIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode", 0);
            if(mode == 1) {
                infoId = bundle.getString("infoID", "0");
            } else {
                // Default record: time "0000", all seven day digits "1234567", a timestamp in
                // whole seconds, and the id infoId, which is still "0" on this path.
                reminder = new ReminderRecord();
                reminder.setTime("0000");
                reminder.setTs(System.currentTimeMillis() / 1000);
                reminder.setDays("1234567");
                reminder.setId(infoId);
                reminder.setRemark("");
                reminder.setDid(UserSession.getInstance().getDid(context));
                reminder.setUserId(UserSession.getInstance().getUserId(context));
                TestRemindLogic testRemindLogic = new TestRemindLogic(context);
                // Saved at once, so LoadRemindTask can read it back by the same id.
                testRemindLogic.save(reminder);
            }
        }

    }

    private void initViews(){
        backButton = (FrameLayout)findViewById(ViewIds.edit_remind_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finishWithAnimation();
            }
        });

        deleteText = (TextView)findViewById(ViewIds.edit_remind_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        timeWheel = (TimeWheel) findViewById(ViewIds.edit_remind_time_wheel);

        repeatLayout = (FrameLayout) findViewById(ViewIds.edit_remind_repeat);
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INFO_ID",infoId);

            }
        });
        repeatView = (FontTextView) findViewById(ViewIds.edit_remind_repeat_text);

        remarkLayout =(FrameLayout) findViewById(ViewIds.edit_remind_remark);
        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INFO_ID",infoId);

            }
        });
        remarkView = (FontTextView) findViewById(ViewIds.edit_remind_remark_text);


    }

    @Override
    public void finishWithAnimation(){
        // Only the id "0" used for newly created records takes this branch.
        if (infoId.equals( "0")) {
            TestRemindLogic testRemindLogic = new TestRemindLogic(context);
            testRemindLogic.existsById(infoId);
        }
        super.finishWithAnimation();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    /**
     * Loads the record for infoId off the main thread and fills the views from it afterwards.
     */
    private class LoadRemindTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            TestRemindLogic testRemindLogic = new TestRemindLogic(context);
            // A record with this id must exist, as every following line reads from it.
            reminder = testRemindLogic.queryById(infoId);
            repeatText = RepeatScheduler.getInstance().describeRepeat(reminder.getDays());
            // repeatDays holds the formatted time rather than days; hour and minute are both
            // parsed from it.
            repeatDays = RepeatScheduler.getInstance().formatTime(reminder.getTime());
            hour = RepeatScheduler.getInstance().parseHour(repeatDays);
            minute = RepeatScheduler.getInstance().parseMinute(repeatDays);
            remark = reminder.getRemark();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Empty values leave the layout's own text in place.
            if (!repeatText.equals("")){
                repeatView.setText(repeatText);
            }

            if (!remark.equals("")){
                remarkView.setText(remark);
            }

            // The wheel gets the hour twice, once for its period and once for the hour itself.
            timeWheel.setPeriod(hour);
            timeWheel.setHour(hour);
            timeWheel.setMinute(minute);
        }
    }



}
