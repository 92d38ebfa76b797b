/*
 * Lets the user view and type the free-text remark of one stored reminder, chosen by the "INFO_ID"
 * extra. readIntent runs first so that remindId is set before any load. On each resume
 * LoadRemarkTask reads the record on a background thread and puts its remark into the input. A
 * text watcher keeps a remaining-characters counter and copies the typed text into the remark
 * field.
 */
package com.ellelor.bpm1_plugin.activity.setting.remind;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;

import common.AppLog;
import resourceids.LayoutIds;
import lib.bpm.plugin.R;
import resourceids.ViewIds;

import entity.ReminderRecord;

import app.measure.data.TestRemindLogic;

/**
 * @Description: 提醒备注页面
 */

public class RemindMessageActivity extends BaseActivity {
    private final String tag="RemindMessageActivity";
    private Context context;
    private FrameLayout backButton;
    private TextView saveText;
    private EditText remarkInput;
    private TextView countText;
    /**
     * Character limit read from a resource in initViews; 0 until then.
     */
    private int maxLength = 0;
    private String remark = "";
    /**
     * Stays "0" when the intent carries no extras or no INFO_ID.
     */
    private String remindId = "0";

    ReminderRecord reminder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(LayoutIds.activity_remind_message);
        readIntent();
        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        new LoadRemarkTask().execute();
    }

    private void readIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            remindId = bundle.getString("INFO_ID", "0");
            AppLog.log(tag,"currentId = " + remindId);
        }

    }

    private void initViews(){

        // Must be read before the counter is first set below.
        maxLength = getResources().getInteger(R.integer.remind_message_max_text_plugin);
        backButton = (FrameLayout)findViewById(ViewIds.remind_message_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finishWithAnimation();
            }
        });
        saveText = (TextView)findViewById(ViewIds.remind_message_save);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        countText = (TextView) findViewById(ViewIds.remind_message_count);
        // Shows the full allowance before any text is entered.
        countText.setText("" + maxLength);

        remarkInput = (EditText) findViewById(ViewIds.remind_message_input);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the text is longer than maxLength the counter keeps its last value instead
                // of going negative. With a limit of 30, for example, typing a 31st character
                // leaves it at 0.
                if ((maxLength - s.length()) >= 0) {
                    countText.setText(""+(maxLength-s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps remark in step with the input, including text set by LoadRemarkTask.
                remark = s.toString();
                AppLog.log(tag,"remark = " + remark);
            }
        });
    }

    /**
     * Reads the remark of the record for remindId off the main thread and puts it into the input
     * afterwards.
     */
    private class LoadRemarkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            TestRemindLogic testRemindLogic = new TestRemindLogic(context);
            // A record with remindId must exist, since its remark is read next.
            reminder = testRemindLogic.queryById(remindId);
            remark = reminder.getRemark();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Setting the text fires the watcher above, so the counter and remark follow the
            // loaded value.
            remarkInput.setText(remark);
        }
    }

}
