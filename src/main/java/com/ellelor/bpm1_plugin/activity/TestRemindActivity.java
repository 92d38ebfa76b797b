package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import resourceids.LayoutIds;
import lib.bpm.core.Logger;
import resourceids.StringIds;
import resourceids.ViewIds;
import lib.bpm.core.data.entity.ReminderRecord;
import lib.bpm.core.service.ReminderCallback;
import lib.bpm.core.service.ReminderUtil;
import lib.bpm.core.service.db.ReminderDao;
import lib.bpm.core.service.net.ReminderNetwork;
import lib.bpm.core.ui.adapter.ReminderItemListener;
import lib.bpm.core.ui.adapter.ReminderListAdapter;
import lib.bpm.core.ui.model.ReminderItem;
import lib.bpm.core.user.UserManager;

import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.ConfirmDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;

import java.util.ArrayList;

public class TestRemindActivity extends BaseActivity {

    private FrameLayout returnLayout;
    private FrameLayout noneLayout;
    private TextView addButton;
    private ListView listView;
    private ReminderListAdapter adapter;

    private LoadingDialog loadingDialog;
    private ConfirmDialog deleteDialog;
    private MessageDialog errorDialog;

    private Context context;

    private ArrayList<ReminderItem> reminders = new ArrayList<ReminderItem>();
    private ArrayList<ReminderItem> downloadedReminders = new ArrayList<ReminderItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activity_testremind_plugin);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        new LoadRemindTask().execute();
        downloadReminders(TestRemindActivity.this, UserManager.getInstance().getDeviceId(context));
    }

    private void initViews() {
        returnLayout = (FrameLayout) findViewById(ViewIds.testremind_return_plugin);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        noneLayout = (FrameLayout) findViewById(ViewIds.testremind_none_layout_plugin);
        noneLayout.setVisibility(View.GONE);

        addButton = (TextView) findViewById(ViewIds.testremind_add_bt_plugin);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminders.size() == 4) {
                    Toast.makeText(context, "最多只能添加四条提醒", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 0);
                }
            }
        });

        listView = (ListView) findViewById(ViewIds.testremind_listview_plugin);

        adapter = new ReminderListAdapter(TestRemindActivity.this, reminders, new ReminderItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("mode", 1);
                intent.putExtra("infoID", reminders.get(position).getInfoId());
            }

            @Override
            public void onDeleteClick(View v, int position) {
                deleteReminder(position);
            }
        });
        listView.setAdapter(adapter);
    }

    private void refreshList() {
        reminders.clear();
        reminders.addAll(downloadedReminders);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (reminders.size() > 0) {
            noneLayout.setVisibility(View.GONE);
        } else {
            noneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载提醒
     */
    private void downloadReminders(final Context ctx, String appUserName) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ctx);
        }
        loadingDialog.show();
        ReminderNetwork.getInstance()
                .downloadReminders(ctx, appUserName, new ReminderCallback() {
                    @Override
                    public void onSuccess(String rawData) {
                        if (ctx == null) {
                            return;
                        }
                        Logger.log("TestRemindActivity", "downloadReminder success");
                        loadingDialog.cancel();
                        new LoadRemindTask().execute();
                    }

                    @Override
                    public void onFailure(String errNo, String errMsg) {
                        Logger.log("TestRemindActivity", "downloadReminder fail");
                        if (errMsg == null) {
                            return;
                        }
                        if (errorDialog == null) {
                            errorDialog = new MessageDialog(context, getResources()
                                    .getString(StringIds.I_Know_plugin), "下载提醒列表失败，请检查您的网络。",
                                    new MessageDialog.ButtonListener() {
                                @Override
                                public void onButtonClick() {
                                    goBack();
                                }
                            });
                            errorDialog.show();
                            errorDialog.setCanceledOnTouchOutside(false);
                        }
                    }
                });
    }

    private void deleteReminder(final int index) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new ConfirmDialog(context, 200, new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                ReminderNetwork.getInstance()
                        .deleteReminder(context, reminders.get(index).getRemindId(), reminders.get(index).getInfoId(),
                                new ReminderCallback() {
                                    @Override
                                    public void onSuccess(String rawData) {
                                        new DeleteRemindTask().execute(index);
                                    }

                                    @Override
                                    public void onFailure(String errNo, String errMsg) {
                                        Logger.log("TestRemindActivity", "删除失败");
                                        loadingDialog.cancel();
                                        if (errorDialog == null) {
                                            errorDialog =
                                                    new MessageDialog(context, getResources()
                                                            .getString(StringIds.I_Know_plugin),
                                                            "删除提醒失败，请检查您的网络。",
                                                            new MessageDialog.ButtonListener() {
                                                                @Override
                                                                public void onButtonClick() {

                                                                }
                                                            });
                                            errorDialog.show();
                                        }
                                    }
                                });
            }

            @Override
            public void cancel() {
            }
        });
        deleteDialog.setContent("", getResources().getString(StringIds.delete_remind_plugin));
        deleteDialog.show();
    }

    private class LoadRemindTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<ReminderRecord> dbDatas =
                    new ReminderDao(context).getReminders(UserManager.getInstance().getDeviceId(context));
            Logger.log("TestRemindActivity", "localData size = " + dbDatas.size());
            downloadedReminders.clear();
            for (int i = 0; i < dbDatas.size(); i++) {
                String time = ReminderUtil.getInstance().formatTime(dbDatas.get(i).getTime());
                String repeat = ReminderUtil.getInstance().formatRepeat(dbDatas.get(i).getRepeat());
                downloadedReminders.add(new ReminderItem(0, time, repeat, dbDatas.get(i).getInfoId(),
                        dbDatas.get(i).getStatus()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshList();
        }
    }

    private class DeleteRemindTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            ReminderDao dbHelper = new ReminderDao(context);
            dbHelper.delete(reminders.get(params[0]).getInfoId());
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            Logger.log("TestRemindActivity", "remove index = " + result);
            reminders.remove(result.intValue());
            if (adapter != null) {
                Logger.log("TestRemindActivity", "data changed");
                adapter.notifyDataSetChanged();
            }
            if (reminders.size() > 0) {
                noneLayout.setVisibility(View.GONE);
            } else {
                noneLayout.setVisibility(View.VISIBLE);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }
}
