/*
 * Background thread that downloads the task list for the family member matching category and turns
 * it into a list of task codes for the callback. Code "1" compares versions, adding 1 when a newer
 * one exists or reporting back through updateRunnable when they match. Code "3" sets the evaluated
 * flag and code "4" toggles a per-category setting from the task state. A second pass over
 * taskTypes adds 2 for each add-friend task, fetches the sender's avatar and saves the task
 * locally. The static isRunning flag lets only one loader run at a time.
 */
package app.cloud;

import android.content.Context;

import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskAddFriend;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskEvalApp;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskUpAPP;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.logic.EventTaskLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.model3.FamilyMember;
import app.model3.UserProfile;
import app.util2.AppUtils;
import log.Logger2;
import device.DeviceInfo2;

public class TaskListLoader extends Thread {
    /**
     * Used as the user id for the member lookup, as the category sent to downloadTasks and as the
     * key for the Bpage setting.
     */
    private int category;
    private String tag = "DownLoadTasks";
    private Context context;
    public static boolean isRunning = false;
    private TaskCallback listener = null;
    /**
     * Together with taskType, filled from the latest "1" entry and read later by updateRunnable on
     * its own thread.
     */
    private String deviceId;
    private int taskType;
    private NetDataReturnContentTaskUpAPP latestAppUpdate;
    private NetDataReturnContentTaskEvalApp evalAppTask;

    public TaskListLoader(Context context, int category, TaskCallback l) {
        this.context = context;
        this.category = category;
        this.listener = l;
    }

    private List<Integer> loadTasks() {
        // Cleared first, so the flag ends true only when this download contains a "3" task.
        ShaPreferLogic.setEvaluated(context, false);

        List<Integer> result = new ArrayList<Integer>();
        result.clear();

        // A null member makes the next line throw; run() catches that and passes an empty list to
        // the callback.
        FamilyMember member = FamilyManager.getInstance().getMemberByUser(context, category);
        List<String> taskList = Bp3mCloudApi.getInstance(context).downloadTasks(member.getFamilyUserName(), member.getFamilyToken(), member.getFamilyRefreshToken(), new int[]{category});
        if (taskList != null && taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                // Index i is shared with the taskTypeList, taskIds and taskStates lists held by
                // the API object.
                if (taskList.get(i).equals("1")) {
                    deviceId = Bp3mCloudApi.getInstance(context).taskTypeList.get(i);
                    taskType = Bp3mCloudApi.getInstance(context).taskIds.get(i);
                    latestAppUpdate = Bp3mCloudApi.getInstance(context).taskUpApp;
                    int curVerNo = DeviceInfo2.getInstance(context).getVersionCode();
                    Logger2.debug(tag, "当前版本 " + curVerNo + " 最新版本 " + latestAppUpdate.getVerNum());
                    // With current version 12, latest 13 adds 1; latest 12 reports back through
                    // updateRunnable; latest 11 does nothing.
                    if (latestAppUpdate.getVerNum() > curVerNo) {
                        result.add(1);
                    } else if (latestAppUpdate.getVerNum() == curVerNo) {
                        new Thread(updateRunnable).start();
                    }
                } else if (taskList.get(i).equals("2")) {
                    // Skipped here because add-friend tasks are handled in the second pass over
                    // taskTypes.
                    continue;
                } else if (taskList.get(i).equals("3")) {
                    result.add(3);
                    evalAppTask = Bp3mCloudApi.getInstance(context).taskEvalApp;
                    ShaPreferLogic.setEvaluated(context, true);
                } else if (taskList.get(i).equals("4")) {
                    result.add(4);
                    // State 1 disables the setting for this category; any other state enables it.
                    if (Bp3mCloudApi.getInstance(context).taskStates.get(i) == 1) {
                        ShaPreferLogic.setBpageEnabled(context, category, false);
                    } else {
                        ShaPreferLogic.setBpageEnabled(context, category, true);
                    }
                } else {
                    continue;
                }
            }

            // Indexes taskTypes in step with taskAddFriends, taskIds, taskContents and taskStates.
            int taskCount = Bp3mCloudApi.getInstance(context).taskTypes.size();
            if (taskCount > 0) {
                for (int i = 0; i < taskCount; i++) {
                    if (Bp3mCloudApi.getInstance(context).taskTypes.get(i).equals("2")) {
                        result.add(2);
                        final NetDataReturnContentTaskAddFriend addfriend = Bp3mCloudApi.getInstance(context).taskAddFriends.get(i);

                        // Takes the last path segment and removes ".jpg", so a path ending in
                        // "/a/123.jpg" gives "123".
                        String arr[] = addfriend.getFromHeadImg().split("/");
                        String targetFileName = arr[arr.length - 1];
                        targetFileName = targetFileName.replace(".jpg", "");
                        AppUtils.downloadImageIfMissing(addfriend.getFromHeadImg(), targetFileName);

                        // UserProfile carries the task: weightKg holds the current user id,
                        // heightCm the task id, avatarUrl the content, and gender and ageYears
                        // both hold the state. hasTask decides between update and add.
                        UserProfile user = new UserProfile();
                        user.setWeightKg(ShaPreferLogic.getCurrentUserId(context));
                        user.setHeightCm(Bp3mCloudApi.getInstance(context).taskIds.get(i));
                        user.setNickname("2");
                        user.setAvatarUrl(Bp3mCloudApi.getInstance(context).taskContents.get(i));
                        user.setGender(Bp3mCloudApi.getInstance(context).taskStates.get(i));
                        user.setAgeYears(Bp3mCloudApi.getInstance(context).taskStates.get(i));
                        Logger2.debug("task ", user.getHeightCm() + "");
                        if (EventTaskLogic.getInstance(context).hasTask(user)) {
                            EventTaskLogic.getInstance(context).updateTask(user);
                        } else {
                            EventTaskLogic.getInstance(context).addTask(user);
                        }
                    }
                }
            }
        } else {
            Logger2.debug(tag, "没下到东西");
            // 0 stands for an empty or null download, unlike the empty list the callback gets
            // after an exception.
            result.add(0);
        }

        return result;

    }

    @Override
    public void run() {
        // A loader that finds another running returns here without calling its listener.
        synchronized (TaskListLoader.class) {
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        List<Integer> taskTypes = new ArrayList<Integer>();
        try {
            taskTypes = loadTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset before the callback so the listener can start a new loader.
        synchronized (TaskListLoader.class) {
            isRunning = false;
        }
        if (listener != null) {
            listener.onTasksLoaded(taskTypes);
        }
    }

    public interface TaskCallback {
        /**
         * Called on the loader thread, not the main thread.
         */
        void onTasksLoaded(List<Integer> tasks);
    }

    /**
     * Reports the matched update task through the current user's family member, which need not be
     * the member chosen by category, passing deviceId and taskType; errors are only printed.
     */
    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            FamilyManager familyManager = FamilyManager.getInstance();
            int tmpUser = ShaPreferLogic.getCurrentUserId(context);
            FamilyMember member = familyManager.getMemberByUser(context, tmpUser);
            try {
                Bp3mCloudApi.getInstance(context).uploadTasks(member.getFamilyUserName(), member.getFamilyToken(), member.getFamilyRefreshToken(), "", deviceId, new int[]{taskType}, "", 2, "");
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
