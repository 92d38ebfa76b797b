/*
 * Reads, writes and deletes user rows in the TB_UserInfo table through DatabaseManager, and keeps
 * the most recently loaded user in the public currentUser field. The get methods build and return
 * a fresh UserInfo and leave currentUser alone, while the load methods replace currentUser only
 * when a row is found. saveUserList upserts by probing with loadUserById, so it also changes
 * currentUser as it runs. Filters and SET lists are built as SQL text, and string values pass
 * through escapeQuotes, which doubles single quotes.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.model3.UserInfo;
import app.database2.DatabaseManager;
import log.Logger2;

public class UserLogic {

    /**
     * Created by the first getInstance call; later calls ignore their Context argument.
     */
    private static UserLogic instance;
    /**
     * Stored as the application context, so the long-lived singleton keeps no reference to a
     * shorter-lived Context passed in.
     */
    private Context context;
    /**
     * Gates most log calls; this class never reassigns it.
     */
    private boolean logEnabled = true;
    private String tag = "UserLogic";

    /**
     * Shared state replaced by loadUserById and loadUserByName on a hit; it starts as an empty
     * UserInfo and this class never sets it to null.
     */
    public UserInfo currentUser = new UserInfo();

    private UserLogic(Context context) {
        this.context = context.getApplicationContext();

    }

    /**
     * The context given on the first call is the one used for every later database access.
     */
    public static UserLogic getInstance(Context context) {
        if (instance == null) {
            instance = new UserLogic(context);
        }
        return instance;
    }

    /**
     * Returns insertRecord's boolean unchanged after logging the outcome; with no context it
     * returns false without touching the database.
     */
    public boolean addUser(UserInfo userInfo) {
        if (context == null) {
            return false;
        }
        if (DatabaseManager.getInstance(context).insertRecord("TB_UserInfo", userInfo)) {
            if (logEnabled) {
                Logger2.d(tag, "添加用户成功");
            }
            return true;
        } else {
            if (logEnabled) {
                Logger2.d(tag, "添加用户失败");
            }
            return false;
        }
    }

    public boolean userExists(UserInfo userInfo) {
        if (context == null) {
            return false;
        }
        // Despite the method's name, this deletes every TB_UserInfo row with the given UserId and
        // returns deleteRecords' result.
        if (DatabaseManager.getInstance(context).deleteRecords("TB_UserInfo", "UserId = " + userInfo.getUserId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns a new UserInfo: a blank one when the context is null or no row matches,
     * otherwise one filled from the first matching row, so callers cannot detect a miss by a null
     * check.
     */
    public UserInfo getUserById(int userId) {
        UserInfo userInfo = new UserInfo();
        if (context == null) {
            return userInfo;
        }
        // UserId is an int and goes in without quotes; for example, 42 gives the filter UserId =
        // 42.
        Cursor cursor = DatabaseManager.getInstance(context).queryFiltered("TB_UserInfo"
                , null, "UserId = " + userId, true);
        if (cursor != null && cursor.getCount() > 0) {
            Logger2.d(tag, "getCurrentUserInfo 找到用户");

            // Only the first row is read. Columns are looked up by name, and AntoLogin is the
            // column name the auto-login value is read from.
            cursor.moveToFirst();
            userInfo = new UserInfo();
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
            userInfo.setPassWord(cursor.getString(cursor.getColumnIndex("PassWord")));
            userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
            userInfo.setBirthDay(cursor.getLong(cursor.getColumnIndex("BirthDay")));
            userInfo.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
            userInfo.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
            userInfo.setIsSporter(cursor.getInt(cursor.getColumnIndex("IsSporter")));
            userInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
            userInfo.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
            userInfo.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));
            userInfo.setNation(cursor.getString(cursor.getColumnIndex("Nation")));
            userInfo.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
            userInfo.setUserCloud(cursor.getInt(cursor.getColumnIndex("UserCloud")));
            userInfo.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("TS")));
            userInfo.setLogo(cursor.getString(cursor.getColumnIndex("Logo")));
            userInfo.setLogoTs(cursor.getLong(cursor.getColumnIndex("LogoTS")));
            userInfo.setActivityLevel(cursor.getInt(cursor.getColumnIndex("ActivityLevel")));
            userInfo.setIsRememberPassword(cursor.getInt(cursor.getColumnIndex("IsRememberPassword")));
            userInfo.setAutoLogin(cursor.getInt(cursor.getColumnIndex("AntoLogin")));
            userInfo.setLastTime(cursor.getString(cursor.getColumnIndex("LastTime")));
            userInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
            userInfo.setCloudSerialNumber(cursor.getInt(cursor.getColumnIndex("cloudSerialNumber")));
            userInfo.setCloudUserMac(cursor.getString(cursor.getColumnIndex("cloudUserMac")));
            userInfo.setBasalMetabolicRate(cursor.getInt(cursor.getColumnIndex("bmr")));

        } else {
            Logger2.d(tag, "getCurrentUserInfo 没有找到用户");
        }
        // Closed on both the hit and the miss path once the fields are copied, so the returned
        // object holds no cursor.
        if (cursor != null) {
            cursor.close();
        }
        return userInfo;
    }

    public UserInfo getUserByName(String userName) {
        UserInfo userInfo = new UserInfo();
        if (context == null) {
            return userInfo;
        }
        // The name is quoted and escaped, so a'b gives UserName = 'a''b'; a null name becomes the
        // text 'null', because the quotes are concatenated around escapeQuotes' null result.
        Cursor cursor = DatabaseManager.getInstance(context).queryFiltered("TB_UserInfo"
                , null, "UserName = \'" + escapeQuotes(userName) + "\' ", true);
        if (cursor != null && cursor.getCount() > 0) {
            Logger2.d(tag, "getCurrentUserInfo 找到用户");

            cursor.moveToFirst();
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
            userInfo.setPassWord(cursor.getString(cursor.getColumnIndex("PassWord")));
            userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
            userInfo.setBirthDay(cursor.getLong(cursor.getColumnIndex("BirthDay")));
            userInfo.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
            userInfo.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
            userInfo.setIsSporter(cursor.getInt(cursor.getColumnIndex("IsSporter")));
            userInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
            userInfo.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
            userInfo.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));
            userInfo.setNation(cursor.getString(cursor.getColumnIndex("Nation")));
            userInfo.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
            userInfo.setUserCloud(cursor.getInt(cursor.getColumnIndex("UserCloud")));
            userInfo.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("TS")));
            userInfo.setLogo(cursor.getString(cursor.getColumnIndex("Logo")));
            userInfo.setLogoTs(cursor.getLong(cursor.getColumnIndex("LogoTS")));
            userInfo.setActivityLevel(cursor.getInt(cursor.getColumnIndex("ActivityLevel")));
            userInfo.setIsRememberPassword(cursor.getInt(cursor.getColumnIndex("IsRememberPassword")));
            userInfo.setAutoLogin(cursor.getInt(cursor.getColumnIndex("AntoLogin")));
            userInfo.setLastTime(cursor.getString(cursor.getColumnIndex("LastTime")));
            userInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
            userInfo.setCloudSerialNumber(cursor.getInt(cursor.getColumnIndex("cloudSerialNumber")));
            userInfo.setCloudUserMac(cursor.getString(cursor.getColumnIndex("cloudUserMac")));
            userInfo.setBasalMetabolicRate(cursor.getInt(cursor.getColumnIndex("bmr")));

        } else {
            Logger2.d(tag, "getCurrentUserInfo 没有找到用户");
        }
        if (cursor != null) {
            cursor.close();
        }
        return userInfo;
    }

    //加载用户信息 i 用户ID
    public boolean loadUserById(int i) {
        // Unlike getUserById, this goes through queryTable and writes into currentUser, returning
        // true only when a matching row exists.
        if (context == null) {
            return false;
        }
        DatabaseManager dbm = DatabaseManager.getInstance(context);
        Cursor cursor = dbm.queryTable("TB_UserInfo", null,
                "UserId = " + i);
        boolean hasUser = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            hasUser = true;
            if (logEnabled) {
                Logger2.d(tag, "有此用户");
            }
            // A fresh object replaces currentUser, so references taken earlier keep the old
            // values; on a miss currentUser stays as it was.
            currentUser = new UserInfo();
            currentUser.setActivityLevel(cursor.getInt(cursor.getColumnIndex("ActivityLevel")));
            currentUser.setAutoLogin(cursor.getInt(cursor.getColumnIndex("AntoLogin")));
            currentUser.setBirthDay(cursor.getLong(cursor.getColumnIndex("BirthDay")));
            currentUser.setBasalMetabolicRate(cursor.getInt(cursor.getColumnIndex("bmr")));
            currentUser.setCloudSerialNumber(cursor.getInt(cursor.getColumnIndex("cloudSerialNumber")));
            currentUser.setCloudUserMac(cursor.getString(cursor.getColumnIndex("cloudUserMac")));
            currentUser.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
            currentUser.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
            currentUser.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
            currentUser.setIsRememberPassword(cursor.getInt(cursor.getColumnIndex("IsRememberPassword")));
            currentUser.setIsSporter(cursor.getInt(cursor.getColumnIndex("IsSporter")));
            currentUser.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
            currentUser.setLastTime(cursor.getString(cursor.getColumnIndex("LastTime")));
            currentUser.setLogo(cursor.getString(cursor.getColumnIndex("Logo")));
            currentUser.setLogoTs(cursor.getLong(cursor.getColumnIndex("LogoTS")));
            currentUser.setName(cursor.getString(cursor.getColumnIndex("Name")));
            currentUser.setNation(cursor.getString(cursor.getColumnIndex("Nation")));
            currentUser.setPassWord(cursor.getString(cursor.getColumnIndex("PassWord")));
            currentUser.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
            currentUser.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("TS")));
            currentUser.setUserCloud(cursor.getInt(cursor.getColumnIndex("UserCloud")));
            currentUser.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
            currentUser.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
            currentUser.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));

        } else {
            if (logEnabled) {
                Logger2.e(tag, "没有此用户");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasUser;
    }

    //加载用户信息 userName 用户名
    public boolean loadUserByName(String userName) {
        if (context == null) {
            return false;
        }
        DatabaseManager dbm = DatabaseManager.getInstance(context);
        // Built the same way as in getUserByName, and the finished condition is logged, escaped
        // name included.
        String conditionStr = "UserName = " + "\'" + escapeQuotes(userName) + "\'";
        if (logEnabled) {
            Logger2.d(tag, "conditionStr " + conditionStr);
        }
        Cursor cursor = dbm.queryTable("TB_UserInfo", null, conditionStr);
        boolean hasUser = false;
        if (cursor != null && cursor.getCount() > 0) {
            if (logEnabled) {
                Logger2.d(tag, "有此用户");
            }
            cursor.moveToFirst();
            hasUser = true;
            // Same rule as loadUserById: currentUser gets a new object on a hit and is left
            // unchanged on a miss.
            currentUser = new UserInfo();
            currentUser.setActivityLevel(cursor.getInt(cursor.getColumnIndex("ActivityLevel")));
            currentUser.setAutoLogin(cursor.getInt(cursor.getColumnIndex("AntoLogin")));
            currentUser.setBirthDay(cursor.getLong(cursor.getColumnIndex("BirthDay")));
            currentUser.setBasalMetabolicRate(cursor.getInt(cursor.getColumnIndex("bmr")));
            currentUser.setCloudSerialNumber(cursor.getInt(cursor.getColumnIndex("cloudSerialNumber")));
            currentUser.setCloudUserMac(cursor.getString(cursor.getColumnIndex("cloudUserMac")));
            currentUser.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
            currentUser.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
            currentUser.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
            currentUser.setIsRememberPassword(cursor.getInt(cursor.getColumnIndex("IsRememberPassword")));
            currentUser.setIsSporter(cursor.getInt(cursor.getColumnIndex("IsSporter")));
            currentUser.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
            currentUser.setLastTime(cursor.getString(cursor.getColumnIndex("LastTime")));
            currentUser.setLogo(cursor.getString(cursor.getColumnIndex("Logo")));
            currentUser.setLogoTs(cursor.getLong(cursor.getColumnIndex("LogoTS")));
            currentUser.setName(cursor.getString(cursor.getColumnIndex("Name")));
            currentUser.setNation(cursor.getString(cursor.getColumnIndex("Nation")));
            currentUser.setPassWord(cursor.getString(cursor.getColumnIndex("PassWord")));
            currentUser.setTimeZone(cursor.getString(cursor.getColumnIndex("TimeZone")));
            currentUser.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("TS")));
            currentUser.setUserCloud(cursor.getInt(cursor.getColumnIndex("UserCloud")));
            currentUser.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
            currentUser.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
            currentUser.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));

        } else {
            if (logEnabled) {
                Logger2.e(tag, "没有此用户");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasUser;
    }

    /**
     * Upserts each user by UserId: an existing row is overwritten by updateUser, otherwise addUser
     * inserts it. The results of both are ignored and true is always returned; an empty list does
     * nothing, and a null list throws NullPointerException.
     */
    public boolean saveUserList(List<UserInfo> userInfoList) {
        for (int i = 0; i < userInfoList.size(); i++) {
            // The probe goes through loadUserById, so after the loop currentUser holds the last
            // listed user that already had a row, not the one loaded before the call.
            boolean hasUser = loadUserById(userInfoList.get(i).getUserId());
            if(hasUser){
                Logger2.d(tag,"-------- update");
                updateUser(userInfoList.get(i));
            } else {
                Logger2.d(tag,"-------- add");
                addUser(userInfoList.get(i));
            }
        }
        return true;
    }

    public void saveUserId(int saveUserId) {
        if (context == null) {
            return;
        }
        // Deletes from TB_SAVEUSER the rows pairing the current user id, read from ShaPreferLogic,
        // with the argument; current user 7 and argument 9 give saveUserId = 7 and userSaveId = 9.
        // Nothing is reported back.
        String where = "saveUserId = " + ShaPreferLogic.getCurrentUserId(context) +
                " and userSaveId = " + saveUserId;
        DatabaseManager.getInstance(context).
                deleteRecords("TB_SAVEUSER", where);
    }

    public boolean updateUserByCondition(String condition, String updateValue) {
        if (context == null) {
            return false;
        }
        // Both strings reach updateRecords with no escaping, so the caller must supply a valid
        // filter and a SET list whose text values are already quoted and escaped.
        if (DatabaseManager.getInstance(context).updateRecords("TB_UserInfo", condition, updateValue)) {
            if (logEnabled) {
                Logger2.d(tag, "更新用户信息成功");
            }
            return true;
        } else {
            if (logEnabled) {
                Logger2.e(tag, "更新用户信息失败");
            }
            return false;
        }
    }

    public boolean updateUser(UserInfo userInfo){
        if (context == null) {
            return false;
        }
        // Builds one SET list from every field, quoting and escaping text values and leaving
        // numbers bare; AntoLogin and BirthDay are quoted as well. A null text field is stored as
        // the literal 'null'. UserId is both the filter and a SET item, so it is rewritten with
        // its own value.
        if (DatabaseManager.getInstance(context).updateRecords("TB_UserInfo", "UserId = " +
                userInfo.getUserId(), "ActivityLevel = " + userInfo.getActivityLevel() + "," +
                "AntoLogin = " + "\'" + userInfo.getAutoLogin() + "\'" + "," +
                "BirthDay = " + "\'" + userInfo.getBirthDay() + "\'" + "," +
                "bmr = " + userInfo.getBasalMetabolicRate() + "," +
                "cloudSerialNumber = " + userInfo.getCloudSerialNumber() + "," +
                "cloudUserMac = " + "\'" + escapeQuotes(userInfo.getCloudUserMac()) + "\'" + "," +
                "Email = " + "\'" + escapeQuotes(userInfo.getEmail()) + "\'" + "," +
                "Gender = " + userInfo.getGender() + "," +
                "Height = " + userInfo.getHeight() + "," +
                "IsRememberPassword = " + userInfo.getIsRememberPassword() + "," +
                "IsSporter = " + userInfo.getIsSporter() + "," +
                "Language = " + "\'" + escapeQuotes(userInfo.getLanguage()) + "\'" + "," +
                "LastTime = " + "\'" + escapeQuotes(userInfo.getLastTime()) + "\'" + "," +
                "Logo = " + "\'" + escapeQuotes(userInfo.getLogo()) + "\'" + "," +
                "LogoTS = " + userInfo.getLogoTs() + "," +
                "Name = " + "\'" + escapeQuotes(userInfo.getName()) + "\'" + "," +
                "Nation = " + "\'" + escapeQuotes(userInfo.getNation()) + "\'" + "," +
                "PassWord = " + "\'" + escapeQuotes(userInfo.getPassWord()) + "\'" + "," +
                "TimeZone = " + "\'" + escapeQuotes(userInfo.getTimeZone()) + "\'" + "," +
                "TS = " + userInfo.getSyncTimestamp() + "," +
                "UserCloud = " + userInfo.getUserCloud() + "," +
                "UserId = " + userInfo.getUserId() + "," +
                "UserName = " + "\'" + escapeQuotes(userInfo.getUserName()) + "\'" + "," +
                "Weight = " + userInfo.getWeight())) {
            if (logEnabled) {
                Logger2.d(tag, "更新用户信息成功");
            }
            return true;
        } else {
            if (logEnabled) {
                Logger2.e(tag, "更新用户信息失败");
            }
            return false;
        }
    }

    // 转义 SQL 字符串字面量中的单引号，null 原样返回
    private static String escapeQuotes(String value) {
        // Doubling makes the value fit inside a quoted SQL literal; for example, it's becomes
        // it''s, which is read back as it's.
        return value == null ? null : value.replace("'", "''");
    }
}
