/*
 * Shows a seven-row list of weekdays whose check state reflects the reminder schedule saved on a
 * server for the current user, and uploads the chosen days when the user saves. Each time the
 * activity resumes, the stored schedule is downloaded, parsed and applied to the shared list
 * items, after which the adapter redraws. Saving turns those same items into a day string and
 * sends it. Both network paths share one lazily created loading dialog, and every callback
 * switches to the UI thread before touching views or dialogs.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import resourceids.ViewIds;
import resourceids.LayoutIds;
import resourceids.StringIds;
import bpm.plugin.base.Logger;
import bpm.plugin.base.remind.adapter.ReminderAdapter;
import bpm.plugin.base.remind.bean.ReminderItem;
import bpm.plugin.base.user.UserManager;
import bpm.plugin.base.util.ReminderCallback;
import bpm.plugin.base.util.ReminderUtil;
import bpm.plugin.base.util.net.ReminderNetwork;

import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;

import java.util.ArrayList;

/**
 * The screen state lives in instance fields that the network callbacks read and write after they
 * hop back to the UI thread.
 */
public class BabyTestRemind extends BaseActivity {
    private Context context;

    private ListView reminderListView;// 展示重复提醒的列表
    private ReminderAdapter reminderAdapter;// listview的适配器，用于展示重复提醒列表

    // 星期的缩写文本
    private final String[] weekDayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * The adapter holds this same list, so selection changes made here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ReminderItem> reminderItems = new ArrayList<ReminderItem>();// 列表的数据

    // 七个列表项对应的提示文本
    private final String[] reminderTexts = {"爸爸妈妈，记得坚持测血压！", "爸爸妈妈，记得坚持测血压！", "爸爸妈妈，记得坚持测血压！",
            "爸爸妈妈，记得坚持测血压！", "爸爸妈妈，记得坚持测血压！", "爸爸妈妈，记得坚持测血压！",
            "爸爸妈妈，记得坚持测血压！"};

    private ImageView backIcon;// 返回按钮
    private Button saveButton;// 保存按钮

    /**
     * Filled only from a downloaded result that splits into exactly two parts; otherwise it keeps
     * its last value.
     */
    private long reminderTime = 0;// 记录之前已经设置的闹钟时间点
    private String repeatDays = ""; // 记录重复的星期

    /**
     * Indexes into reminderItems that the last successful download marked as selected.
     */
    private ArrayList<Integer> selectedIndexes;

    /**
     * Created on first use by either the save path or the download path, then reused, so at most
     * one loading dialog instance exists.
     */
    private LoadingDialog loadingDialog;// 正在加载对话框，用于上传和下载提醒时的等待动画
    /**
     * Replaced on every result, and the button listeners cancel whatever this field holds when
     * they run.
     */
    private MessageDialog messageDialog;// 提示对话框，文字提醒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(LayoutIds.activity_baby_remind_plugin);
        // Views and list data must exist before onResume, because the download callback indexes
        // into reminderItems and uses the adapter.
        initViews();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the schedule is fetched again each time, not only
        // on first creation.
        super.onResume();
        // 获取当前用户名
        String username = UserManager.getInstance().getUserName(context);
        // 根据用户名获取之前已经设置的闹钟时间点，显示到UI界面
        downloadReminders(context, username);
    }

    /**
     * 初始化布局中的所有UI组件
     */
    private void initViews() {
        // 初始化返回箭头
        backIcon = (ImageView) findViewById(ViewIds.remind_repeat_return_plugin);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        // 初始化保存按钮
        saveButton = (Button) findViewById(ViewIds.save_bt_plugin);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 将选中的星期转换成字符串
                String dayStr = ReminderUtil.getInstance().toDayString(reminderItems);
                // When the selected items produce an empty day string, the click returns with no
                // upload and no dialog.
                Logger.log("BabyTestRemind", "dayStr = " + dayStr);
                if (dayStr.equals("")) {
                    return;
                }

                // 提交之前，显示等待对话框
                if (loadingDialog == null) {
                    // The same loading dialog is cancelled by both upload callbacks, so it must be
                    // shown before the request starts.
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();

                // 上传提醒设置到服务器
                ReminderNetwork.getInstance().uploadReminder(context, dayStr, new ReminderCallback() {
                    // The callbacks may arrive off the UI thread, so each one posts its dialog
                    // work through runOnUiThread.
                    @Override
                    public void onSuccess(String result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingDialog.cancel();

                                messageDialog = new MessageDialog(context,
                                        getResources().getString(StringIds.I_Know_plugin),
                                        "保存提醒成功。", new MessageDialog.ButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                        messageDialog.cancel();
                                    }
                                });
                                messageDialog.show();
                                messageDialog.setCanceledOnTouchOutside(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String result, String error) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingDialog.cancel();

                                messageDialog = new MessageDialog(context,
                                        getResources().getString(StringIds.I_Know_plugin),
                                        "保存提醒失败，请检查您的网络。", new MessageDialog.ButtonListener() {
                                    @Override
                                    public void onButtonClick() {
                                        messageDialog.cancel();
                                    }
                                });
                                messageDialog.show();
                                messageDialog.setCanceledOnTouchOutside(false);
                            }
                        });
                    }
                });
            }
        });

        // 初始化列表控件
        reminderListView = (ListView) findViewById(ViewIds.remind_repeat_listview_plugin);
        // 初始化数据源，7个列表和对应的文本
        for (int i = 0; i < weekDayNames.length; i++) {
            // Builds one unselected item per weekday, pairing index i of both arrays, so the two
            // arrays must keep the same length.
            reminderItems.add(new ReminderItem(weekDayNames[i], reminderTexts[i], false));
        }

        // The adapter is created once here, and later updates only change item state and notify
        // it.
        reminderAdapter = new ReminderAdapter(context, reminderItems);
        reminderListView.setAdapter(reminderAdapter);
    }

    /**
     * Shows the loading dialog, requests the user's reminder, and on success checks the rows that
     * match the stored days.
     */
    private void downloadReminders(final Context context, String userName) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        ReminderNetwork.getInstance().downloadReminder(context, userName, new ReminderCallback() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Tests the captured parameter, not the field.
                        if (context == null) {
                            return;
                        }
                        Logger.log("BabyTestRemind", "downloadReminder success result = " + result);

                        loadingDialog.cancel();
                        // The result is expected as two fields joined by "&", so a result with no
                        // "&" gives one item and leaves the list unchanged.
                        String[] items = result.split("&");
                        if (items.length == 2) {
                            repeatDays = items[0];
                            // The second field must be numeric text because it goes through
                            // Long.parseLong.
                            reminderTime = Long.parseLong(items[1]);
                            // 根据星期和闹钟时间，计算要勾选的列表位置索引
                            selectedIndexes = ReminderUtil.getInstance().toDayIndexes(BabyTestRemind.this.repeatDays, BabyTestRemind.this.reminderTime);
                            // 将对应的列表项设置成已选定状态
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                // Items are only switched on here; rows that were selected earlier
                                // and are not in the new indexes keep their state.
                                reminderItems.get(selectedIndexes.get(i)).setSelected(true);
                            }
                            // 界面刷新
                            reminderAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String result, String errorResult) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.log("BabyTestRemind", "downloadReminder fail");
                        loadingDialog.cancel();
                        // A failure with no error text only hides the loading dialog and shows no
                        // message.
                        if (errorResult == null) {
                            return;
                        }

                        messageDialog = new MessageDialog(BabyTestRemind.this.context,
                                getResources().getString(StringIds.I_Know_plugin),
                                "下载提醒列表失败，请检查您的网络。", new MessageDialog.ButtonListener() {
                            @Override
                            public void onButtonClick() {
                                // Unlike the save dialogs, this button leaves the screen, since
                                // the schedule could not be loaded.
                                goBack();
                            }
                        });
                        messageDialog.show();
                        messageDialog.setCanceledOnTouchOutside(false);
                    }
                });
            }
        });
    }
}
