/*
 * Lets the user choose the weekdays on which a reminder repeats. Each resume reads the user's
 * stored reminders in LoadRemindersTask and also downloads them through ReminderNetwork behind a
 * loading dialog; when the download succeeds, the local list is read again. repeatItems backs the
 * ReminderAdapter list. The complete button turns the selection into a day string with
 * ReminderUtil.toDayString, writes it and the current time into the first loaded reminder, and
 * saves that reminder when currentId is "0". When selectedIndexes is set, each load marks the
 * matching rows as selected.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import lib.bpm.plugin.Logger;
import lib.bpm.plugin.R;
import lib.bpm.plugin.db.entity.Reminder;
import lib.bpm.plugin.manager.ReminderCallback;
import lib.bpm.plugin.manager.ReminderUtil;
import lib.bpm.plugin.manager.dao.ReminderDao;
import lib.bpm.plugin.manager.net.ReminderNetwork;
import lib.bpm.plugin.ui.adapter.ReminderAdapter;
import lib.bpm.plugin.ui.item.ReminderItem;
import lib.bpm.plugin.user.UserManager;

import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;

import java.util.ArrayList;

/**
 * 重复选择界面
 *
 */
public class RemindRepeatActivity extends BaseActivity {
    // ==================================================================
    //上下文
    private Context context;
    //==================================================================
    /** 返回按钮 */
    private FrameLayout returnLayout;
    /** 完成按钮 */
    private FontTextView completeButton;
    /** 循环设置列表 */
    private ListView listView;
    /** 适配器 */
    private ReminderAdapter adapter;
    //==================================================================
    /** 星期的定义 */
    private final String weekdayNames[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** 循环项目 */
    private ArrayList<ReminderItem> repeatItems = new ArrayList<>();
    //==================================================================
    /** 当前提醒ID */
    private String currentId = "0";
    /**当前选择列表*/
    private ArrayList<Integer> selectedIndexes;
    //查找到的提醒
    private ArrayList<Reminder> reminders;
    //==================================================================
    //进度加载
    private LoadingDialog loadingDialog;
    //错误提示
    private MessageDialog errorDialog;
    //==================================================================
    //==================================================================
    /**
     * 基础操作
     */
    //==================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_remind_repeat_plugin);
        //============================================================
        initViews();
    }

    @Override
    public void onResume() {
        // The local read and the download start together: the first LoadRemindersTask fills the
        // list from stored reminders at once, and a second one runs after a successful download to
        // pick up what the download stored.
        super.onResume();
        //加载当前提醒
        new LoadRemindersTask().execute();
        //下载提醒
        downloadReminders(context, UserManager.getInstance().getUserName(context));
    }

    /**
     * 加载UI
     */
    private void initViews()
    {
        //返回按钮
        returnLayout = (FrameLayout) findViewById(R.id.remind_repeat_return_plugin);
        returnLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //退出界面
                        exit();
                    }
                }
        );
        //完成按钮
        completeButton = (FontTextView) findViewById(R.id.remind_complete_plugin);
        completeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //把结果转换到字符窜
                        String idString = ReminderUtil.getInstance().toDayString(repeatItems);
                        // toDayString builds the repeat-day string from the selection state of
                        // repeatItems.
                        Logger.log("RemindRepeatActivity","id = " + currentId);
                        Logger.log("RemindRepeatActivity", "dayStr = " + idString);
                        // An empty string means no day was chosen, and it is stored as "0".
                        if (idString.equals("")) {
                            idString = "0";
                        }
                        // reminders is filled only by LoadRemindersTask, so a click before that
                        // task finishes, or when the user has no reminders, changes nothing.
                        if (reminders == null || reminders.isEmpty()) {
                            return;
                        }
                        //把结果写到提醒里面
                        reminders.get(0).setRepeatDays(idString);
                        // The update time is in Unix seconds; integer division drops the
                        // milliseconds, so 12,345 ms becomes 12. The reminder is saved and the
                        // screen closed only when currentId is "0"; otherwise the change stays
                        // only in the in-memory object.
                        reminders.get(0).setUpdateTime((System.currentTimeMillis() / 1000));
                        //保存提醒
                        if (currentId.equals("0")) {
                            //新增提醒
                            new ReminderDao(RemindRepeatActivity.this).save(reminders.get(0));
                            //退出当前窗口
                            exit();
                        }

                    }
                }
        );
        //列表
        listView = (ListView) findViewById(R.id.remind_repeat_listview_plugin);
        for (int i=0; i< weekdayNames.length; i++)
        {
        }
        //==================================================================
        //适配器
        adapter = new ReminderAdapter(context, repeatItems);
        // The adapter reads repeatItems directly, so changes to its items appear after
        // notifyDataSetChanged.
        listView.setAdapter(adapter);
    }

    /**
     * 加载具体的内容
     */
    //==================================================================
    /**
     * 加载提醒
     */
    private class LoadRemindersTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ReminderDao database = new ReminderDao(context);
            // reminders is replaced on the worker thread, and the complete button reads it later
            // on the UI thread.
            reminders = database.getReminders(UserManager.getInstance().getUserName(context));
            if (reminders != null) {
                reminders.size();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //设置已经选择过的
            if (selectedIndexes != null) {
                // Each entry is a row position in repeatItems and must be below its size, or get
                // throws IndexOutOfBoundsException.
                for (int i= 0; i< selectedIndexes.size(); i++) {
                    repeatItems.get(selectedIndexes.get(i)).setSelected(true);
                }
                // The list is redrawn only when selections were applied.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *  下载提醒列表
     */
    //==================================================================
    private void downloadReminders(final Context context, final String username)
    {
        // One loading dialog is created lazily and reused on every later resume.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        ReminderNetwork.getInstance().downloadReminders(context, username, new ReminderCallback() {
            @Override
            public void onSuccess(String response) {
                // The callback keeps the context that was passed in; when that context is null,
                // the result is ignored.
                if (context == null) {
                    return;
                }
                Logger.log("RemindRepeatActivity","downloadReminder success");
                // The loading dialog is closed, after which the local reminders
                // are read again.
                loadingDialog.cancel();
                //加载完成
                new LoadRemindersTask().execute();
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                Logger.log("RemindRepeatActivity", "downloadReminder fail");
                // The dialog is closed first, so it goes away even when errorCode is null and no
                // message is shown.
                loadingDialog.cancel();
                if (errorCode == null) {
                    return;
                }
                // The error dialog is built and shown only on the first failure; while the field
                // holds it, later failures show nothing new.
                if (errorDialog == null) {
                    errorDialog = new MessageDialog(context, getResources().getString(R.string.I_Know_plugin), "下载提醒列表失败，请检查您的网络。", new MessageDialog.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming the error closes the whole screen.
                            exit();
                        }
                    });
                    errorDialog.show();
                    // Touches outside the dialog cannot dismiss it, so the user can leave only
                    // through the confirm button.
                    errorDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }
    //==================================================================
}
