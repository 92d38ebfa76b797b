/*
 * Creates, opens and migrates the app's single SQLite database, and hands every caller one shared
 * writable handle. getDatabase builds the helper and the handle lazily in static fields. Opening
 * the handle is what makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade for a file
 * stored at an older version. onCreate runs createTables, which builds the version 21 layout
 * directly. onUpgrade runs, in ascending order, every single-version step from the stored version
 * up to 21. Those steps either add tables with CREATE TABLE IF NOT EXISTS, or rebuild a table
 * through a renamed TEMP_ copy and fill the new trailing columns with literals.
 */
package app.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import log.Logger2;

/**
 * 创建数据库表、更新表格
 */
public class IHealthDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in the database file and passes it to onUpgrade as
     * newVersion, so at 21 only the newVersion == 21 branch of onUpgrade is ever taken. Raising it
     * needs two things: a new branch in onUpgrade with a case for every older stored version, and
     * the same columns in createTables. A fresh install goes through onCreate alone and is
     * recorded directly at this version.
     */
    private static final int DATABASE_VERSION = 21;// 数据库版本
    /**
     * Built on the first getDatabase call and reused afterwards. It keeps the Context from that
     * first call, and the context argument of every later call is ignored.
     */
    private static IHealthDatabaseHelper instance = null;
    /**
     * Writable handle cached by getDatabase and returned to every caller, so all callers share one
     * SQLiteDatabase object. getWritableDatabase is only called while this field is still null.
     */
    private static SQLiteDatabase db;

    Context context;

    /**
     * Only fixes the file name and the target version. SQLiteOpenHelper opens nothing here; it
     * waits to create or upgrade the file until getWritableDatabase or getReadableDatabase is
     * first called.
     */
    public IHealthDatabaseHelper(Context context) {
        super(context, "iHealthAiJiaKangMI.DB", null, DATABASE_VERSION);
        this.context = context;
    }

    // 创建单个对象
    public static SQLiteDatabase getDatabase(Context context) {

        // The helper is built on the first call only, so the Context the database is opened with
        // is the one passed by the first caller.
        if (instance == null) {
            instance = new IHealthDatabaseHelper(context);
        }

        // getWritableDatabase runs only while no handle is cached. This call triggers onCreate for
        // a missing schema, or onUpgrade when the stored version is below 21, so the first caller
        // waits for any migration to finish before it receives the handle.
        if (db == null) {
            if (instance != null) {
                db = instance.getWritableDatabase();
            }
        }
        // Later calls return the cached object without touching the helper, so through this method
        // a migration runs at most once per process.
        return db;
    }

    // 创建表格
    public void createTables(SQLiteDatabase db) {
        // Builds the complete version 21 layout in one pass, so a fresh install never runs an
        // upgrade step. Each CREATE sits in its own try block: a failing statement is printed and
        // skipped, the remaining tables are still created, and no SQLException leaves the method.
        // IF NOT EXISTS makes each statement a no-op for a table that is already present and
        // leaves its columns untouched. A column added here reaches fresh installs only; existing
        // databases also need a matching step in onUpgrade.
        Logger2.log("com.ellelor.aijiakang.utils.log", "tableCreat()  start");

        try { // 自己的邮箱表格
            // Two text columns and no key, so the same address can be stored more than once for
            // one cloud login name.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_ShareToMail ("
                    + "mailAddress varchar(128)," // 邮箱
                    + "iHealthCloud varchar(128)" // 云同步登录名
                    + ");");

        } catch (SQLException e) {
            // The exception is printed and swallowed. The statements after it still run, so a
            // table whose CREATE failed is simply absent afterwards while the rest exist.
            e.printStackTrace();
        }
        try { // 云同步时间表格
            // Latest nine-column layout of the sync-time table, keyed on userID, so an insert that
            // repeats an existing user id fails with a constraint error. Older databases reach the
            // same nine columns through three rebuilds: upgradeSyncTimeTableNoAm8,
            // createAm8TableAndUpgradeSyncTime and upgradeSyncTimeTable. Each appends one column
            // filled with 0, so the order of these columns matches what those steps build.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_SyncTime ("
                    + "iHealthID varchar(128,0)," // 手机ID
                    + "userID int(10,0)," // 用户ID
                    + "BPSyncTime long(10,0)," // 血压同步时间
                    + "CareTime long(10,0)," // 关心同步时间
                    + "CommentTime long(10,0)," // 评论同步时间
                    + "NewsTime long(10,0)," // 动态同步时间
                    + "RemindTime long(10,0)," // 提醒同步时间
                    + "AM8Time long(10,0)," // 早八点同步时间
                    + "BPSyncTimeTop long(10,0)," // 置顶血压同步时间
                    + "PRIMARY KEY(userID)" // 以用户id为主键
                    + ");");
            // Reached only when execSQL returned without throwing; a failing CREATE skips straight
            // to the catch, so this message appears only after the table exists.
            Logger2.d("SQL", "云同步时间表-创建成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 用户信息表格
            // Keyed on UserName, so there is one row per user name. Defaults fill columns an
            // insert leaves out: a row inserted with only a name gets Gender 0, IsSporter 2,
            // Height 170, UserCloud 1, ActivityLevel 1, bmr 2000 and cloudUserMac '-1', and empty
            // strings for Name, Nation, Language, LastTime and TimeZone. Weight, TS and the other
            // undefaulted columns stay null. No upgrade step alters this table;
            // upgradeUserInfoFriendTable only reads UserId from its first row.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_UserInfo ("
                    + "UserName varchar(128,0)," // 用户名
                    + "PassWord varchar(20,0)," // 密码
                    + "UserId int(10,0)," // 用户id
                    + "BirthDay long(20,0)," // 生日
                    + "Email varchar(1024,0)," // 信箱地址
                    + "Gender int(4,0) default 0," // 性别
                    + "IsSporter int(4,0) default 2," // 是否是运动员
                    + "Name varchar(50,0) default ''," // 名字
                    + "Height int(8,0) default 170," // 身高
                    + "Weight float(10,0)," // 体重
                    + "Nation varchar(128,0) default ''," // 地区
                    + "Language varchar(128,0) default ''," // 语言
                    + "UserCloud int(4,0) default 1,"// 是否是血压同步用
                    + "TS long(25,0)," // 用户信息同步时间戳
                    + "Logo varchar(200,0) ," // 用户头像
                    + "LogoTS long(25,0)," // 用户头像的时间戳
                    + "ActivityLevel int(4,0) default 1," // 活动等级
                    + "IsRememberPassword int(4,0)," // 是否记住密码
                    + "AntoLogin int(4,0)," // 是否自动登录
                    + "LastTime varchar(128,0) default ''," // 最后登录时间
                    + "TimeZone varchar(128,0) default ''," // 时区
                    + "cloudSerialNumber int(16,0)," // 用户手机序列号
                    + "cloudUserMac varchar(128,0) default '-1',"// 蓝牙mac
                    + "bmr int(32,0) default 2000,"
                    + "PRIMARY KEY(UserName)" + ");");

        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 用户信息表格保存单位用的
            // One row per user name. Each unit is an integer code paired with its own timestamp
            // column; BPUnit defaults to 0 and every other unit defaults to 1. No upgrade step
            // creates or alters this table, so a column added here reaches fresh installs only.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_Unit ("
                    + "UserName varchar(128,0)," + "BPUnit int(4,0) default 0,"// 血压单位
                    + "BPUnitTS long(25,0),"
                    + "BGUnit int(4,0) default 1,"// 血糖单位
                    + "BGUnitTS long(25,0)," + "HeightUnit int(4,0) default 1,"// 身高单位
                    + "HeightUnitTS long(25,0),"
                    + "WeightUnit int(4,0) default 1,"// 体重单位
                    + "WeightUnitTS long(25,0)," + "FoodWeightUnit int(4,0) default 1,"// 食物单位
                    + "FoodWeightUnitTS long(25,0)," + "LengthUnit int(4,0) default 1,"// 长度单位
                    + "LengthUnitTS long(25,0)," + "PRIMARY KEY(UserName)" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 正常的血压数据表格
            // Latest 35-column layout of the main measurement table, ending with takePill,
            // personalized, isDisplay and timezoneTime. Upgrades add those four in stages and copy
            // rows with SELECT * followed by literals for the new trailing columns, so columns may
            // only be appended, never reordered. SQLite ignores lengths such as (128,0) and picks
            // affinity from the type name: int gives integer, varchar text, float and double real,
            // and long, which matches none of those rules, numeric. A reading inserted without
            // sys, dia or pulse gets 120.0, 80.0 and 70.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BPResult (" + "bpMeasureID varchar(128,0) ," // 本地ID
                    + "iHealthCloud varchar(128,0) ," // 云同步登录名

                    + "sys float(8,0) default 120.0," + "dia float(8,0) default 80.0," + "pulse int(4,0) default 70,"
                    + "bpLevel int(4,0)," // 血压级别

                    + "isIHB int(4,0)," // 是否是心律不齐

                    + "wavelet varchar(2048,0)," // 波形数据

                    + "measureType int(4,0)," // 测量类型

                    + "bpMeasureDate long(10,0)," // 测量时间

                    + "bpNote varchar(1000,0)," // 测量备注
                    + "deviceType int(4,0)," // 设备类型
                    + "bpmDeviceID varchar(128,0)," // mac地址

                    + "wHO int(4,0)," // 参考值

                    + "changeType int(4,0)," // 上传状态

                    + "lastChangeTime long(10,0)," // 同步时间戳

                    + "bpDataID varchar(128),"// 云同步码
                    + "dataCreatTime long(10,0)," // 本地创建时间
                    + "lat double(8,0)," // 纬度

                    + "lon double(8,0)," // 经度

                    + "timeZone float(8,0)," // 时区

                    + "bpMood int (4,0), " // 心情

                    + "temp varchar(128,0), " // 温度

                    + "weather varchar(128,0), " // 天气状态

                    + "humidity varchar(128,0), " // 湿度

                    + "visibility varchar(128,0), " // 能见度

                    + "bpActivity int (4,0), " + "bpUsedUserid int (4,0) default 0,"
                    + "NoteChangeTime long(10,0) default 0,"
                    + "Care_Json varchar(128,0)," + "Content_Json varchar(128,0)," + "takePill int (4,0)," + "personalized varchar(1024,0)," + "isDisplay int (4,0)," + "timezoneTime long(10,0)" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 上传异常的血压数据表格
            // Upload table with the same first 34 column names as the main measurement table. It
            // ends at isDisplay and has no timezoneTime, because upgradeBpResultTable rebuilds
            // only the main table. Its last upgrade is the 4 to 5 step, whose INSERT names the
            // first 32 columns explicitly and then sets personalized and isDisplay from literals.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BPResult_up (" + "bpMeasureID varchar(128,0) ," // 本地ID
                    + "iHealthCloud varchar(128,0) ," // 云同步登录名

                    + "sys float(8,0) default 120.0," + "dia float(8,0) default 80.0," + "pulse int(4,0) default 70,"
                    + "bpLevel int(4,0)," // 血压级别

                    + "isIHB int(4,0)," // 是否是心律不齐

                    + "wavelet varchar(128,0)," // 波形数据

                    + "measureType int(4,0)," // 测量类型

                    + "bpMeasureDate long(10,0)," // 测量时间

                    + "bpNote varchar(1000,0)," // 测量备注
                    + "deviceType varchar(128,0)," // 设备类型
                    + "bpmDeviceID varchar(128,0)," // mac地址

                    + "wHO int(4,0)," // 参考值

                    + "changeType int(4,0)," // 上传状态

                    + "lastChangeTime long(10,0)," // 同步时间戳

                    + "bpDataID varchar(128)," // 云同步码
                    + "dataCreatTime long(10,0)," // 本地创建时间
                    + "lat double(8,0)," // 纬度

                    + "lon double(8,0)," // 经度

                    + "timeZone float(8,0)," // 时区

                    + "bpMood int (4,0), " // 心情

                    + "temp varchar(128,0), " // 温度

                    + "weather varchar(128,0), " // 天气状态

                    + "humidity varchar(128,0), " // 湿度

                    + "visibility varchar(128,0), " // 能见度

                    + "bpActivity int (4,0), " // 活动量

                    + "bpUsedUserid int (4,0) default 0,"

                    + "NoteChangeTime long(10,0) default 0,"
                    + "Care_Json varchar(128,0)," + "Content_Json varchar(128,0)," + "takePill int (4,0)," + "personalized varchar(1024,0)," + "isDisplay int (4,0)" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 更新时候保存用户token信息的表格
            // Four text columns with no key, so nothing limits the table to one row. The server
            // and both token columns default to empty strings when an insert names only the
            // phone-id column.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_USERTOKEN ("
                    + "iHealthID varchar(128)," // 手机ID
                    + "RegionHost varchar(128) default ''," // 地区服务器
                    + "AccessToken varchar(128) default ''," // token
                    + "RefreshToken varchar(128) default ''" // RefreshToken
                    + ");");

        } catch (SQLException e) {
            e.printStackTrace();

        }

        try { // 关心的好友信息表格
            // Seven columns ending in UserID. For databases that started at version 1,
            // upgradeUserInfoFriendTable appends this column and fills it with the first stored
            // user's id. With no key, the same friend id can be stored under several owners or
            // repeated for one owner.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_USERINFO_FRIEND ("
                    + "FriendUserId int(10,0) default 0," // 好友用户id
                    + "Remark varchar(128,0) default ''," // 好友备注
                    + "NickName varchar(128,0) default ''," // 好友姓名
                    + "HeadImg  varchar(200,0) default ''," // 好友头像

                    + "TS long(25,0) ," // 头像同步时间戳

                    + "iHealthID varchar(128,0) default ''," // 手机id
                    + "UserID int(10,0) default 0" + ");");

        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 家人信息表格
            // Eight-column family layout that older databases reach in three steps.
            // upgradeFamilyAndBpResultTables creates a five-column table if none exists.
            // recreateFamilyTable then drops it and creates seven columns. upgradeFamilyTable
            // appends FamilyRefreshToken, copying with SELECT *, so the first seven columns here
            // keep the order recreateFamilyTable uses.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY ("
                    + "FamilyId int(10,0)," // 家人id
                    + "UserId int(10,0)," // 用户id
                    + "FamilyRemark varchar(128,0) default ''," // 家人备注
                    + "HeadImg varchar(200,0) default ''," // 家人头像
                    + "FamilyUN varchar(128,0) default ''," // 家人用户名
                    + "FamilyToken varchar(128,0) default ''," // 家人token

                    + "FamilyTS long(25,0)," // 家人时间戳

                    + "FamilyRefreshToken varchar(128,0) default ''" // 家人RefreshToken
                    + ");");
            Logger2.d("SQL", "添加用户家人数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 关心的数据信息
            // Care records between a sender and a receiver user id, with care and measurement
            // timestamps in numeric columns. There is no key and no default, so a column left out
            // of an insert is null. No upgrade step creates or alters this table.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_CARE (" + "PhoneDataID varchar(128,0)," // 手机id

                    + "UserId int(10,0)," // 接收方用户id

                    + "SponsorID int(10,0)," // 发送方用户id

                    + "TS long(25,0)," // 关心发送的时间戳

                    + "MeasureTS long(25,0)" + ");");
            Logger2.d("SQL", "添加关心数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 评论数据信息
            // Comment records with the same sender, receiver and timestamp columns as the care
            // table, plus ReceiverID, Content and CID. With no key, identical comments are stored
            // as separate rows. No upgrade step creates or alters this table.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_CHAT (" + "PhoneDataID varchar(128,0)," // 手机id

                    + "UserId int(10,0)," // 接收方用户id

                    + "SponsorID int(10,0)," // 发送方用户id
                    + "ReceiverID int(10,0)," // 接收方的ID

                    + "Content varchar(128,0)," // 评论内容

                    + "CID varchar(128,0)," // 所评论的那次测量的id

                    + "TS long(25,0)," // 评论发送的时间戳

                    + "MeasureTS long(25,0)" // 测量的时间戳

                    + ");");
            Logger2.d("SQL", "添加叮咛数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 提醒数据信息
            // Same SQL as createRemindTable, the 5 to 6 step. Fresh and upgraded databases get
            // identical remind tables only as long as the two strings stay the same.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_REMIND (" + "PhoneDataID varchar(128,0)," // 手机id

                    + "UserId int(10,0)," // 接收方用户id

                    + "SponsorID int(10,0)," // 发送方用户id

                    + "TS long(25,0)," // 发送的时间戳

                    + "MeasureTS long(25,0)," // 测量的时间戳

                    + "ISEXP int(10,0)" // 是否意外测量

                    + ");");
            Logger2.d("SQL", "添加提醒数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 动态
            // leftnumber defaults to 1 when an insert leaves it out. SponsorID and receiverID are
            // declared varchar, so they take text affinity and numeric ids written to them are
            // stored as text. No upgrade step creates or alters this table.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_NEWDYNAMIC ("
                    + "SponsorID varchar(128,0)," // 评论或关心者id

                    + "receiverID varchar(128,0)," // 接收方用户id

                    + "content varchar(128,0)," // 内容

                    + "timestemp long(25,0)," // 时间戳

                    + "type  int(4,0)," // 类型

                    + "leftnumber int(4,0) default 1" + ");");
            Logger2.d("SQL", "添加动态表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 动态TS
            // Two-column layout that upgradeNewDynamicTsTable gives older databases by appending
            // NewdynamicTS_UserId filled with 0. That step declares the timestamp as long(10,0)
            // rather than long(25,0); SQLite treats the two alike because it ignores lengths.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_NEWDYNAMIC_TS ("
                    + "NewdynamicTS_TS long(25,0)," // 时间戳

                    + "NewdynamicTS_UserId int(10,0)" + ");");
            Logger2.d("SQL", "添加TS表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try { // 家庭信息
            // Same SQL as the first statement in createFamilyTables, the 6 to 7 step. The two
            // strings must change together so fresh and upgraded schemas stay alike.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILYINFO ("
                    + "familyId int(4,0),"
                    + "createrId int(4,0),"
                    + "familyName varchar(128,0),"
                    + "logo varchar(128,0),"
                    + "logoTS long(25,0),"
                    + "voice varchar(128,0),"
                    + "voiceTS long(25,0),"
                    + "TS long(25,0)"
                    + ");");
            Logger2.d("SQL", "添加家庭信息表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 家庭成员logo，语音等
            // Same SQL as the second statement in createFamilyTables. With no key, several rows
            // may share one lineType and lineId pair.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILYFILES ("
                    + "lineType int(4,0),"
                    + "lineId int(4,0),"
                    + "fileType int(4,0),"
                    + "fileCode varchar(128,0),"
                    + "TS long(25,0)"
                    + ");");
            Logger2.d("SQL", "添加家庭文件表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // AM8信息
            // Same eight columns that createAm8TableAndUpgradeSyncTime creates in the 9 to 10
            // step. am8IsDisplay has no default, so an insert that omits it leaves null there.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_AM8 ("
                    + "am8Id int(10,0),"// 服务器id
                    + "am8UserId int(10,0),"//用户id
                    + "am8Ts long(25,0),"//早八点创建时间戳
                    + "am8PicName varchar(128,0),"//图片名称
                    + "am8Title varchar(128,0),"//标题
                    + "am8Content varchar(2048,0),"//内容
                    + "am8Url varchar(128,0),"//图片url
                    + "am8IsDisplay int(10,0)"//是否显示
                    + ");");
            Logger2.d("SQL", "添加早8点数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }


        try { // 电话本
            // The same SQL runs in upgradeFamilyTable, the 10 to 11 step, for databases older than
            // version 11. Both use IF NOT EXISTS, so an existing phone-book table keeps its rows
            // and columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_PHONE ("
                    + "phoneUserId int(10,0)," // 用户id
                    + "phoneNum varchar(128,0)," // 电话
                    + "phoneContactId int(10,0)," // 虚拟id
                    + "phoneName varchar(128,0)," // 名字
                    + "phoneIsUser int(10,0)," // 是否是用户
                    + "phoneIsFriend int(10,0)" // 是否是朋友
                    + ");");
            Logger2.d("SQL", "添加电话本数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 活动
            // Four numbered image and link slots in one row. createEventTables, the 11 to 12 step,
            // creates the same table for older databases.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_EVENT ("
                    + "eventType varchar(128,0)," // 活动类型
                    + "eventImg1 varchar(128,0)," // 活动图片1
                    + "eventImg2 varchar(128,0)," // 活动图片2
                    + "eventImg3 varchar(128,0)," // 活动图片3
                    + "eventImg4 varchar(128,0)," // 活动图片4
                    + "eventUrl1 varchar(128,0)," // 活动链接1
                    + "eventUrl2 varchar(128,0)," // 活动链接2
                    + "eventUrl3 varchar(128,0)," // 活动链接3
                    + "eventUrl4 varchar(128,0)" // 活动链接4
                    + ");");
            Logger2.d("SQL", "添加活动数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 活动状态
            // Each row pairs a user id and an eventType text value with a state and a start
            // timestamp. There is no key, so repeated user and type pairs are allowed. Older
            // databases get this table from createEventTables.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_EVENT_STATE ("
                    + "eventUserId int(10,0)," // 用户id
                    + "eventType varchar(128,0)," // 事件活动信息
                    + "eventUserState varchar(128,0)," // 事件状态
                    + "eventStartTs long(25,0)" // 事件开始时间戳
                    + ");");
            Logger2.d("SQL", "添加活动状态数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 任务
            // Same SQL as createTaskTable, the 12 to 13 step. taskState and taskIsRead are plain
            // integers with no defaults, so omitted values are null.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_TASK ("
                    + "taskId int(10,0)," // 任务id
                    + "taskUserId int(10,0)," // 用户id
                    + "taskType varchar(128,0)," // 任务类型
                    + "taskContent varchar(128,0)," // 任务内容
                    + "taskState int(10,0)," // 任务状态
                    + "taskIsRead int(10,0)" // 任务是否被阅读过
                    + ");");
            Logger2.d("SQL", "添加任务数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 设置
            // Same SQL as createSaveUserTable, the 13 to 14 step. It holds two integer ids and has
            // no key, so the same pair can be stored twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_SAVEUSER ("
                    + "saveUserId int(10,0)," // 用户id
                    + "userSaveId int(10,0)" // 设置对象id
                    + ");");
            Logger2.d("SQL", "添加设置数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 贴士
            // Same SQL as createTipTable, the 15 to 16 step. tipTS takes numeric affinity from its
            // long type, like the other timestamp columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_TIP ("
                    + "tipId int(10,0)," // 贴士id
                    + "tipContent varchar(128,0)," // 贴士内容
                    + "tipTS long(25,0)" // 贴士时间戳
                    + ");");
            Logger2.d("SQL", "添加贴士数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 记住设备
            // createBp3lTable, createBp3lTableFallback and createBp3lTableLegacy create this table
            // with identical SQL during upgrades. Because of IF NOT EXISTS, whichever of them
            // first succeeds on a database creates it, and the others change nothing.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BP3L ("
                    + "deviceMac varchar(128,0)," // mac地址
                    + "deviceIsUsed int(10,0)," // 是否正在使用
                    + "deviceUsedTimes long(25,0)" // 使用时间戳
                    + ");");
            Logger2.d("SQL", "添加记住设备数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 欢迎页活动
            // Sixteen-column welcome-activity table. Databases upgraded to 21 get the same SQL
            // from upgradeNewDynamicTsTable, but only after that method's rebuild of the
            // dynamics-timestamp table has succeeded.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_WELCOME_ACT ("
                    + "welcomeActCode varchar(128,0)," // 0
                    + "welcomeActCreateDate varchar(128,0)," // 1
                    + "welcomeActDataId int(10,0)," // 2
                    + "welcomeActEndTime long(25,0)," // 3
                    + "welcomeActImgUrl varchar(128,0)," // 4
                    + "welcomeActImgName varchar(128,0)," // 5
                    + "welcomeActIsActive int(10,0)," // 6
                    + "welcomeActIsView int(10,0)," // 7
                    + "welcomeActLimit varchar(128,0)," // 8
                    + "welcomeActContent varchar(128,0)," // 9
                    + "welcomeActType varchar(128,0)," // 10
                    + "wlecomePaperUrl varchar(128,0)," // 11
                    + "welcomeActSource varchar(128,0)," // 12
                    + "welcomeActState varchar(128,0)," // 13
                    + "welcomeActTitle varchar(128,0)," // 14
                    + "welcomeActTs long(25,0)" // 15
                    + ");");
            Logger2.d("SQL", "添加欢迎页活动数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * The 10 to 11 step. It ensures the phone-book table exists, then rebuilds the family table
     * with FamilyRefreshToken appended. It returns true only if all four rebuild statements
     * succeed; a failure in the phone-book statement is printed and does not affect the result.
     */
    public boolean upgradeFamilyTable(SQLiteDatabase db) {
        // Repeats the phone-book CREATE from createTables. Its exception is caught separately, so
        // a failure here never stops the family rebuild below.
        try { // 电话本
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_PHONE ("
                    + "phoneUserId int(10,0)," // 用户id
                    + "phoneNum varchar(128,0)," // 电话
                    + "phoneContactId int(10,0)," // 虚拟id
                    + "phoneName varchar(128,0)," // 名字
                    + "phoneIsUser int(10,0)," // 是否是用户
                    + "phoneIsFriend int(10,0)" // 是否是朋友
                    + ");");
            Logger2.d("SQL", "添加电话本数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Rename, create, copy, drop. The rename frees the name so the new table can take it,
        // which also means IF NOT EXISTS never skips the create here. SELECT * must yield the
        // seven columns recreateFamilyTable builds; with the trailing 0, each copied row then has
        // eight values for the eight named columns. For example, a row (3, 7, 'note', '', 'un',
        // 'tk', 900) is copied as those seven values followed by 0 for FamilyRefreshToken.
        String[] sql = new String[]{
                "ALTER TABLE TB_FAMILY RENAME TO TEMP_TB_FAMILY",
                "CREATE TABLE IF NOT EXISTS TB_FAMILY (FamilyId int(10,0),UserId int(10,0),FamilyRemark varchar(128,0) default '',HeadImg varchar(200,0) default '',FamilyUN varchar(128,0) default '',FamilyToken varchar(128,0) default '',FamilyTS long(25,0),FamilyRefreshToken varchar(128,0) default '' );",
                "INSERT INTO TB_FAMILY(FamilyId,UserId,FamilyRemark,HeadImg,FamilyUN,FamilyToken,FamilyTS,FamilyRefreshToken) SELECT *,0 FROM TEMP_TB_FAMILY",
                "DROP TABLE TEMP_TB_FAMILY",
        };
        // All four statements are logged before any of them runs, so the log shows the whole
        // intended rebuild even if it stops part way through.
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);

        // The first failing statement jumps to the catch, and the statements before it stay
        // applied. A failed copy, for example, leaves the rows in TEMP_TB_FAMILY next to an empty
        // new family table.
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            // Only the exception message is passed to Logger2; control then falls through to the
            // false result.
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;

    }

    /**
     * The 11 to 12 step. It creates the event and event-state tables if absent, each in its own
     * try block, so one failing does not stop the other. It returns true in every case, so the
     * result never reports a failure.
     */
    public boolean createEventTables(SQLiteDatabase db) {
        try { // 活动
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_EVENT ("
                    + "eventType varchar(128,0)," // 活动类型
                    + "eventImg1 varchar(128,0)," // 活动图片1
                    + "eventImg2 varchar(128,0)," // 活动图片2
                    + "eventImg3 varchar(128,0)," // 活动图片3
                    + "eventImg4 varchar(128,0)," // 活动图片4
                    + "eventUrl1 varchar(128,0)," // 活动链接1
                    + "eventUrl2 varchar(128,0)," // 活动链接2
                    + "eventUrl3 varchar(128,0)," // 活动链接3
                    + "eventUrl4 varchar(128,0)" // 活动链接4
                    + ");");
            Logger2.d("SQL", "添加活动数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 活动状态
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_EVENT_STATE ("
                    + "eventUserId int(10,0)," // 用户id
                    + "eventType varchar(128,0)," // 事件活动信息
                    + "eventUserState varchar(128,0)," // 事件状态
                    + "eventStartTs long(25,0)" // 事件开始时间戳
                    + ");");
            Logger2.d("SQL", "添加活动状态数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 12 to 13 step, with the same SQL as the task table in createTables. It returns true even
     * when execSQL throws, because the exception is only printed.
     */
    public boolean createTaskTable(SQLiteDatabase db) {
        try { // 任务
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_TASK ("
                    + "taskId int(10,0)," // 任务id
                    + "taskUserId int(10,0)," // 用户id
                    + "taskType varchar(128,0)," // 任务类型
                    + "taskContent varchar(128,0)," // 任务内容
                    + "taskState int(10,0)," // 任务状态
                    + "taskIsRead int(10,0)" // 任务是否被阅读过
                    + ");");
            Logger2.d("SQL", "添加任务数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 13 to 14 step, mirroring the settings table in createTables. Like the other create-only
     * steps, it returns true whatever execSQL does.
     */
    public boolean createSaveUserTable(SQLiteDatabase db) {
        try { // 设置
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_SAVEUSER ("
                    + "saveUserId int(10,0)," // 用户id
                    + "userSaveId int(10,0)" // 设置对象id
                    + ");");
            Logger2.d("SQL", "添加设置数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 14 to 15 step. It rebuilds the sync-time table to append BPSyncTimeTop, filled with 0
     * for every existing row. It returns a boxed Boolean: true once all four statements succeed,
     * false after the first failure.
     */
    public Boolean upgradeSyncTimeTable(SQLiteDatabase db) {
        // SELECT * must supply the eight columns that createAm8TableAndUpgradeSyncTime leaves, so
        // that with ',0' each copied row has nine values. For example, a row with AM8Time 1500
        // keeps that value and gains BPSyncTimeTop 0. If the stored table has any other column
        // count, the INSERT throws and the method returns false.
        String[] sql = new String[]{"ALTER TABLE TB_SyncTime RENAME TO TEMP_TB_SyncTime",
                "CREATE TABLE IF NOT EXISTS TB_SyncTime (iHealthID varchar(128,0)," // 手机ID
                        + "userID int(10,0)," // 用户ID
                        + "BPSyncTime long(10,0)," // 血压同步时间
                        + "CareTime long(10,0)," // 关心同步时间
                        + "CommentTime long(10,0)," // 评论同步时间
                        + "NewsTime long(10,0)," // 动态同步时间
                        + "RemindTime long(10,0)," // 提醒同步时间
                        + "AM8Time long(10,0)," // 早八点同步时间
                        + "BPSyncTimeTop long(10,0) " // 置顶血压同步时间
                        + ");",
                "INSERT INTO TB_SyncTime(iHealthID,userID,BPSyncTime,CareTime,CommentTime,NewsTime,RemindTime,AM8Time,BPSyncTimeTop) SELECT *,0  FROM TEMP_TB_SyncTime",
                "DROP TABLE TEMP_TB_SyncTime",};
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        // Same order as every rebuild here. The rename comes before the create so the new table
        // can reuse the name, and the copy comes before the drop so no row is discarded before it
        // has been inserted.
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;

    }

    /**
     * The 15 to 16 step, creating the same three-column tip table as createTables. It always
     * returns true.
     */
    public boolean createTipTable(SQLiteDatabase db) {
        try { // 贴士
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_TIP ("
                    + "tipId int(10,0)," // 贴士id
                    + "tipContent varchar(128,0)," // 贴士内容
                    + "tipTS long(25,0)" // 贴士时间戳
                    + ");");
            Logger2.d("SQL", "添加贴士数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 16 to 17 step, creating the remembered-device table with the same SQL as createTables.
     * The exception is only printed, so the result is always true.
     */
    public boolean createBp3lTable(SQLiteDatabase db) {
        try { // 记住设备
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BP3L ("
                    + "deviceMac varchar(128,0)," // mac地址
                    + "deviceIsUsed int(10,0)," // 是否正在使用
                    + "deviceUsedTimes long(25,0)" // 使用时间戳
                    + ");");
            Logger2.d("SQL", "添加记住设备数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 17 to 18 step, with SQL identical to createBp3lTable. Because of IF NOT EXISTS, it does
     * nothing when that table already exists and creates it only if the earlier step left it
     * absent.
     */
    public boolean createBp3lTableFallback(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BP3L ("
                    + "deviceMac varchar(128,0)," // mac地址
                    + "deviceIsUsed int(10,0)," // 是否正在使用
                    + "deviceUsedTimes long(25,0)" // 使用时间戳
                    + ");");
            Logger2.d("SQL", "添加记住设备数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 18 to 19 step, again with identical SQL. It creates the table only when both earlier
     * device-table steps left it absent, and otherwise changes nothing; it always returns true.
     */
    public boolean createBp3lTableLegacy(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_BP3L ("
                    + "deviceMac varchar(128,0)," // mac地址
                    + "deviceIsUsed int(10,0)," // 是否正在使用
                    + "deviceUsedTimes long(25,0)" // 使用时间戳
                    + ");");
            Logger2.d("SQL", "添加记住设备数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 19 to 20 step. It rebuilds only the main measurement table, appending timezoneTime
     * filled with 0, and leaves the upload table at 34 columns. It returns true after all four
     * statements succeed and false after the first failure.
     */
    public boolean upgradeBpResultTable(SQLiteDatabase db) {
        // SELECT * must produce the 34 columns left by the personalized step, so that with ',0'
        // the values line up with the 35 named columns. For example, a row with isDisplay 1 keeps
        // that value and gets timezoneTime 0.
        String[] sql = new String[]{"ALTER TABLE TB_BPResult RENAME TO TEMP_TB_BPResult",
                "CREATE TABLE IF NOT EXISTS TB_BPResult(bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0),personalized varchar(1024,0),isDisplay int (4,0),timezoneTime long(10,0));",
                "INSERT INTO TB_BPResult(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay,timezoneTime) SELECT *,0  FROM TEMP_TB_BPResult",
                "DROP TABLE TEMP_TB_BPResult", };
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        // A failure stops at that statement. A failing INSERT, for instance, leaves the readings
        // in TEMP_TB_BPResult beside an empty new table, and the method returns false.
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;

    }

    /**
     * 好友表增加UserID列，填入当前用户的id
     *
     * @param db
     * @return
     */
    public Boolean upgradeUserInfoFriendTable(SQLiteDatabase db) {

        // The 1 to 2 step. userId starts at 0 and stays 0 when the user table has no rows, so in
        // that case every copied friend row gets owner id 0.
        int userId = 0;
        // Reads every column of every user row, but only UserId from the first row is used. There
        // is no ORDER BY, so "first" is whatever row SQLite returns first.
        Cursor mCursor = db.query("TB_UserInfo", null, // return all
                null, null, null, null, null);

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            // The do-while ends in an unconditional break. Its body runs once, for the first row,
            // and the moveToNext in the condition is never reached, so with several user rows only
            // the first one counts.
            do {

                userId = mCursor.getInt(mCursor.getColumnIndex("UserId"));

                break;

            } while (mCursor.moveToNext());

        }
        // The cursor is closed before any ALTER runs, so the read is finished before the friend
        // table is renamed.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        // userId is concatenated into the SQL text as a number. When the first user's id is 1024,
        // the copy reads SELECT *,1024 FROM TEMP_TB_USERINFO_FRIEND. SELECT * must yield the six
        // columns of the version 1 friend table so that the appended id fills UserID as the
        // seventh.
        String[] sql = new String[]{

                "ALTER TABLE TB_USERINFO_FRIEND RENAME TO TEMP_TB_USERINFO_FRIEND",
                "CREATE TABLE IF NOT EXISTS TB_USERINFO_FRIEND (FriendUserId int(10,0) default 0,Remark varchar(128,0) default '',NickName varchar(128,0) default '',HeadImg  varchar(200,0) default '',TS long(25,0) ,iHealthID varchar(128,0) default '',UserID int(10,0) default 0 );",
                "INSERT INTO TB_USERINFO_FRIEND(FriendUserId,Remark,NickName,HeadImg,TS,iHealthID,UserID) SELECT *," + userId + "  FROM TEMP_TB_USERINFO_FRIEND", "DROP TABLE TEMP_TB_USERINFO_FRIEND",};
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        // The first failing statement returns false and leaves the earlier statements applied.
        // onUpgrade ignores this result.
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet, that is stored version 0,
     * and records version 21 after it returns. A database built here never runs onUpgrade until
     * DATABASE_VERSION is raised.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.log("DB operator ", "DataBaseOpenHelper onCreate()");
        createTables(db);

    }

    /*
     * 更新数据库：从旧版本依次执行之后各版本的升级步骤
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this inside a transaction when the stored version is below
        // DATABASE_VERSION, and records the new version once it returns. The outer chain chooses
        // the branch by target version and the inner chain by stored version. Each case runs every
        // single-version step from the stored version up, in ascending order. Step results are
        // ignored, so a step that returns false does not stop the steps after it, and the version
        // is still recorded as long as nothing throws out of this method.
        Logger2.log("DB operator ", "onUpgrade() oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // No database reaches onUpgrade with stored version 0, because such a file goes to
        // onCreate instead, so a target of 1 has nothing to do.
        if (newVersion == 1) {

        } else if (newVersion == 2) {
            // Version 2 introduces the first step, upgradeUserInfoFriendTable, which appends the
            // owner UserID column to the friend table.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
            }

        } else if (newVersion == 3) {
            // Version 3 adds the 2 to 3 step, upgradeBpResultTables, which gives both measurement
            // tables takePill. From 1, the friend step runs first, keeping the ascending order
            // every case follows.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
            }

        } else if (newVersion == 4) {
            // Version 4 adds upgradeFamilyAndBpResultTables as the 3 to 4 step. Its SELECT *,'',1
            // expects the 32 columns that upgradeBpResultTables leaves, which is why it always
            // runs after that step.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
            }

        } else if (newVersion == 5) {
            // Version 5 adds upgradeBpResultTablesPersonalized as the 4 to 5 step. It rebuilds the
            // same 34 columns by column name. For a database coming from 3 or lower, it runs on
            // tables the previous step has just built and again writes '' and 1 into personalized
            // and isDisplay.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
            }
        } else if (newVersion == 6) {
            // Version 6 adds createRemindTable as the 5 to 6 step. Being CREATE IF NOT EXISTS, it
            // leaves an existing remind table as it is.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
            }
        } else if (newVersion == 7) {
            // Version 7 adds createFamilyTables as the 6 to 7 step, creating the family-info and
            // family-files tables if absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
            }
        } else if (newVersion == 8) {
            // Version 8 adds recreateFamilyTable as the 7 to 8 step. It drops the family table and
            // creates a seven-column one, so family rows stored before version 8 are discarded
            // rather than copied.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
            }

        } else if (newVersion == 9) {
            // Version 9 adds upgradeSyncTimeTableNoAm8 as the 8 to 9 step, which rebuilds the
            // sync-time table from six to seven columns with RemindTime set to 0.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
            }

        } else if (newVersion == 10) {
            // Version 10 adds createAm8TableAndUpgradeSyncTime as the 9 to 10 step. Its SELECT *,0
            // expects the seven columns that the 8 to 9 step leaves, so the two sync-time rebuilds
            // must keep this order.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
            }

        } else if (newVersion == 11) {
            // Version 11 adds upgradeFamilyTable as the 10 to 11 step. It expects the seven-column
            // family table from recreateFamilyTable, which precedes it on every path from 7 or
            // lower.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
            }

        } else if (newVersion == 12) {
            // Version 12 adds createEventTables as the 11 to 12 step. The step only creates
            // tables, so its position after the family rebuild is a matter of order, not of column
            // counts.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
                createEventTables(db);
            } else if (oldVersion == 11) {
                createEventTables(db);
            }
        } else if (newVersion == 13) {
            // Version 13 adds createTaskTable as the 12 to 13 step, which creates the task table
            // if absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 11) {
                createEventTables(db);
                createTaskTable(db);
            } else if (oldVersion == 12) {
                createTaskTable(db);
            }
        } else if (newVersion == 14) {
            // Version 14 adds createSaveUserTable as the 13 to 14 step, which creates the settings
            // table if absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 11) {
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 12) {
                createTaskTable(db);
                createSaveUserTable(db);
            } else if (oldVersion == 13) {
                createSaveUserTable(db);
            }
        } else if (newVersion == 15) {
            // Version 15 adds upgradeSyncTimeTable as the 14 to 15 step, the third sync-time
            // rebuild. It needs the eight columns the 9 to 10 step leaves and appends
            // BPSyncTimeTop as 0.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 11) {
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 12) {
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 13) {
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
            } else if (oldVersion == 14) {
                upgradeSyncTimeTable(db);
            }
        } else if (newVersion == 16) {
            // Version 16 adds createTipTable as the 15 to 16 step, which creates the tip table if
            // absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 2) {
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 3) {
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 4) {
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 5) {
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 6) {
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 7) {
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 8) {
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 9) {
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 10) {
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 11) {
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 12) {
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 13) {
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 14) {
                upgradeSyncTimeTable(db);
                createTipTable(db);
            } else if (oldVersion == 15) {
                createTipTable(db);
            }


        }
        else if(newVersion==17){
            // Version 17 adds createBp3lTable as the 16 to 17 step, creating the remembered-device
            // table if absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 2){
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 3){
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 4){
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 5){
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 6){
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 7){
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 8){
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 9){
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 10){
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 11){
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 12){
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 13){
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 14){
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 15){
                createTipTable(db);
                createBp3lTable(db);
            } else if(oldVersion == 16){
                createBp3lTable(db);
            }
        } else if(newVersion==18){
            // Version 18 adds createBp3lTableFallback as the 17 to 18 step. It carries the same
            // SQL as the previous step, so it changes nothing once that table exists.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 2){
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 3){
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 4){
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 5){
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 6){
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 7){
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 8){
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 9){
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 10){
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 11){
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 12){
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 13){
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 14){
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 15){
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 16){
                createBp3lTable(db);
                createBp3lTableFallback(db);
            } else if(oldVersion == 17){
                createBp3lTableFallback(db);
            }
        }else if(newVersion==19){
            // Version 19 adds createBp3lTableLegacy as the 18 to 19 step, a third identical create
            // that only acts if the device table is still absent.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 2){
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 3){
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 4){
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 5){
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 6){
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 7){
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 8){
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 9){
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 10){
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 11){
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 12){
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 13){
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 14){
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 15){
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 16){
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 17){
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
            } else if(oldVersion == 18){
                createBp3lTableLegacy(db);
            }
        } else if(newVersion==20){
            // Version 20 adds upgradeBpResultTable as the 19 to 20 step. It appends timezoneTime
            // to the main measurement table only, after the 34-column rebuilds of earlier steps.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 2){
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 3){
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 4){
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 5){
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 6){
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 7){
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 8){
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 9){
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 10){
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 11){
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 12){
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 13){
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 14){
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 15){
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 16){
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 17){
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 18){
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
            } else if(oldVersion == 19){
                upgradeBpResultTable(db);
            }
        }else if(newVersion==21){
            // Because DATABASE_VERSION is 21, this is the only branch that runs. It adds
            // upgradeNewDynamicTsTable as the 20 to 21 step. For example, a device still on
            // version 18 runs createBp3lTableLegacy, upgradeBpResultTable and
            // upgradeNewDynamicTsTable, in that order. From 1, all twenty steps run in sequence.
            if (oldVersion == 1) {
                upgradeUserInfoFriendTable(db);
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                // upgradeBpResultTable must come after upgradeBpResultTablesPersonalized, because
                // its SELECT * expects exactly the 34 columns that step leaves.
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 2){
                upgradeBpResultTables(db);
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 3){
                upgradeFamilyAndBpResultTables(db);
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 4){
                upgradeBpResultTablesPersonalized(db);
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 5){
                createRemindTable(db);
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 6){
                createFamilyTables(db);
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 7){
                recreateFamilyTable(db);
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 8){
                upgradeSyncTimeTableNoAm8(db);
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 9){
                createAm8TableAndUpgradeSyncTime(db);
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 10){
                upgradeFamilyTable(db);
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 11){
                createEventTables(db);
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 12){
                createTaskTable(db);
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 13){
                createSaveUserTable(db);
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 14){
                upgradeSyncTimeTable(db);
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 15){
                createTipTable(db);
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 16){
                createBp3lTable(db);
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 17){
                createBp3lTableFallback(db);
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 18){
                createBp3lTableLegacy(db);
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 19){
                upgradeBpResultTable(db);
                upgradeNewDynamicTsTable(db);
            } else if(oldVersion == 20){
                upgradeNewDynamicTsTable(db);
            }
        }

    }

    /**
     * The 20 to 21 step. It rebuilds the dynamics-timestamp table to append NewdynamicTS_UserId
     * filled with 0, then creates the welcome-activity table. If any rebuild statement fails, it
     * returns false at once and the welcome-activity statement is never reached. Otherwise it
     * returns true even if that last CREATE fails, since that exception is only printed.
     */
    public boolean upgradeNewDynamicTsTable(SQLiteDatabase db) {
        // SELECT * must yield the single timestamp column of the old table, so a stored row (5000)
        // is copied as (5000, 0).
        String[] sql = new String[]{"ALTER TABLE TB_NEWDYNAMIC_TS RENAME TO TEMP_TB_NEWDYNAMIC_TS",
                "CREATE TABLE IF NOT EXISTS TB_NEWDYNAMIC_TS (NewdynamicTS_TS long(10,0),NewdynamicTS_UserId int(10,0) );",
                "INSERT INTO TB_NEWDYNAMIC_TS(NewdynamicTS_TS,NewdynamicTS_UserId) SELECT *,0  FROM TEMP_TB_NEWDYNAMIC_TS",
                "DROP TABLE TEMP_TB_NEWDYNAMIC_TS",};
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        try {
            // Unlike the other rebuild methods, the false return sits inside the catch. On
            // success, control leaves the try and continues to the welcome-activity CREATE below.
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
            return false;
        }
        // Same sixteen-column SQL as the welcome-activity table in createTables. IF NOT EXISTS
        // keeps it from failing when the table is already there.
        try { // 欢迎页活动
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_WELCOME_ACT ("
                    + "welcomeActCode varchar(128,0)," // 0
                    + "welcomeActCreateDate varchar(128,0)," // 1
                    + "welcomeActDataId int(10,0)," // 2
                    + "welcomeActEndTime long(25,0)," // 3
                    + "welcomeActImgUrl varchar(128,0)," // 4
                    + "welcomeActImgName varchar(128,0)," // 5
                    + "welcomeActIsActive int(10,0)," // 6
                    + "welcomeActIsView int(10,0)," // 7
                    + "welcomeActLimit varchar(128,0)," // 8
                    + "welcomeActContent varchar(128,0)," // 9
                    + "welcomeActType varchar(128,0)," // 10
                    + "wlecomePaperUrl varchar(128,0)," // 11
                    + "welcomeActSource varchar(128,0)," // 12
                    + "welcomeActState varchar(128,0)," // 13
                    + "welcomeActTitle varchar(128,0)," // 14
                    + "welcomeActTs long(25,0)" // 15
                    + ");");
            Logger2.d("SQL", "添加欢迎页活动数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * The 2 to 3 step. It rebuilds the main measurement table and then the upload table, appending
     * takePill filled with -1 to each. The four arrays are read in parallel by index, so entry i
     * of each must name the same table, and adding a table means extending all four. It returns
     * false at the first failing statement; if that happens for the main table, the upload table
     * is not attempted.
     */
    public Boolean upgradeBpResultTables(SQLiteDatabase db) {
        String[] renameSql = new String[]{"ALTER TABLE TB_BPResult RENAME TO TEMP_TB_BPResult",
                "ALTER TABLE TB_BPResult_up RENAME TO TEMP_TB_BPResult_up",};
        // Both target layouts have 32 columns, ending at takePill, with no personalized or
        // isDisplay yet; later steps append those.
        String[] createSql = new String[]{
                "CREATE TABLE IF NOT EXISTS TB_BPResult (bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0));",
                "CREATE TABLE IF NOT EXISTS TB_BPResult_up (bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0));",};
        // SELECT * must return the 31 columns of the version 2 tables so that the trailing -1
        // lands in takePill. A stored reading is copied unchanged with takePill -1 added at the
        // end.
        String[] copySql = new String[]{
                "INSERT INTO TB_BPResult(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill) SELECT *,-1  FROM TEMP_TB_BPResult",
                "INSERT INTO TB_BPResult_up(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill) SELECT *,-1  FROM TEMP_TB_BPResult_up",};
        String[] dropSql = new String[]{"DROP TABLE TEMP_TB_BPResult", "DROP TABLE TEMP_TB_BPResult_up",};
        // One pass per table: i = 0 handles the main measurement table and i = 1 the upload table,
        // each as a complete rename, create, copy and drop before the next begins.
        for (int i = 0; i < renameSql.length; i++) {
            // The four statements for the current table are logged together before any of them
            // runs.
            Logger2.log("DB operator ", renameSql[i] + "\n" + createSql[i] + "\n" + copySql[i] + "\n" + dropSql[i]);
            try {
                db.execSQL(renameSql[i]);
                // The statements run in the order rename, create, insert, drop.
                db.execSQL(createSql[i]);
                db.execSQL(copySql[i]);
                db.execSQL(dropSql[i]);
            } catch (SQLException e) {
                Logger2.log("DB operator ", e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * The 3 to 4 step. It first ensures a five-column family table exists and returns false at
     * once if that CREATE fails, skipping both measurement rebuilds. It then rebuilds both
     * measurement tables with personalized and isDisplay appended. The family CREATE does nothing
     * when the table already exists, so an existing family table keeps its columns.
     */
    public Boolean upgradeFamilyAndBpResultTables(SQLiteDatabase db) {
        try { // 家人信息表格
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY ("
                    + "FamilyId int(10,0)," // 家人id
                    + "UserId int(10,0)," // 用户id
                    + "FamilyRemark varchar(128,0) default ''," // 家人备注
                    + "HeadImg varchar(200,0) default ''," // 家人头像

                    + "FamilyTS long(25,0)" // 家人时间戳

                    + ");");
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
            return false;
        }

        // Same four parallel arrays, paired by index, as upgradeBpResultTables: entry 0 is the
        // main measurement table and entry 1 the upload table.
        String[] renameSql = new String[]{"ALTER TABLE TB_BPResult RENAME TO TEMP_TB_BPResult",
                "ALTER TABLE TB_BPResult_up RENAME TO TEMP_TB_BPResult_up",};
        String[] createSql = new String[]{
                "CREATE TABLE IF NOT EXISTS TB_BPResult(bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0),personalized varchar(1024,0),isDisplay int (4,0));",
                "CREATE TABLE IF NOT EXISTS TB_BPResult_up(bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0),personalized varchar(1024,0),isDisplay int (4,0));"};
        // SELECT * must supply the 32 columns ending at takePill. The literals then set
        // personalized to '' and isDisplay to 1, so every existing reading is copied with an empty
        // personalized value and isDisplay 1.
        String[] copySql = new String[]{
                "INSERT INTO TB_BPResult(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay) SELECT *,'',1  FROM TEMP_TB_BPResult",
                "INSERT INTO TB_BPResult_up(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay) SELECT *,'',1  FROM TEMP_TB_BPResult_up",};
        String[] dropSql = new String[]{"DROP TABLE TEMP_TB_BPResult", "DROP TABLE TEMP_TB_BPResult_up",};
        // A failure on the main table returns before the upload table is renamed, so the upload
        // table keeps its 32-column layout in that case.
        for (int i = 0; i < renameSql.length; i++) {
            Logger2.log("DB operator ", renameSql[i] + "\n" + createSql[i] + "\n" + copySql[i] + "\n" + dropSql[i]);
            try {
                db.execSQL(renameSql[i]);
                db.execSQL(createSql[i]);
                db.execSQL(copySql[i]);
                db.execSQL(dropSql[i]);
            } catch (SQLException e) {
                Logger2.log("DB operator ", e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * The 4 to 5 step. It builds the same 34-column layout as the 3 to 4 step, but its INSERT
     * lists the 32 source columns by name instead of using SELECT *. The copy therefore works
     * whether the renamed table holds 32 or 34 columns, and any personalized or isDisplay values
     * already present are replaced by '' and 1.
     */
    public Boolean upgradeBpResultTablesPersonalized(SQLiteDatabase db) {
        String[] renameSql = new String[]{"ALTER TABLE TB_BPResult RENAME TO TEMP_TB_BPResult",
                "ALTER TABLE TB_BPResult_up RENAME TO TEMP_TB_BPResult_up",};
        String[] createSql = new String[]{
                "CREATE TABLE IF NOT EXISTS TB_BPResult(bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0),personalized varchar(1024,0),isDisplay int (4,0));",
                "CREATE TABLE IF NOT EXISTS TB_BPResult_up(bpMeasureID varchar(128,0) ,iHealthCloud varchar(128,0) ,sys float(8,0) default 120.0,dia float(8,0) default 80.0,pulse int(4,0) default 70,bpLevel int(4,0),isIHB int(4,0),wavelet varchar(2048,0),measureType int(4,0),bpMeasureDate long(10,0),bpNote varchar(1000,0),deviceType int(4,0),bpmDeviceID varchar(128,0),wHO int(4,0),changeType int(4,0),lastChangeTime long(10,0),bpDataID varchar(128),dataCreatTime long(10,0),lat double(8,0),lon double(8,0),timeZone float(8,0),bpMood int (4,0), temp varchar(128,0), weather varchar(128,0), humidity varchar(128,0), visibility varchar(128,0), bpActivity int (4,0), bpUsedUserid int (4,0) default 0,NoteChangeTime long(10,0) default 0,Care_Json varchar(128,0),Content_Json varchar(128,0),takePill int (4,0),personalized varchar(1024,0),isDisplay int (4,0));"};
        // For example, a 34-column row with personalized 'abc' and isDisplay 0 is copied as its
        // first 32 values followed by '' and 1.
        String[] copySql = new String[]{
                "INSERT INTO TB_BPResult(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay) SELECT bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,'',1  FROM TEMP_TB_BPResult",
                "INSERT INTO TB_BPResult_up(bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay) SELECT bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood, temp, weather, humidity, visibility, bpActivity, bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,'',1  FROM TEMP_TB_BPResult_up",};
        String[] dropSql = new String[]{"DROP TABLE TEMP_TB_BPResult", "DROP TABLE TEMP_TB_BPResult_up",};
        // Each table is handled in full before the next. A failure on the main table returns false
        // before the upload table is touched.
        for (int i = 0; i < renameSql.length; i++) {
            Logger2.log("DB operator ", renameSql[i] + "\n" + createSql[i] + "\n" + copySql[i] + "\n" + dropSql[i]);
            try {
                db.execSQL(renameSql[i]);
                db.execSQL(createSql[i]);
                db.execSQL(copySql[i]);
                db.execSQL(dropSql[i]);
            } catch (SQLException e) {
                Logger2.log("DB operator ", e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * The 5 to 6 step, with the same SQL as the remind table in createTables. On failure it passes
     * a message to Logger2 as well as printing the stack trace, and it still returns true.
     */
    public Boolean createRemindTable(SQLiteDatabase db) {
        try { // 提醒数据信息
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_REMIND (" + "PhoneDataID varchar(128,0)," // 手机id

                    + "UserId int(10,0)," // 接收方用户id

                    + "SponsorID int(10,0)," // 发送方用户id

                    + "TS long(25,0)," // 发送的时间戳

                    + "MeasureTS long(25,0)," // 测量的时间戳

                    + "ISEXP int(10,0)" // 是否意外测量

                    + ");");
            Logger2.d("SQL", "添加提醒数据库成功");
        } catch (SQLException e) {
            Logger2.d("SQL", "添加提醒数据库失败");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 6 to 7 step. It creates the family-info and family-files tables in separate try blocks,
     * so one failing does not stop the other, and it always returns true.
     */
    public Boolean createFamilyTables(SQLiteDatabase db) {
        try { // 家庭信息
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILYINFO ("
                    + "familyId int(4,0),"
                    + "createrId int(4,0),"
                    + "familyName varchar(128,0),"
                    + "logo varchar(128,0),"
                    + "logoTS long(25,0),"
                    + "voice varchar(128,0),"
                    + "voiceTS long(25,0),"
                    + "TS long(25,0)"
                    + ");");
            Logger2.d("SQL", "添加家庭信息表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try { // 家庭成员logo，语音等
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILYFILES ("
                    + "lineType int(4,0),"
                    + "lineId int(4,0),"
                    + "fileType int(4,0),"
                    + "fileCode varchar(128,0),"
                    + "TS long(25,0)"
                    + ");");
            Logger2.d("SQL", "添加家庭文件表数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The 7 to 8 step, with no return value. The DROP has its own try, so a family table that is
     * absent only produces a logged message and the CREATE still runs. A failing CREATE is caught
     * by the outer block. Rows in the old family table are not copied anywhere.
     */
    public void recreateFamilyTable(SQLiteDatabase db) {
        try { // 家人信息表格
            // The inner try keeps a failing DROP from reaching the outer catch, which would
            // otherwise skip the CREATE below.
            try {
                db.execSQL("DROP TABLE TB_FAMILY ; ");
            } catch (SQLException e) {
                Logger2.log("log", e.getMessage());
            }
            // Seven columns, one short of the latest layout. upgradeFamilyTable later appends
            // FamilyRefreshToken, and its SELECT * relies on exactly these seven in this order.
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY ("
                    + "FamilyId int(10,0)," // 家人id
                    + "UserId int(10,0)," // 用户id
                    + "FamilyRemark varchar(128,0) default ''," // 家人备注
                    + "HeadImg varchar(200,0) default ''," // 家人头像
                    + "FamilyUN varchar(128,0) default ''," // 家人用户名
                    + "FamilyToken varchar(128,0) default ''," // 家人token

                    + "FamilyTS long(25,0)" // 家人时间戳

                    + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The 8 to 9 step. It rebuilds the sync-time table to seven columns, appending RemindTime
     * filled with 0. It returns true after all four statements succeed and false after the first
     * failure.
     */
    public boolean upgradeSyncTimeTableNoAm8(SQLiteDatabase db) {
        // SELECT * must supply the six columns the table had at version 8. For example, a row (id,
        // 5, 100, 200, 300, 400) is copied as those six values plus RemindTime 0.
        String[] sql = new String[]{"ALTER TABLE TB_SyncTime RENAME TO TEMP_TB_SyncTime",
                "CREATE TABLE IF NOT EXISTS TB_SyncTime (iHealthID varchar(128,0)," // 手机ID
                        + "userID int(10,0)," // 用户ID
                        + "BPSyncTime long(10,0)," // 血压同步时间
                        + "CareTime long(10,0)," // 关心同步时间
                        + "CommentTime long(10,0)," // 评论同步时间
                        + "NewsTime long(10,0)," // 动态同步时间
                        + "RemindTime long(10,0) " // 提醒同步时间
                        + ");",
                "INSERT INTO TB_SyncTime(iHealthID,userID,BPSyncTime,CareTime,CommentTime,NewsTime,RemindTime) SELECT *,0  FROM TEMP_TB_SyncTime",
                "DROP TABLE TEMP_TB_SyncTime",};
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;

    }

    /**
     * The 9 to 10 step, in two independent parts. First the AM8 table is created if absent, and a
     * failure there is only printed. Then the sync-time table is rebuilt to append AM8Time as 0.
     * The result reflects only the rebuild.
     */
    public boolean createAm8TableAndUpgradeSyncTime(SQLiteDatabase db) {
        try { // AM8信息
            db.execSQL("CREATE TABLE IF NOT EXISTS TB_AM8 ("
                    + "am8Id int(10,0),"// 服务器id
                    + "am8UserId int(10,0)," + "am8Ts long(25,0)," + "am8PicName varchar(128,0)," + "am8Title varchar(128,0)," + "am8Content varchar(2048,0)," + "am8Url varchar(128,0)," + "am8IsDisplay int(10,0)" + ");");
            Logger2.d("SQL", "添加早8点数据库成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // SELECT * must yield the seven columns left by upgradeSyncTimeTableNoAm8. Running this
        // before that step would give six values plus 0 for eight named columns, and the INSERT
        // would throw.
        String[] sql = new String[]{"ALTER TABLE TB_SyncTime RENAME TO TEMP_TB_SyncTime",
                "CREATE TABLE IF NOT EXISTS TB_SyncTime (iHealthID varchar(128,0)," // 手机ID
                        + "userID int(10,0)," // 用户ID
                        + "BPSyncTime long(10,0)," // 血压同步时间
                        + "CareTime long(10,0)," // 关心同步时间
                        + "CommentTime long(10,0)," // 评论同步时间
                        + "NewsTime long(10,0)," // 动态同步时间
                        + "RemindTime long(10,0)," // 提醒同步时间
                        + "AM8Time long(10,0) " // 早八点同步时间
                        + ");",
                "INSERT INTO TB_SyncTime(iHealthID,userID,BPSyncTime,CareTime,CommentTime,NewsTime,RemindTime,AM8Time) SELECT *,0  FROM TEMP_TB_SyncTime",
                "DROP TABLE TEMP_TB_SyncTime",};
        Logger2.log("DB operator ", sql[0] + "\n" + sql[1] + "\n" + sql[2] + "\n" + sql[3]);
        // The first failing statement leaves the earlier ones applied and falls through to return
        // false, as in the other sync-time rebuilds.
        try {
            db.execSQL(sql[0]);
            db.execSQL(sql[1]);
            db.execSQL(sql[2]);
            db.execSQL(sql[3]);
            return true;
        } catch (SQLException e) {
            Logger2.log("DB operator ", e.getMessage());
        }
        return false;

    }

}
