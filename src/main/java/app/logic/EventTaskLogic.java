/*
 * Reads and writes two tables behind one shared instance: server tasks in TB_TASK and per-user
 * promotion states in TB_EVENT_STATE. Tasks travel in UserProfile objects whose fields are reused
 * as task columns, so queryTasks is the single place that maps a row to that object. hasTask,
 * updateTask and updateTaskState all find rows by the taskId held in heightCm. Event states are
 * read by getTask and written by updateEventState, which updates first and inserts only when no
 * row matched. Inserts go through DatabaseManager, and the other writes use the database from
 * IHealthDatabaseHelper.
 */
package app.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.database2.DatabaseManager;
import app.database2.IHealthDatabaseHelper;
import app.model3.EventState;
import app.model3.UserProfile;

/**
 * Singleton over the server tasks (TB_TASK, carried in a UserProfile: height = taskId, weight =
 * taskUserId, nickname = taskType, avatar URL = taskContent, gender = taskState, age = taskIsRead)
 * and the promotion states (TB_EVENT_STATE).
 */
public class EventTaskLogic {

    /**
     * Application context, kept for as long as the singleton lives.
     */
    private Context context;

    private static EventTaskLogic instance;

    private EventTaskLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance lazily; the context passed on later calls is not used.
     */
    public static EventTaskLogic getInstance(Context context) {
        if (instance == null) {
            instance = new EventTaskLogic(context);
        }
        return instance;
    }

    /**
     * Fetched from the helper on each call rather than stored in a field.
     */
    private SQLiteDatabase db() {
        return IHealthDatabaseHelper.getDatabase(context);
    }

    /**
     * Runs a TB_TASK query with the given selection and maps each row to a UserProfile: taskId to
     * heightCm, taskUserId to weightKg, taskType to nickname, taskContent to avatarUrl, taskState
     * to gender and taskIsRead to ageYears. A null or empty cursor gives an empty list, and the
     * cursor is closed in either case.
     */
    private List<UserProfile> queryTasks(String where, String... args) {
        List<UserProfile> tasks = new ArrayList<UserProfile>();
        Cursor cursor = db().query("TB_TASK", null, where, args, null, null, null);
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
        return queryTasks("taskUserId = ? and taskType = ?", String.valueOf(userId), type);
    }

    public List<UserProfile> getUnreadTasks(int userId, String type) {
        // The taskIsRead = 0 condition keeps only rows that clearReadTasks has not yet set to 1.
        return queryTasks("taskUserId = ? and taskType = ? and taskIsRead = 0", String.valueOf(userId), type);
    }

    public boolean hasTask(UserProfile task) {
        // Matches only on the taskId carried in heightCm; every other field of the argument is
        // ignored.
        return queryTasks("taskId = ?", String.valueOf(task.getHeightCm())).size() > 0;
    }

    public boolean addTask(UserProfile task) {
        return DatabaseManager.getInstance(context).insertRecord("TB_TASK", task);
    }

    /**
     * Rewrites the task's user, type, content and state; whether it was read is kept.
     */
    public boolean updateTask(UserProfile task) {
        ContentValues values = new ContentValues();
        values.put("taskUserId", task.getWeightKg());
        values.put("taskType", task.getNickname());
        values.put("taskContent", task.getAvatarUrl());
        values.put("taskState", task.getGender());
        // True when at least one row with that taskId changed. Nothing is inserted when no such
        // row exists.
        return db().update("TB_TASK", values, "taskId = ?", new String[]{String.valueOf(task.getHeightCm())}) > 0;
    }

    public boolean updateTaskState(int taskId, int state) {
        ContentValues values = new ContentValues();
        values.put("taskState", state);
        // Returns false when no task has that id, e.g. a task not yet stored by addTask.
        return db().update("TB_TASK", values, "taskId = ?", new String[]{String.valueOf(taskId)}) > 0;
    }

    /**
     * Marks every task read, which empties the unread lists.
     */
    public boolean clearReadTasks() {
        ContentValues values = new ContentValues();
        values.put("taskIsRead", 1);
        // With no selection, the rows of every user and type change. The >= 0 test is also true
        // when the table is empty and zero rows change.
        return db().update("TB_TASK", values, null, null) >= 0;
    }

    /**
     * The state row of a promotion for a user; with no row, the user state is "".
     */
    public EventState getTask(int userId, String eventType) {
        EventState state = new EventState();
        // Set before the query so that a missing row still yields this default; the other fields
        // keep their initial values.
        state.setEventUserState("");
        Cursor cursor = db().query("TB_EVENT_STATE", null, "eventUserId = ? and eventType = ?",
                new String[]{String.valueOf(userId), eventType}, null, null, null);
        // Only the first matching row is read, even if several match.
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
        ContentValues values = new ContentValues();
        values.put("eventUserState", userState);
        values.put("eventStartTs", startTs);
        // Tries the update first. A matching row gets the new state and start time, and the method
        // returns without inserting.
        if (db().update("TB_EVENT_STATE", values, "eventUserId = ? and eventType = ?",
                new String[]{String.valueOf(userId), eventType}) > 0) {
            return true;
        }
        // Reached only when no row matched. The new row also carries the user and type, so later
        // calls can find it.
        EventState state = new EventState();
        state.setEventUserId(userId);
        state.setEventType(eventType);
        state.setEventUserState(userState);
        state.setEventStartTs(startTs);
        return DatabaseManager.getInstance(context).insertRecord("TB_EVENT_STATE", state);
    }
}
