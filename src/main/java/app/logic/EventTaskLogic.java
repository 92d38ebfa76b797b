package app.logic;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database2.DatabaseManager;
import app.model3.EventState;
import app.model3.UserProfile;

/**
 * Singleton over the server tasks (TB_TASK, carried in a UserProfile: height = taskId, weight =
 * taskUserId, nickname = taskType, avatar URL = taskContent, gender = taskState, age = taskIsRead)
 * and the promotion states (TB_EVENT_STATE).
 */
public class EventTaskLogic {

    private Context context;

    private static EventTaskLogic instance;

    private EventTaskLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EventTaskLogic getInstance(Context context) {
        if (instance == null) {
            instance = new EventTaskLogic(context);
        }
        return instance;
    }

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private List<UserProfile> queryTasks(String where) {
        List<UserProfile> tasks = new ArrayList<UserProfile>();
        Cursor cursor = DatabaseManager.getInstance(context).queryTable("TB_TASK", null, where);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserProfile task = new UserProfile();
                task.setHeightCm(cursor.getInt(cursor.getColumnIndex("taskId")));
                task.setWeightKg(cursor.getInt(cursor.getColumnIndex("taskUserId")));
                task.setNickname(cursor.getString(cursor.getColumnIndex("taskType")));
                task.setAvatarUrl(cursor.getString(cursor.getColumnIndex("taskContent")));
                task.setGender(cursor.getInt(cursor.getColumnIndex("taskState")));
                task.setAgeYears(cursor.getInt(cursor.getColumnIndex("taskIsRead")));
                tasks.add(task);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return tasks;
    }

    public List<UserProfile> getTasks(int userId, String type) {
        return queryTasks("taskUserId = " + userId + " and taskType = '" + escapeSql(type) + "'");
    }

    public List<UserProfile> getUnreadTasks(int userId, String type) {
        return queryTasks("taskUserId = " + userId + " and taskType = '" + escapeSql(type) + "' and taskIsRead = 0");
    }

    public boolean hasTask(UserProfile task) {
        return queryTasks("taskId = " + task.getHeightCm()).size() > 0;
    }

    public boolean addTask(UserProfile task) {
        return DatabaseManager.getInstance(context).insertRecord("TB_TASK", task);
    }

    /**
     * Rewrites the task's user, type, content and state; whether it was read is kept.
     */
    public boolean updateTask(UserProfile task) {
        String values = "taskUserId = " + task.getWeightKg()
                + ", taskType = '" + escapeSql(task.getNickname()) + "'"
                + ", taskContent = '" + escapeSql(task.getAvatarUrl()) + "'"
                + ", taskState = " + task.getGender();
        return DatabaseManager.getInstance(context).updateRecords("TB_TASK", "taskId = " + task.getHeightCm(), values);
    }

    public boolean updateTaskState(int taskId, int state) {
        return DatabaseManager.getInstance(context).updateRecords("TB_TASK", "taskId = " + taskId, "taskState = " + state);
    }

    /**
     * Marks every task read, which empties the unread lists.
     */
    public boolean clearReadTasks() {
        return DatabaseManager.getInstance(context).updateRecords("TB_TASK", null, "taskIsRead = 1");
    }

    /**
     * The state row of a promotion for a user; a blank EventState when there is none.
     */
    public EventState getTask(int userId, String eventType) {
        EventState state = new EventState();
        Cursor cursor = DatabaseManager.getInstance(context).queryTable("TB_EVENT_STATE", null,
                "eventUserId = " + userId + " and eventType = '" + escapeSql(eventType) + "'");
        if (cursor != null && cursor.moveToFirst()) {
            state.setEventUserId(cursor.getInt(cursor.getColumnIndex("eventUserId")));
            state.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
            state.setEventUserState(cursor.getString(cursor.getColumnIndex("eventUserState")));
            state.setEventStartTs(cursor.getLong(cursor.getColumnIndex("eventStartTs")));
        }
        if (cursor != null) cursor.close();
        return state;
    }

    /**
     * Stores a promotion state for a user, adding the row when there is none.
     */
    public boolean updateEventState(int userId, String eventType, String userState, long startTs) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        String where = "eventUserId = " + userId + " and eventType = '" + escapeSql(eventType) + "'";
        Cursor cursor = manager.queryTable("TB_EVENT_STATE", null, where);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        if (exists) {
            return manager.updateRecords("TB_EVENT_STATE", where,
                    "eventUserState = '" + escapeSql(userState) + "', eventStartTs = " + startTs);
        }
        EventState state = new EventState();
        state.setEventUserId(userId);
        state.setEventType(eventType);
        state.setEventUserState(userState);
        state.setEventStartTs(startTs);
        return manager.insertRecord("TB_EVENT_STATE", state);
    }
}
