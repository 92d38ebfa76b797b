/*
 * Shows the seven weekdays as a checkable list and syncs which days carry a measurement reminder
 * with a remote service. initViews builds the rows once in onCreate. Each onResume downloads the
 * saved days. It uses the miot device API when the session device is a miot device, and
 * TestRemindControl otherwise, which then marks the matching rows. The save button encodes the
 * checked rows with RepeatScheduler and uploads them. Download and save share one lazily created
 * loading dialog and post their results to the main thread before touching views.
 */
package com.ellelor.bpm1_plugin.activity.setting.remind;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.miot.api.CommonHandler;
import com.miot.api.MiotManager;

import common.AppLog;
import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;

import app.ui.list.RemindRepeatAdapter;

import app.dialog2.OneKeyDialog;
import app.dialog2.ProgressDialog2;

import app.control.TestRemindControl;

import bpm.RepeatScheduler;
import bpm.ResultCallback;

import model.result.Option;

import session.UserSession;
import session.DeviceSession;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description:      测量提醒设置页面
 */

public class BabyTestRemind extends BaseActivity {
    private final String tag="BabyTestRemind";
    private Context context;
    private ImageView backButton;
    private Button saveButton;
    private ListView listView;
    /**
     * Row labels whose order fixes each row's index, 0 for Monday through 6 for Sunday; downloaded
     * day indexes point into this order.
     */
    private final String [] weekdayNames = {"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * One subtitle per weekday, read at the same index as weekdayNames, so it needs at least as
     * many entries.
     */
    private  final String [] reminderTexts = {
      "爸爸妈妈，记得坚持测血压！","爸爸妈妈，记得坚持测血压！","爸爸妈妈，记得坚持测血压！","爸爸妈妈，记得坚持测血压！",
            "爸爸妈妈，记得坚持测血压！","爸爸妈妈，记得坚持测血压！","爸爸妈妈，记得坚持测血压！"
    };
    private RemindRepeatAdapter adapter;
    /**
     * Backing list shared with the adapter; selection changes are made on these Option objects and
     * then redrawn with notifyDataSetChanged.
     */
    private ArrayList<Option> dayItems = new ArrayList<>();
    private ArrayList<Integer> selectedDays;
    /**
     * Key and id parsed from the last successful download and passed together to
     * computeReminderDays.
     */
    private long remindId=0;
    private String remindKey="";
    /**
     * Created on first use and reused for every download and save.
     */
    private ProgressDialog2 loadingDialog;
    private OneKeyDialog messageDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(LayoutIds.activity_baby_test_remind);
        initViews();

    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so coming back to the page fetches the reminder again.
        if (DeviceSession.getInstance().isMiotDevice()) {
            downloadMiotReminder();
        }else{
            downloadReminder(context, UserSession.getInstance().getDid(context));
        }
    }
    /**
     * Shows the spinner, asks TestRemindControl for the reminder of the given device id, and on
     * success marks the returned days in dayItems; on failure it offers a dialog that closes the
     * page.
     */
    private void downloadReminder(final Context context, String did) {
        if (loadingDialog ==null){
            loadingDialog =new ProgressDialog2(context);
        }
        loadingDialog.show();
        TestRemindControl.getInstance().downloadRemind(context, did, new ResultCallback() {
            @Override
            public void onSuccess(final String result) {
                // Posts the work to the main thread, so dialogs and the adapter are touched there
                // whatever thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context==null){
                            return;
                        }
                        AppLog.log(tag,"downloadReminder success result = " + result);
                        loadingDialog.cancel();
                        // The result is read as key&id. For example, "abc&12" gives remindKey
                        // "abc" and remindId 12, and any other number of parts leaves the rows
                        // untouched. A non-numeric id makes Long.parseLong throw
                        // NumberFormatException.
                        String[] str = result.split("&");
                        if (str.length == 2){
                            remindKey = str[0];
                            remindId = Long.parseLong(str[1]);


                            // Each returned value is used directly as an index into dayItems, so
                            // it must lie in 0..6; rows are only set here, never cleared.
                            selectedDays = RepeatScheduler.getInstance().computeReminderDays(remindKey, remindId);
                            for (int i=0;i<selectedDays.size();i++) {
                                dayItems.get(selectedDays.get(i)).setSelected(true);
                            }
                            adapter.notifyDataSetChanged();

                        }

                    }
                });


            }

            @Override
            public void onFailure(final String code,final String message) {
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {

                                      AppLog.log(tag, "downloadReminder fail");
                                      loadingDialog.cancel();
                                      // With a null message the spinner is closed but no dialog
                                      // appears and the page stays open.
                                      if (message==null){
                                          return;
                                      }
                                      messageDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialog_title), "下载提醒列表失败，请检查您的网络。", new OneKeyDialog.OneKeyListener() {
                                          @Override
                                          public void onConfirm() {
                                              // Confirming closes the page.
                                              finishWithAnimation();
                                          }
                                      });
                                      messageDialog.show();
                                      // A tap outside the dialog does not dismiss it.
                                      messageDialog.setCanceledOnTouchOutside(false);
                                  }
                              }
                );
            }

        });
    }


    private void initViews(){
        backButton = (ImageView)findViewById(ViewIds.remind_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finishWithAnimation();
            }
        });

        saveButton=(Button)findViewById(ViewIds.remind_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the checked rows into the day string sent to the server.
                String dayStr = RepeatScheduler.getInstance().encodeSelected(dayItems);

                AppLog.log(tag,"dayStr = " + dayStr);
                // An empty encoding sends nothing and shows no message.
                if (dayStr.equals("")){
                    return;
                }

                if (loadingDialog ==null){
                    loadingDialog =new ProgressDialog2(context);
                }
                loadingDialog.show();
                TestRemindControl.getInstance().updateRemind(context, dayStr, new ResultCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.cancel();
                                // Confirming only dismisses the dialog; the page stays open for
                                // further changes.
                                messageDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialog_title), "保存提醒成功。", new OneKeyDialog.OneKeyListener() {
                                    @Override
                                    public void onConfirm() {
                                        messageDialog.cancel();
                                    }
                                });
                                messageDialog.show();
                                messageDialog.setCanceledOnTouchOutside(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String code, final String message) {
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {

                                              loadingDialog.cancel();
                                              messageDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialog_title), "保存提醒失败，请检查您的网络。", new OneKeyDialog.OneKeyListener() {
                                                  @Override
                                                  public void onConfirm() {
                                                      messageDialog.cancel();
                                                  }
                                              });
                                              messageDialog.show();
                                              messageDialog.setCanceledOnTouchOutside(false);
                                          }
                                      }
                        );
                    }
                });

            }
        });
        int i ;
        listView = (ListView) findViewById(ViewIds.remind_list);
        // Builds one unselected row per weekday, pairing each name with the subtitle at the same
        // index.
        for (i=0;i<weekdayNames.length;i++){
            Option day = new Option(weekdayNames[i],reminderTexts[i],false);
            dayItems.add(day);
        }
        // Must exist before onResume, because the download callback marks rows through this
        // adapter.
        adapter = new RemindRepeatAdapter(context, dayItems);
        listView.setAdapter(adapter);
    }



    /**
     * Requests the reminder entry for the current device from the smart-home API and logs the raw
     * result or the error code and message.
     */
    private void downloadMiotReminder() {
        try {
            JSONObject params = new JSONObject();
            params.put("did", DeviceSession.getInstance().deviceDid);
            // Asks for the extra-data entry stored under this key for the device id taken from
            // DeviceSession.
            params.put("keys", "babyreminder");
            MiotManager.getDeviceManager().callSmarthomeApi("/v2/device/get_extra_data", params, new CommonHandler<String>() {

                @Override
                public void onSucceed(String result) {
                    Log.e(tag, "downLoadMiotReminder onSucceed");
                    Log.e(tag, result);
                }

                @Override
                public void onFailed(int error, String err_msg) {
                    Log.e(tag, "downLoadMiotReminder onFailed");
                    Log.e(tag, "code = " + error + "," + err_msg);
                }
            });
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so building the params needs this catch; any
            // exception is only printed.
            e.printStackTrace();
        }
    }
}
