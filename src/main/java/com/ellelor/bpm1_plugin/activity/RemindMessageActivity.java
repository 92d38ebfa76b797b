/*
 * Lets the user view and edit the text remark of one reminder. onCreate first reads the reminder
 * ID from the launching intent, then finds the views and attaches their listeners. Each onResume
 * starts LoadReminderTask, which reads the reminder through ReminderDao on a worker thread and
 * then puts its remark into the edit box on the UI thread. The remark field is shared by both
 * paths: the task sets it from the stored reminder, and the text watcher overwrites it with
 * whatever the box holds after each change.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.bpm.plugin.Logger;
import lib.bpm.plugin.R;
import lib.bpm.plugin.db.entity.Reminder;
import lib.bpm.plugin.manager.dao.ReminderDao;

/**
 * 提醒内容录入
 *
 */
public class RemindMessageActivity extends BaseActivity {
    // ==================================================================
    private static final String TAG = "RemindMessageActivity";
    //==================================================================
    private Context context;
    //==================================================================
    private FrameLayout returnLayout;
    private TextView finishView;
    private EditText remarkEditText;
    private TextView wordCountView;
    //==================================================================
    /** 可输入的最大字数 */
    private int maxTextLength = 0;
    /** 输入的内容 */
    private String remark = "";
    //==================================================================
    /** 提醒的ID */
    private String currentId = "0";
    /** 提醒对象 */
    Reminder reminder;
    //==================================================================
    //==================================================================
    /**
     * 基础函数
     */
    //==================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that LoadReminderTask, an inner class, can build its ReminderDao from this
        // activity.
        context = this;
        // The layout must be set before initViews, because every view it wires is looked up with
        // findViewById.
        setContentView(R.layout.activity_remind_message_plugin);
        //==================================================================
        //读取传过来的参数
        loadIntentInfo();
        //初始化组件
        initViews();
    }

    @Override
    public void onResume() {
        // The reminder is reloaded on every resume, so returning to this screen replaces the box
        // contents with the stored remark.
        super.onResume();
        //加载提醒
        new LoadReminderTask().execute();
    }

    /** 获取传进来的参数 */
    private void loadIntentInfo()
    {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // With no intent extras, or with no INFO_ID key, currentId keeps its default "0".
            if(bundle != null) {
                //获取ID
                currentId = bundle.getString("INFO_ID", "0");
                Logger.log(TAG, "currentId = " + currentId);
            }
        }
    }

    /** 初始化控制和监听 */
    private void initViews()
    {
        //获取可输入的最大数字
        maxTextLength = getResources().getInteger(R.integer.remind_message_max_text_plugin);
        //==================================================================
        //返回布局和点击事件
        returnLayout = (FrameLayout) findViewById(R.id.remind_message_return_plugin);
        returnLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //退出界面
                        exit();
                    }
                }
        );
        //完成按钮和点击事件
        finishView = (TextView) findViewById(R.id.remind_message_finish_plugin);
        finishView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }
        );
        //剩余多少个字
        wordCountView = (TextView) findViewById(R.id.remind_message_word_number_plugin);
        // The box starts empty, so the counter starts at the full limit.
        wordCountView.setText("" + maxTextLength);
        //输入框
        remarkEditText = (EditText) findViewById(R.id.remind_message_edittext_plugin);
        remarkEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The counter shows the characters left and changes only while the text is
                        // within the limit; with a limit of 50, 30 characters show 20, while at 55
                        // characters the label keeps the last value it showed.
                        if (maxTextLength - charSequence.length() >= 0) {
                            wordCountView.setText("" + (maxTextLength - charSequence.length()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        //获取输入的内容
                        remark = editable.toString();
                        // This also runs when onPostExecute calls setText, so remark is reassigned
                        // to the same loaded text.
                        Logger.log(TAG,"remark = " + remark);
                    }
                }
        );
        //==================================================================
    }

    /**
     * 加载具体的结构
     */
    //==================================================================
    /**
     * 加载提醒
     */
    private class LoadReminderTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //加载相关的数据
            reminder = new ReminderDao(context).getReminder(currentId);
            // remark is written here on the worker thread and read in onPostExecute, which
            // AsyncTask runs on the UI thread after this method returns.
            remark = reminder.getRemark();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Setting the text fires the watcher, which updates both the counter and remark.
            remarkEditText.setText(remark);
        }
    }
    //==================================================================
}
