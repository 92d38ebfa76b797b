/*
 * Keeps the current user's friend list in the local TB_USERINFO_FRIEND table through
 * DatabaseManager, building where clauses and update value strings by string concatenation. The
 * public methods find the current user's id from the user name stored by ShaPreferLogic, looked up
 * through UserLogic. The private helpers instead take the user id from the FriendInfo they are
 * given. syncFriends is the main entry: it reads the local rows with getFriends, deletes rows
 * whose friend id is not in the incoming list, then updates or inserts each incoming friend. One
 * lazily created instance holds the application context used by every call.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database2.DatabaseManager;
import log.Logger2;
import app.model3.FriendInfo;
import app.util2.AppUtils;

public class FriendLogic {

    /**
     * Application context taken from the first getInstance call; every method returns false or an
     * empty result when it is null.
     */
    private Context context;

    private static FriendLogic instance;

    private AppUtils helper;

    /**
     * Controls only the messages written by isFriendExists, updateFriend, getFriends and
     * hasFriend; addFriend and syncFriends log whatever its value.
     */
    private boolean logEnabled = true;

    private String tag = "FriendLogic";

    /**
     * Keeps the application context of the given context, so the stored reference is not tied to
     * the lifetime of the caller.
     */
    private FriendLogic(Context context) {
        this.context = context.getApplicationContext();

        helper = AppUtils.getInstance(this.context);
    }

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its quoted literal, so O'Neil becomes
        // O''Neil. Null is passed through, and string concatenation then writes the text null
        // between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Deletes the row that matches both the friend's own FriendUserId and UserID, so only the
     * owner's copy of that friendship is removed. A null friend counts as success and deletes
     * nothing; otherwise the result of deleteRecords is returned. syncFriends uses this for local
     * rows that are missing from the incoming list.
     */
    private boolean deleteFriend(FriendInfo friend) {
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        if (friend == null) return true;

        // Ids are numeric and go in unquoted; for example, friend 42 of user 7 gives "FriendUserId
        // = 42 and UserID = 7".
        String where = "FriendUserId = " + friend.getFriendUserId() + " and UserID = " + friend.getUserId();

        boolean result = manager.deleteRecords("TB_USERINFO_FRIEND", where);

        return result;
    }

    /**
     * Creates the instance on the first call; the context from that call is the one kept, and
     * later arguments are ignored.
     */
    public static FriendLogic getInstance(Context context) {
        if (instance == null) {
            instance = new FriendLogic(context);
        }
        return instance;
    }

    /**
     * Looks for a row with the friend's FriendUserId and UserID; a null cursor or zero rows means
     * not found. The friend must be non-null because its getters are called without a check.
     */
    private boolean isFriendExists(FriendInfo friend) {
        boolean result = false;

        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);
        // 判断有无此好友
        String where = "FriendUserId = " + friend.getFriendUserId() + " and UserID = " + friend.getUserId();
        Cursor cursor = manager.queryTable("TB_USERINFO_FRIEND", null, where);

        if (cursor != null && cursor.getCount() > 0) {
            result = true;
            if (logEnabled) Logger2.debug(tag, "有此好友");
        }
        else if (logEnabled) Logger2.warn(tag, "没有此好友");

        // Closes the cursor on both the found and not-found paths.
        if (cursor != null) cursor.close();

        return result;
    }

    /**
     * Overwrites HeadImg, iHealthID, NickName, Remark and TS of the matching row with the friend's
     * values, then returns the result of updateRecords.
     */
    private boolean updateFriend(FriendInfo friend) {
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        // The text fields are escaped and quoted, but TS goes in as a bare number. For example,
        // nickname Ann and ts 1000 produce "... NickName = 'Ann', Remark = '...', TS = 1000".
        String values = "HeadImg = '" + escapeSql(friend.getHeadImg()) + "', " +
                "iHealthID = '" + escapeSql(friend.getIHealthId()) + "', " +
                "NickName = '" + escapeSql(friend.getNickName()) + "', " +
                "Remark = '" + escapeSql(friend.getRemark()) + "', " +
                "TS = " + friend.getTs();

        String where = "FriendUserId = " + friend.getFriendUserId() + " and UserID = " + friend.getUserId();

        boolean result = manager.updateRecords("TB_USERINFO_FRIEND", where, values);

        if (result) {
            if (logEnabled) Logger2.debug(tag, "更新好友成功");
        }
        else {
            if (logEnabled) Logger2.debug(tag, "更新好友失败");
        }

        return result;
    }

    /**
     * Passes the whole FriendInfo object to insertRecord, which decides how its fields map to
     * columns.
     */
    public boolean addFriend(FriendInfo friend) {
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        boolean result = manager.insertRecord("TB_USERINFO_FRIEND", friend);

        if (result) Logger2.debug(tag, "添加好友信息成功");
        else Logger2.warn(tag, "添加好友信息失败");

        return result;
    }

    /**
     * Deletes the current user's row for friendId. The current user id comes from chaining
     * getUserByName on the stored user name and calling getUserId on its result.
     */
    public boolean removeFriend(int friendId) {
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        StringBuilder sbSql = new StringBuilder();

        sbSql.append("UserID = ")
                .append(UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId())
                .append(" and FriendUserId = ").append(friendId);

        boolean result = manager.deleteRecords("TB_USERINFO_FRIEND", sbSql.toString());

        return result;
    }

    // 获取好友
    public List<FriendInfo> getFriends() {
        // Builds one FriendInfo for each of the current user's rows. The list is empty, never
        // null, when the context is null, the cursor is null or no rows match.
        List<FriendInfo> friends = new ArrayList<>();

        if (this.context == null) return friends;

        // The first object is created ahead of the loop. Each pass adds it and then replaces it
        // with a new one, so every element of the list is a distinct object.
        FriendInfo friend = new FriendInfo();
        int userId = UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        Cursor cursor = manager.queryTable("TB_USERINFO_FRIEND", null, "UserID" + " = " + userId);

        if (cursor != null && cursor.getCount() > 0) {
            // moveToFirst followed by the isAfterLast check visits each row exactly once.
            cursor.moveToFirst();
            if (logEnabled) Logger2.debug(tag, "有好友");

            while (!cursor.isAfterLast()) {
                friend.setFriendUserId(cursor.getInt(cursor.getColumnIndex("FriendUserId")));
                friend.setHeadImg(cursor.getString(cursor.getColumnIndex("HeadImg")));
                friend.setIHealthId(cursor.getString(cursor.getColumnIndex("iHealthID")));
                friend.setNickName(cursor.getString(cursor.getColumnIndex("NickName")));
                friend.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
                friend.setTs(cursor.getLong(cursor.getColumnIndex("TS")));
                friend.setUserId(cursor.getInt(cursor.getColumnIndex("UserID")));

                friends.add(friend);

                friend = new FriendInfo();
                cursor.moveToNext();
            }
        }
        else if (logEnabled) Logger2.warn(tag, "没有好友");

        if (cursor != null) cursor.close();

        return friends;
    }

    // 判断有无此好友
    public boolean hasFriend(int friendId) {
        // Runs the same existence check as isFriendExists, but uses the current user's id instead
        // of the id stored in a FriendInfo.
        boolean result = false;

        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        StringBuilder sbSql = new StringBuilder();

        sbSql.append("FriendUserId = ").append(friendId)
                .append( " and UserID = ")
                .append(UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId());

        Cursor cursor = manager.queryTable("TB_USERINFO_FRIEND", null, sbSql.toString());

        if (cursor != null && cursor.getCount() > 0) {
            result = true;
            if (logEnabled) Logger2.debug(tag, "有此好友");
        }
        else if (logEnabled) Logger2.warn(tag, "没有此好友");

        if (cursor != null) cursor.close();

        return result;
    }

    // 同步好友
    public boolean syncFriends(ArrayList<FriendInfo> newFriends) {
        // Makes the table match newFriends in three passes. Example: local ids {1,2} and incoming
        // ids {2,3} delete 1, update 2 and insert 3. It returns false at the first failed update
        // or insert and leaves the remaining incoming friends unprocessed; delete results do not
        // affect the return value. An empty list deletes every local friend and returns true.
        boolean result = true;

        // Read before any change, so the delete pass compares against the table as it was on
        // entry.
        List<FriendInfo> localFriends = getFriends();

        // Collects the incoming ids once, so each local row's membership becomes a contains check
        // on this list.
        List<Integer> newFriendIds = new ArrayList<>();
        for (int i = 0; i < newFriends.size(); i++) {
            Logger2.debug(tag, "newFriends.get(i).getCurrentUserId() " + newFriends.get(i).getFriendUserId());
            newFriendIds.add(newFriends.get(i).getFriendUserId());
        }

        for (int i = 0; i < localFriends.size(); i++) {
            Logger2.debug(tag, "oldFriends.get(i).getFriendUserId() " + localFriends.get(i).getFriendUserId());
            // The int id is boxed, so contains compares by value.
            if (!newFriendIds.contains(localFriends.get(i).getFriendUserId())) {
                deleteFriend(localFriends.get(i));
            }
        }

        for (int i = 0; i < newFriends.size(); i++) {
            // isFriendExists matches on the incoming friend's own UserID, whereas getFriends
            // selected the local rows by the current user's id.
            if (isFriendExists(newFriends.get(i))) {
                result = updateFriend(newFriends.get(i));
                if (!result) break;
            }
            else {
                result = addFriend(newFriends.get(i));
                if (!result) break;
            }
        }

        return result;
    }

    // 更新备注
    public boolean updateRemark(int recordId, String remark) {
        // Sets only Remark on the current user's row; recordId is matched against FriendUserId.
        // The result of updateRecords is returned.
        if (this.context == null) return false;

        DatabaseManager manager = DatabaseManager.getInstance(context);

        StringBuilder sbValues = new StringBuilder();

        sbValues.append("Remark = '").append(escapeSql(remark)).append("'");

        String where = "FriendUserId = " + recordId + " and UserID = "
                + UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId();
        boolean result = manager.updateRecords("TB_USERINFO_FRIEND", where, sbValues.toString());

        return result;
    }
}
