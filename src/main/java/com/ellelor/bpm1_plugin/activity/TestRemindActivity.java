/*
 * Lists a device's test reminders, refreshes them from the server and deletes them on long press.
 * Each onResume first shows what the local database holds through LoadRemindTask. It then asks
 * TestRemindControl to download the list and, on success, reloads from the database. Results pass
 * through downloadedReminders into reminders, the list the adapter displays, so every change to
 * reminders is followed by notifyDataSetChanged. A delete is confirmed in a dialog and sent to the
 * server, and the row is removed locally by DeleteRemindTask only after the server reports
 * success.
 */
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
import common.AppLog;
import resourceids.StringIds;
import resourceids.ViewIds;
import entity.ReminderRecord;
import bpm.ResultCallback;
import bpm.RepeatScheduler;
import app.measure.data.TestRemindLogic;
import app.control.TestRemindControl;
import app.ui.list.ItemEventListener;
import app.ui.list.ClickableAdapter;
import model.result.ReminderItem;
import session.UserSession;

import app.dialog2.OneKeyDialog;
import app.dialog2.ProgressDialog2;
import app.dialog2.TwoKeysDialog;

import java.util.ArrayList;

public class TestRemindActivity extends BaseActivity {

    private FrameLayout returnLayout;
    private FrameLayout noneLayout;
    private TextView addButton;
    private ListView listView;
    private ClickableAdapter adapter;

    private ProgressDialog2 loadingDialog;
    private TwoKeysDialog deleteDialog;
    private OneKeyDialog errorDialog;

    /**
     * Set in onCreate and used by the background tasks and dialogs as the context for database and
     * UI calls.
     */
    private Context context;

    /**
     * Backing list shared with the adapter; only refreshList and DeleteRemindTask change it, both
     * from UI-thread callbacks.
     */
    private ArrayList<ReminderItem> reminders = new ArrayList<ReminderItem>();
    /**
     * Holds the latest load from the database; refreshList copies it into reminders.
     */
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
        // The local load shows stored reminders at once, while the download that follows refreshes
        // them from the server.
        new LoadRemindTask().execute();
        // The device id is passed as the appUserName argument of downloadReminders.
        downloadReminders(TestRemindActivity.this, UserSession.getInstance().getDeviceId(context));
    }

    private void initViews() {
        returnLayout = (FrameLayout) findViewById(ViewIds.testremind_return_plugin);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        noneLayout = (FrameLayout) findViewById(ViewIds.testremind_none_layout_plugin);
        // Stays hidden until refreshList decides, from the loaded count, whether the list is
        // empty.
        noneLayout.setVisibility(View.GONE);

        addButton = (TextView) findViewById(ViewIds.testremind_add_bt_plugin);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four reminders is the cap; at exactly four, a toast is shown instead of
                // preparing the add request.
                if (reminders.size() == 4) {
                    Toast.makeText(context, "最多只能添加四条提醒", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    // Mode 0 marks the intent as an add request, while item clicks below use mode
                    // 1 with the reminder's infoID.
                    intent.putExtra("mode", 0);
                }
            }
        });

        listView = (ListView) findViewById(ViewIds.testremind_listview_plugin);

        adapter = new ClickableAdapter(TestRemindActivity.this, reminders, new ItemEventListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("mode", 1);
                intent.putExtra("infoID", reminders.get(position).getInfoId());
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // A long press starts the delete flow for that position.
                deleteReminder(position);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Replaces the displayed rows with the latest load and toggles the empty-state view. For
     * example, three loaded items show three rows and hide noneLayout, while zero items show
     * noneLayout.
     */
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
        // Shows the shared progress dialog, then asks the server for the reminder list of the id
        // in appUserName. On success rawData is not read here; a new LoadRemindTask rereads the
        // local database instead.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(ctx);
        }
        loadingDialog.show();
        TestRemindControl.getInstance()
                .downloadRemind(ctx, appUserName, new ResultCallback() {
                    @Override
                    public void onSuccess(String rawData) {
                        if (ctx == null) {
                            return;
                        }
                        AppLog.log("TestRemindActivity", "downloadReminder success");
                        loadingDialog.cancel();
                        new LoadRemindTask().execute();
                    }

                    @Override
                    public void onFailure(String errNo, String errMsg) {
                        AppLog.log("TestRemindActivity", "downloadReminder fail");
                        loadingDialog.cancel();
                        // A failure with no message only closes the progress dialog; otherwise an
                        // error dialog follows.
                        if (errMsg == null) {
                            return;
                        }
                        // Skips a second error dialog while one is still showing, e.g. when
                        // repeated resumes fail in a row.
                        if (errorDialog == null || !errorDialog.isShowing()) {
                            errorDialog = new OneKeyDialog(context, getResources()
                                    .getString(StringIds.I_Know_plugin), "下载提醒列表失败，请检查您的网络。",
                                    new OneKeyDialog.OneKeyListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming the error closes this screen.
                                    finishWithAnimation();
                                }
                            });
                            errorDialog.show();
                            errorDialog.setCanceledOnTouchOutside(false);
                        }
                    }
                });
    }

    private void deleteReminder(final int index) {
        // Ignores the long press while a delete confirmation is already open, so repeated presses
        // cannot stack dialogs.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new TwoKeysDialog(context, 200, new TwoKeysDialog.TwoKeysListener() {
            @Override
            public void onConfirm() {
                // The progress dialog is created on demand and otherwise reused.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog2(context);
                }
                loadingDialog.show();
                // The server delete uses the device id and the infoId of the row at index; the row
                // stays in the list until the server reports success.
                TestRemindControl.getInstance()
                        .deleteRemind(context, UserSession.getInstance().getDeviceId(context), reminders.get(index).getInfoId(),
                                new ResultCallback() {
                                    @Override
                                    public void onSuccess(String rawData) {
                                        // Local removal runs only on success, passing the same
                                        // index to DeleteRemindTask.
                                        new DeleteRemindTask().execute(index);
                                    }

                                    @Override
                                    public void onFailure(String errNo, String errMsg) {
                                        AppLog.log("TestRemindActivity", "删除失败");
                                        loadingDialog.cancel();
                                        // On failure the progress dialog closes and the row is
                                        // left in place; confirming the error only dismisses the
                                        // dialog.
                                        if (errorDialog == null || !errorDialog.isShowing()) {
                                            errorDialog =
                                                    new OneKeyDialog(context, getResources()
                                                            .getString(StringIds.I_Know_plugin),
                                                            "删除提醒失败，请检查您的网络。",
                                                            new OneKeyDialog.OneKeyListener() {
                                                                @Override
                                                                public void onConfirm() {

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
        // The first text is empty and the second is the delete prompt string.
        deleteDialog.setTexts("", getResources().getString(StringIds.delete_remind_plugin));
        deleteDialog.show();
    }

    /**
     * Reads reminders for the current device id from the local database on a background thread and
     * converts each record into a display item. Each task owns its own loaded buffer, so
     * overlapping tasks started from onResume and from a download success never write into the
     * same list.
     */
    private class LoadRemindTask extends AsyncTask<Void, Void, Void> {
        private final ArrayList<ReminderItem> loaded = new ArrayList<ReminderItem>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<ReminderRecord> dbDatas =
                    new TestRemindLogic(context).queryByDid(UserSession.getInstance().getDeviceId(context));
            AppLog.log("TestRemindActivity", "localData size = " + dbDatas.size());
            loaded.clear();
            for (int i = 0; i < dbDatas.size(); i++) {
                // RepeatScheduler turns the stored time and repeat days into display strings
                // before the item is built.
                String time = RepeatScheduler.getInstance().formatTime(dbDatas.get(i).getTime());
                String repeat = RepeatScheduler.getInstance().describeRepeat(dbDatas.get(i).getDays());
                loaded.add(new ReminderItem(0, time, repeat, dbDatas.get(i).getId(),
                        0)); // TB_TEST_REMIND keeps no status
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the shared lists are only touched there.
            downloadedReminders.clear();
            downloadedReminders.addAll(loaded);
            refreshList();
        }
    }

    /**
     * Takes a row index, queries the database with that row's infoId off the UI thread, and hands
     * the index back for removal.
     */
    private class DeleteRemindTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            TestRemindLogic dbHelper = new TestRemindLogic(context);
            dbHelper.existsById(reminders.get(params[0]).getInfoId());
            // The same index comes back to onPostExecute, which removes that row.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            AppLog.log("TestRemindActivity", "remove index = " + result);
            // intValue selects remove(int index); passing the Integer itself would call
            // remove(Object) and search for an equal element instead.
            reminders.remove(result.intValue());
            if (adapter != null) {
                AppLog.log("TestRemindActivity", "data changed");
                adapter.notifyDataSetChanged();
            }
            if (reminders.size() > 0) {
                noneLayout.setVisibility(View.GONE);
            } else {
                noneLayout.setVisibility(View.VISIBLE);
            }
            // The progress dialog opened in deleteReminder is closed here, after the row is gone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }
}
