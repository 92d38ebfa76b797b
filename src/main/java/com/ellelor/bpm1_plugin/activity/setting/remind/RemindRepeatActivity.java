/*
 * Lets the user pick the repeat days of the device's stored reminder. On each resume it loads the
 * reminders stored for the session device on a background thread and marks the days of the first
 * record. It then downloads the reminder list through TestRemindControl and runs the load again on
 * success. Saving writes the checked days and a fresh timestamp into that first record and stores
 * it through TestRemindLogic. The load task and the save handler share the reminders and
 * selectedDays fields, and the rows live in dayItems, the list the adapter draws.
 */
package com.ellelor.bpm1_plugin.activity.setting.remind;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;

import common.AppLog;
import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;

import app.ui.list.RemindRepeatAdapter;

import app.dialog2.OneKeyDialog;
import app.dialog2.ProgressDialog2;

import app.measure.data.TestRemindLogic;

import bpm.RepeatScheduler;
import bpm.ResultCallback;

import model.result.Option;
import entity.ReminderRecord;

import session.UserSession;

import java.util.ArrayList;

import app.control.TestRemindControl;

/**
 * @Description: 提醒重复页面
 */

public class RemindRepeatActivity extends BaseActivity {
    private final String tag="RemindRepeatActivity";
    private Context context;
    private FrameLayout backButton;
    private FontTextView saveText;
    private ListView listView;
    private final String [] weekdayNames = {"周一","周二","周三","周四","周五","周六","周日"};
    private RemindRepeatAdapter adapter;
    /**
     * Backing list of the adapter; rows are marked here and redrawn with notifyDataSetChanged.
     */
    private ArrayList<Option> dayItems = new ArrayList<>();
    /**
     * The day indexes (0 = Monday) of the loaded reminder's saved days, as encodeSelected wrote
     * them ("135" gives 0, 2 and 4); set in onPostExecute before the days are marked.
     */
    private ArrayList<Integer> selectedDays;
    /**
     * Keeps its initial "0" throughout this class, so the save branch below always runs.
     */
    private String remindId="0";
    /**
     * Records for the session device, replaced by each LoadRepeatTask run; only the first one is
     * read or saved.
     */
    private ArrayList<ReminderRecord> reminders;
    private ProgressDialog2 loadingDialog;
    private OneKeyDialog messageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(LayoutIds.activity_remind_repeat);
        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The local load shows the stored days at once; the download that follows starts a second
        // load when it succeeds.
        new LoadRepeatTask().execute();
        downloadReminder(context, UserSession.getInstance().getDid(context));
    }


    private void downloadReminder(final Context context, String did) {
        if (loadingDialog ==null){
            loadingDialog =new ProgressDialog2(context);
        }
        loadingDialog.show();
        TestRemindControl.getInstance().downloadRemind(context, did, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (context == null) {
                    return;
                }
                AppLog.log(tag,"downloadReminder success");
                loadingDialog.cancel();
                // Reloads after the download so the rows show what is stored now.
                new LoadRepeatTask().execute();
            }

            @Override
            public void onFailure(String code,final String message) {
                AppLog.log(tag,"downloadReminder fail");
                loadingDialog.cancel();
                if (message==null){
                    return;
                }
                // Only the first failure builds and shows the dialog; later failures just close
                // the spinner.
                if (messageDialog == null){
                    messageDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialog_title), "下载提醒列表失败，请检查您的网络。", new OneKeyDialog.OneKeyListener() {
                        @Override
                        public void onConfirm() {
                            finishWithAnimation();
                        }
                    });
                    messageDialog.show();
                    messageDialog.setCanceledOnTouchOutside(false);
                }
            }

        });
    }



    private void initViews(){
        backButton = (FrameLayout)findViewById(ViewIds.remind_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
               finishWithAnimation();
            }
        });

        saveText = (FontTextView)findViewById(ViewIds.remind_repeat_save);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dayStr = RepeatScheduler.getInstance().encodeSelected(dayItems);

                AppLog.log(tag,"id = " + remindId);
                AppLog.log(tag,"dayStr = " + dayStr);
                // An empty selection is stored as "0", which the load task decodes to no marked
                // days because '0' lies outside '1'..'7'.
                if (dayStr.equals("")){
                    dayStr = "0";
                }
                // Nothing is saved until a load has found at least one record.
                if (reminders == null || reminders.isEmpty()) {
                    return;
                }
                reminders.get(0).setDays(dayStr);
                // Timestamp in whole seconds.
                reminders.get(0).setTs(System.currentTimeMillis()/1000);

                if(remindId.equals("0")) {
                    TestRemindLogic testRemindLogic = new TestRemindLogic(context);
                    testRemindLogic.save(reminders.get(0));
                    // The page closes after saving.
                    finishWithAnimation();
                }
            }
        });
        int i ;
        listView = (ListView) findViewById(ViewIds.remind_list);
        // Seven unselected rows with empty subtitles, one per weekday.
        for (i=0;i<weekdayNames.length;i++){
            dayItems.add(new Option(weekdayNames[i], "", false));
        }
        adapter = new RemindRepeatAdapter(context, dayItems);
        listView.setAdapter(adapter);

    }

    /**
     * Loads the session device's reminders off the main thread and marks the first record's days
     * in the list afterwards.
     */
    private class LoadRepeatTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            TestRemindLogic testRemindLogic = new TestRemindLogic(context);
            // May yield null or an empty list; onPostExecute handles both.
            reminders = testRemindLogic.queryByDid(UserSession.getInstance().getDid(context));
            if (reminders != null) {
                reminders.size();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // With no reminder loaded, selectedDays stays null, which skips both the marking and
            // the adapter refresh.
            if (reminders != null && !reminders.isEmpty()) {
                selectedDays = new ArrayList<>();
                // Each digit '1'..'7' becomes index 0..6; for example "1234567" marks every row.
                for (char day : reminders.get(0).getDays().toCharArray()) {
                    if (day >= '1' && day <= '7') {
                        selectedDays.add(day - '1');
                    }
                }
            }
            if (selectedDays != null) {
                for (int i = 0; i < selectedDays.size(); i++) {
                    // Rows are only set, never cleared, so the second run after a download adds to
                    // the marks of the first.
                    dayItems.get(selectedDays.get(i)).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }



}
