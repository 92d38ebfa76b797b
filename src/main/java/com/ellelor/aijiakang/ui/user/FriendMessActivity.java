/*
 * Shows the current user's pending friend requests, which are stored locally as type "2" tasks,
 * and lets the user accept or reject each one. On start, LoadFriendListTask fills the list from
 * local storage. SyncFriendMessTask then copies the task lists held by the Bp3mCloudApi singleton
 * into local storage and reloads when a type "2" task was among them. A tap sets selectedUserId
 * and selectedFamilyId, and only then starts RejectFriendTask or AcceptFriendTask, which upload
 * the new state and reload. An accept also runs syncRunnable, whose handler message stops the
 * spinner, broadcasts two refresh actions and reloads.
 */
package com.ellelor.aijiakang.ui.user;

import app.dialog.LoadingDialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import app.account.Bp3mCloudApi;
import app.bp.list.RequestListAdapter;
import app.cloud.FriendListDownloader;
import app.logic.EventTaskLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.UserInfo;
import app.model3.UserProfile;
import app.util2.AppUtils;

import com.ellelor.aijiakang.baseview.myadapter.data.StatisticItem;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskAddFriend;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import java.util.ArrayList;
import java.util.List;

import common.JsonParser;

import log.Logger2;

public class FriendMessActivity extends BaseActivity {

    private ImageView backButton;
    private RequestListAdapter friendAdapter = null;
    private ListView friendListView;
    /**
     * Backs the adapter. It is changed only in LoadFriendListTask.onPostExecute, on the UI thread,
     * so the adapter never sees a half-built list.
     */
    private ArrayList<StatisticItem> friendItems = new ArrayList<>();
    private ArrayList<StatisticItem> fetchedItems = new ArrayList<>();
    /**
     * Created in onCreate before initViews, because the row callback starts it and the result
     * paths stop it.
     */
    private LoadingDialog spinnerDialog;

    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on a plain thread started after an accept. It re-downloads the friend data
                // and posts 100. On any exception the trace is printed and 100 is still posted,
                // so the spinner stops and the list reloads.
                String phoneNumber = ShaPreferLogic.getCurrentUser(FriendMessActivity.this);
                AppUtils au = AppUtils.getInstance(FriendMessActivity.this);
                Bp3mCloudApi b3mcApi = Bp3mCloudApi.getInstance(FriendMessActivity.this);
                FriendListDownloader fl = new FriendListDownloader(FriendMessActivity.this, b3mcApi, phoneNumber, au.getUserToken(phoneNumber).getAccessToken(), au.getUserToken(phoneNumber).getRefreshToken());
                fl.download();
                resultHandler.sendEmptyMessage(100);
            } catch (Exception e) {
                e.printStackTrace();
                resultHandler.sendEmptyMessage(100);
            }
        }
    };

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main looper and handleMessage runs on the UI thread. Only what 100 does anything; any other
     * code is ignored.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if(spinnerDialog != null) {
                        spinnerDialog.stopSpinner();
                    }
                    // These two broadcasts let any receivers registered for these actions refresh
                    // their own views after the friend data was downloaded again.
                    Intent intent = new Intent();
                    intent.setAction("LoveFamily_Update_UI_Action");
                    sendBroadcast(intent);

                    Intent careRefreshIntent = new Intent();
                    careRefreshIntent.setAction("My_Menu_Care_Refresh");
                    sendBroadcast(careRefreshIntent);

                    // Rebuilds the list from storage, so it reflects the state that
                    // AcceptFriendTask wrote and the freshly downloaded data.
                    new LoadFriendListTask().execute();
            }

        }
    };

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ffr_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the back key in onKeyDown: it opens FriendsManageActivity with
                // from = 2 and closes this screen.
                Intent intent = new Intent(FriendMessActivity.this, FriendsManageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        friendListView = (ListView) findViewById(R.id.ffr_user_list);
        // actionMode false means reject and true means accept. Both branches store the row's
        // getCount and getTotal before execute, because the task reads these fields in
        // doInBackground and again in onPostExecute.
        friendAdapter = new RequestListAdapter(this, friendItems, new RequestListAdapter.ActionCallback() {
            @Override
            public void onItemAction(int index, Boolean actionMode) {

                if (!actionMode) {
                    selectedUserId = friendItems.get(index).getCount();
                    selectedFamilyId = friendItems.get(index).getTotal();
                    spinnerDialog.startSpinner();
                    RejectFriendTask rejectFriendTask = new RejectFriendTask();
                    rejectFriendTask.execute();
                } else {
                    selectedUserId = friendItems.get(index).getCount();
                    selectedFamilyId = friendItems.get(index).getTotal();
                    spinnerDialog.startSpinner();
                    AcceptFriendTask acceptFriendTask = new AcceptFriendTask();
                    acceptFriendTask.execute();
                }
                if(friendAdapter != null)
                    friendAdapter.notifyDataSetChanged();
            }
        });

        friendListView.setAdapter(friendAdapter);
        // The stored list is shown first. SyncFriendMessTask reloads it a second time only if the
        // cloud data contained a type "2" task.
        new LoadFriendListTask().execute();
        new SyncFriendMessTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friends_new);
        // The spinner has to exist before initViews, because the row callback calls startSpinner
        // on it without a null check.
        spinnerDialog = new LoadingDialog(this, "");
        initViews();
    }

    /**
     * Rebuilds the list from locally stored type "2" tasks. Items are collected into a list owned
     * by each task off the UI thread and copied into the adapter's list only in onPostExecute.
     */
    private class LoadFriendListTask extends AsyncTask<Void, Void, Void> {
        private final ArrayList<StatisticItem> loadedItems = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            loadedItems.clear();
            // Read tasks are cleared before the type "2" tasks are read back.
            EventTaskLogic.getInstance(FriendMessActivity.this).clearReadTasks();

            //获取当前用户
            String uid = ShaPreferLogic.getCurrentUser(FriendMessActivity.this);
            UserInfo profile = UserLogic.getInstance(FriendMessActivity.this).getUserByName(uid);
            int userId = profile.getUserId();

            //获取当前用户的任务列表
            List<UserProfile> tsks = EventTaskLogic.getInstance(FriendMessActivity.this).getTasks(userId, "2");
            //把有效的数据添加到list中
            for (int i = tsks.size() - 1; i >= 0; i--) {
                //根据任务状态选择图标类型
                int iconType = 0;
                // gender holds the task state that SyncFriendMessTask copied from taskStates.
                // States 0 and 2 give icon 300, 1 gives 100, 3 gives 200, and any other value
                // keeps 0.
                if (tsks.get(i).getGender() == 0) {
                    iconType = 300;
                } else if (tsks.get(i).getGender() == 1) {
                    iconType = 100;
                } else if (tsks.get(i).getGender() == 2) {
                    iconType = 300;
                } else if (tsks.get(i).getGender() == 3) {
                    iconType = 200;
                }

                // avatarUrl holds the JSON task content stored from taskContents. It is parsed
                // back into the sender's data here.
                NetDataReturnContentTaskAddFriend addMess = JsonParser.fromJson(tsks.get(i).getAvatarUrl().toString(), NetDataReturnContentTaskAddFriend.class);

                // Keeps the last path segment of the sender's image URL, drops ".jpg" and adds
                // ".png". For example, "a/b/x.jpg" becomes "x.png". This matches the name that
                // SyncFriendMessTask passes to downloadImageIfMissing.
                String headImgs[]  = addMess.getFromHeadImg().split("/");
                Logger2.debug("", headImgs[headImgs.length-1].replace(".jpg", ""));

                // The sender id is parsed from its string form. heightCm holds the task id that
                // SyncFriendMessTask stored from taskIds.
                loadedItems.add(new StatisticItem(iconType, Integer.parseInt(addMess.getFromUser()),
                        tsks.get(i).getHeightCm(), headImgs[headImgs.length-1].replace(".jpg", "") + ".png", addMess.getFromName()));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void taskList) {
            friendItems.clear();
            friendItems.addAll(loadedItems);
            if(friendAdapter != null)
                friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads taskTypes, taskAddFriends, taskIds, taskContents and taskStates on the Bp3mCloudApi
     * singleton using the same index, so these lists must line up entry by entry. The result holds
     * one 2 for each type "2" entry. It is a single 0 when taskTypes is empty, and an empty list
     * when there are entries but none of type "2".
     */
    private class SyncFriendMessTask extends AsyncTask<Void, List<Integer>, List<Integer>> {

        @Override
        protected List<Integer> doInBackground(Void... voids) {
            //使评估数据失效
            ShaPreferLogic.setEvaluated(FriendMessActivity.this, false);

            List tskTypeList = new ArrayList();
            tskTypeList.clear();
            FamilyManager fm = FamilyManager.getInstance();
            int userId = ShaPreferLogic.getCurrentUserId(FriendMessActivity.this);

            fm.getMemberByUser(FriendMessActivity.this, userId);
            int size = Bp3mCloudApi.getInstance(FriendMessActivity.this).taskTypes.size();
            if (size > 0) {      //能下载到任务
                for (int i = 0; i < size; i++) {
                    if (Bp3mCloudApi.getInstance(FriendMessActivity.this).taskTypes.get(i).equals("2")) {
                        tskTypeList.add(2);
                        NetDataReturnContentTaskAddFriend addMess = Bp3mCloudApi.getInstance(FriendMessActivity.this).taskAddFriends.get(i);

                        String str[] = addMess.getFromHeadImg().split("/");
                        AppUtils.downloadImageIfMissing(addMess.getFromHeadImg(), str[str.length - 1].replace(".jpg", ""));     //直接同步下载图片

                        // UserProfile is reused as a task record. weightKg holds the owner's user
                        // id, heightCm the task id, nickname the type "2", avatarUrl the JSON
                        // content, and both gender and ageYears the state. LoadFriendListTask
                        // reads these fields back.
                        UserProfile task = new UserProfile();
                        task.setWeightKg(ShaPreferLogic.getCurrentUserId(FriendMessActivity.this));
                        task.setHeightCm(Bp3mCloudApi.getInstance(FriendMessActivity.this).taskIds.get(i));
                        task.setNickname("2");
                        task.setAvatarUrl(Bp3mCloudApi.getInstance(FriendMessActivity.this).taskContents.get(i));
                        task.setGender(Bp3mCloudApi.getInstance(FriendMessActivity.this).taskStates.get(i));
                        task.setAgeYears(Bp3mCloudApi.getInstance(FriendMessActivity.this).taskStates.get(i));
                        Logger2.debug("task ", "" + task.getNickname());
                        // Updates the task if it is already stored and inserts it otherwise, so
                        // running the sync again does not duplicate rows.
                        if (EventTaskLogic.getInstance(FriendMessActivity.this).hasTask(task)) {
                            EventTaskLogic.getInstance(FriendMessActivity.this).updateTask(task);
                        } else {
                            EventTaskLogic.getInstance(FriendMessActivity.this).addTask(task);
                        }

                    }
                }
            } else {
                Logger2.debug("", "没下到东西");
                tskTypeList.add(0);
            }

            return tskTypeList;
        }

        @Override
        protected void onPostExecute(List<Integer> tasktypelist) {

            // Starts one reload for each type "2" entry. Three synced friend tasks therefore run
            // LoadFriendListTask three times. A lone 0 or an empty list leaves the list as it is.
            if (tasktypelist.size() > 0) {
                for (int i = 0; i < tasktypelist.size(); i++) {
                    if (tasktypelist.get(i) == 2) {        //同步了新的好友数据
                        new LoadFriendListTask().execute();
                    }
                }
            }
        }
    }

    /**
     * Written by the row callback on the UI thread and read by whichever Reject or Accept task
     * runs next.
     */
    private int selectedUserId;
    private int selectedFamilyId;

    /**
     * Uploads state 3 for the selected request. result stays 0 if the call throws, so only a
     * return of 100 marks the local task as state 3. The list is reloaded in either case.
     */
    private class RejectFriendTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = 0;
            Bp3mCloudApi b3api = Bp3mCloudApi.getInstance(FriendMessActivity.this);
            String phoneNumber = ShaPreferLogic.getCurrentUser(FriendMessActivity.this);
            try {
                AppUtils au = AppUtils.getInstance(FriendMessActivity.this);
                result = b3api.uploadTasks(
                        phoneNumber,
                        au.getUserToken(phoneNumber).getAccessToken(),
                        au.getUserToken(phoneNumber).getRefreshToken(),
                        "" + ShaPreferLogic.getCurrentUserId(FriendMessActivity.this),
                        "2",
                        new int[]{selectedUserId},
                        "" + selectedFamilyId,
                        3,
                        "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The spinner stops here for a reject. For an accept it keeps running until
            // resultHandler receives 100 from syncRunnable.
            if(spinnerDialog != null) {
                spinnerDialog.stopSpinner();
            }
            if (result == 100) {
                EventTaskLogic.getInstance(FriendMessActivity.this).updateTaskState(selectedUserId, 3);
            }
            new LoadFriendListTask().execute();
        }
    }

    /**
     * Uploads state 2 for the selected request. A return of 100 sets the local task to state 1.
     * The download thread starts whatever the result, because it alone stops the spinner and
     * reloads the list.
     */
    private class AcceptFriendTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = 0;
            Bp3mCloudApi b3api = Bp3mCloudApi.getInstance(FriendMessActivity.this);
            String phoneNumber = ShaPreferLogic.getCurrentUser(FriendMessActivity.this);
            try {
                AppUtils au = AppUtils.getInstance(FriendMessActivity.this);
                result = b3api.uploadTasks(
                        phoneNumber,
                        au.getUserToken(phoneNumber).getAccessToken(),
                        au.getUserToken(phoneNumber).getRefreshToken(),
                        "" + ShaPreferLogic.getCurrentUserId(FriendMessActivity.this),
                        "2",
                        new int[]{selectedUserId},
                        "" + selectedFamilyId,
                        2,
                        "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 100) {
                Logger2.debug("","添加成功");
                EventTaskLogic.getInstance(FriendMessActivity.this).updateTaskState(selectedUserId, 1);
            }

            Thread syncThread = new Thread(syncRunnable);
            syncThread.start();
        }
    }

    /**
     * The back key leads to FriendsManageActivity with from = 2 instead of the previous screen.
     * Other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(FriendMessActivity.this, FriendsManageActivity.class);
            intent.putExtra("from", 2);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }
}
