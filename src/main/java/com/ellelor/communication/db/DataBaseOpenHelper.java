/*
 * Provides one shared SQLite database for the app, opened lazily through the static getInstance,
 * which builds a single SQLiteOpenHelper and keeps the writable connection it returns. On the
 * first open of a new file, the framework calls onCreate, which runs tableCreat to issue dozens of
 * CREATE TABLE IF NOT EXISTS statements; many tables have an _up or _UPLOAD twin declared with a
 * similar column list. When the file's stored version is below DATABASE_VERSION, onUpgrade empties
 * every table through dropTable and then reruns tableCreat. Because of IF NOT EXISTS, that rerun
 * adds only the tables that are missing, so older tables keep their old columns. transferTable is
 * a separate rebuild of TB_ShareToMail that adds a people column, and it runs only when a caller
 * invokes it.
 */
package com.ellelor.communication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellelor.communication.log.DeviceLog;

/**
 * Code outside this class reaches it only through getInstance, because the constructor is private.
 * The helper and the database it opened stay in static fields, so every caller in the process
 * shares one connection.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * This name is passed to the SQLiteOpenHelper constructor, and Android resolves it inside the
	 * app's databases directory. If the name changes, the app opens a different, empty file, and
	 * onCreate runs again to build a full fresh schema.
	 */
	private static final String DATABASE_NAME = "androidNin.DB"; // 数据库的名字
	/**
	 * SQLiteOpenHelper stores this number in the file's user_version. For example, a file written
	 * at version 1 and opened with this value of 2 triggers onUpgrade(db, 1, 2), which deletes
	 * every row in every table. Each later increase repeats that wipe on installed copies.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_PATH = ""; // 数据库存放的路径
	private static final String TAG = "DataBaseOpenHelper";
	/**
	 * This field is volatile so the unlocked null check in getInstance sees a fully published
	 * reference. It holds the one writable connection handed to every caller, and nothing in this
	 * class closes it.
	 */
	private static volatile SQLiteDatabase myDatabase = null;
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * This holds the helper, created once with the Context from the first getInstance call. It is
	 * volatile for the same double-checked read as myDatabase.
	 */
	private static volatile DataBaseOpenHelper dbT;

	/**
	 * Initialization has two stages, each with double-checked locking: first the helper, then the
	 * writable database. After dbT is set, the context argument of every later call is ignored.
	 * The first call into getWritableDatabase runs onCreate or onUpgrade, so it can be slow. If
	 * the framework fails to open the file it throws SQLiteException, myDatabase stays null, and
	 * the next call tries again.
	 */
	public static SQLiteDatabase getInstance(Context context) {
		// The unlocked check lets calls made after initialization skip the monitor completely.
		if (dbT == null) {
			synchronized (DataBaseOpenHelper.class) {
				// The check is repeated under the lock because two threads can both pass the outer
				// test. The second thread to enter must see the helper already built and must not
				// build another one.
				if (dbT == null) {
					dbT = new DataBaseOpenHelper(context);
				}
			}
		}

		// The database stage is separate from the helper stage. If opening the database threw on
		// an earlier call, dbT already exists, and only this stage is retried.
		if (myDatabase == null) {
			synchronized (DataBaseOpenHelper.class) {
				if (myDatabase == null && dbT != null) {
					// The first call opens or creates the file and, inside the framework's
					// transaction, runs onCreate or onUpgrade before it returns. A caller
					// therefore never receives a database whose tables are still being created.
					myDatabase = dbT.getWritableDatabase();
				}
			}
		}
		return myDatabase;
	}

	private DataBaseOpenHelper(Context context) {
		// The null factory means cursors are created the default way. Nothing touches the disk
		// here; the file is opened only when getWritableDatabase is called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * 只有数据库新建的时候才会执行的方法 如果执行onCreate()方法 则数据库一定被重新创建了没有数据了
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this inside a transaction and records DATABASE_VERSION when it
		// returns normally. tableCreat catches each SQLException itself, so one failing statement
		// does not stop the transaction, and the version is still written even if some table is
		// missing.
		DeviceLog.d(TAG, "DataBaseOpenHelper onCreate()");
		tableCreat(db);
	}

	/**
	 * 版本升级时清空所有表中的数据，再创建缺少的表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// oldVersion is the version stored in the file and newVersion is DATABASE_VERSION. Nothing
		// in the method branches on them, so every upgrade path does the same thing.
		DeviceLog.d(TAG, "onUpgrade() oldVersion:" + oldVersion + " newVersion:" + newVersion);
		// dropTable runs inside the string concatenation, so its Boolean shows up as "true" or
		// "false" in this log line. That value reflects only the last table it processed.
		DeviceLog.e(TAG, "旧数据删除 --> " + dropTable(db));
		// Every table is now empty but keeps its columns. Because of IF NOT EXISTS, this call
		// creates only tables that did not exist before. For example, a column added to the
		// TB_UserInfo statement reaches fresh installs but not upgraded ones.
		tableCreat(db);

	}

	/**
	 * 删除数据库所有表中的数据，返回最后一张表的删除结果
	 * 
	 */
	public Boolean dropTable(SQLiteDatabase db) {

		// The result starts as false, so a database with no tables at all returns false.
		Boolean result = false;
		// sqlite_master lists every table, including android_metadata, which the Android framework
		// adds. SQLite's default binary ordering sorts uppercase names such as TB_UserInfo before
		// lowercase ones, so android_metadata comes last, and its DELETE decides the returned
		// flag.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		try {
			while (cursor.moveToNext()) {
				String tableName = cursor.getString(0);
				DeviceLog.i("TAG", "dropTable表名称 = " + tableName);
				// DELETE FROM removes rows and keeps the table definition. That is why the
				// tableCreat call that follows in onUpgrade leaves existing tables as they are.
				String sql = "DELETE FROM  " + tableName;
				try {
					// Each table has its own try, so a failure on one table is printed and the
					// loop moves on to the next. result is overwritten on every pass. With tables
					// A then B, A failing and B succeeding gives true, and the reverse gives
					// false.
					db.execSQL(sql);
					result = true;
				} catch (SQLException e) {
					e.printStackTrace();
					result = false;
				}
			}
		} finally {
			// The finally block closes the cursor even if an exception other than SQLException
			// escapes the loop.
			cursor.close();
		}
		return result;
	}

	// 转移TB_ShareToMail表中的数据，新增people字段
	public Boolean transferTable(SQLiteDatabase db) {

		// The flag starts as true, so if the arrays were empty the loop would not run and the
		// method would report success.
		Boolean flag = true;

		// All four arrays are read with the same index, so they must have the same length. A
		// longer renameSqls would throw ArrayIndexOutOfBoundsException on the others.
		String[] renameSqls = { "ALTER TABLE TB_ShareToMail RENAME TO TEMP_TB_ShareToMail", };
		// The new TB_ShareToMail puts a people column between mailAddress and iHealthCloud. The
		// two-column version that tableCreat makes has no people column.
		String[] createSqls = {

				"CREATE TABLE TB_ShareToMail(mailAddress varchar(128)," + "people varchar(128)," + "iHealthCloud varchar(128) );", };
		// Every copied row gets the constant text 'iHealth' in people. The INSERT column list and
		// the SELECT list line up by position: mailAddress, the constant, then iHealthCloud.
		String[] copySqls = { "INSERT INTO TB_ShareToMail(mailAddress,people,iHealthCloud) SELECT mailAddress,'iHealth',iHealthCloud FROM TEMP_TB_ShareToMail", };
		String[] dropSqls = {

				"DROP TABLE TEMP_TB_ShareToMail", };

		// Within one index the order is required: the rename frees the name TB_ShareToMail so the
		// create can reuse it, the copy reads from the renamed table, and the drop comes last,
		// after the data has moved.
		for (int i = 0; i < renameSqls.length; i++) {
			DeviceLog.d(TAG, renameSqls[i] + "\n" + createSqls[i] + "\n" + copySqls[i] + "\n" + dropSqls[i]);
			try {
				db.execSQL(renameSqls[i]);
				db.execSQL(createSqls[i]);
				db.execSQL(copySqls[i]);
				db.execSQL(dropSqls[i]);
			} catch (SQLException e) {
				// On the first failure the method logs, returns false and skips the remaining
				// statements. Statements that already ran stay applied unless the caller wrapped
				// the call in a transaction. For example, if the rename succeeds and the create
				// fails, the rows remain only in TEMP_TB_ShareToMail.
				DeviceLog.d(TAG, e.getMessage());
				flag = false;
				break;
			}

		}
		return flag;
	}

	// 创建数据库
	public void tableCreat(SQLiteDatabase db) {

		// Each table below is created by its own statement inside its own try/catch. A failure
		// prints a stack trace and the next table is still attempted. IF NOT EXISTS makes repeat
		// runs skip tables that are already present, and since no statement references another
		// table, the order affects only the order of the log lines.
		DeviceLog.d(TAG, "tableCreat()  start");
		// A single variable is reused for every statement, and each block overwrites it before
		// calling execSQL.
		String sql = "";

		// MARK:-----------------------------TableShareToCloud分享云表
		{
			// Fresh installs get this two-column TB_ShareToMail; transferTable rebuilds it with a
			// people column added.
			sql = "CREATE TABLE IF NOT EXISTS TB_ShareToMail" + " (" +
			// 用户邮箱
					"mailAddress varchar(128)," +
					// iHealthCloud
					"iHealthCloud varchar(128)" + ");";
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_ShareToMail");
		}

		// MARK:----------------------------TableShareToCloud分享云表结束
		{

			// MARK:-----------------------------SynTime同步时间表
			sql = "CREATE TABLE IF NOT EXISTS TB_SyncTime"
					+ " ("
					+
					// 用户名主键
					"iHealthID varchar(128,0),"
					+
					// 最后同步时间
					"SyncTime long(10,0),"
					+
					// 血压最后同步时间
					"BPSyncTime long(10,0),"
					+
					// 血压历史数据最后同步时间
					"BPHisSyncTime long(10,0),"
					+
					// 体重最后同步时间
					"WTSyncTime long(10,0),"
					+
					// 体重历史数据同步时间
					"WTHisSyncTime long(10,0),"
					+
					// 体重计划最后同步时间
					"WOSyncTime long(10,0),"
					+
					// 血氧最后同步时间
					"BOSyncTime long(10,0),"
					+
					// 血氧历史数据最后同步时间
					"BOHisSyncTime long(10,0),"
					+
					// ama同步时间
					"AMAyncTime long(10,0),"
					+
					// amal同步时间
					"AMALSyncTime long(10,0),"
					+
					// ams同步时间
					"AMSSyncTime long(10,0),"
					+
					// amsc同步时间
					"AMSCSyncTime long(10,0),"
					+
					// AM_A_AyncTime同步时间
					"AM_A_SyncTime long(10,0),"
					+
					// AM_S_SyncTime同步时间
					"AM_S_SyncTime long(10,0),"
					+
					"Plan_StepsTime long(10,0)," +
					"Plan_BPTime long(10,0)," +
					"Plan_WeightTime long(10,0)," +
					// 主键
					"PRIMARY KEY(iHealthID)" +
					");";
			// The PRIMARY KEY on iHealthID allows one row per id. A plain insert of an id that
			// already exists fails with a constraint error (SQLiteDatabase.insert returns -1), so
			// updates must use update or replace. Because this key is not an INTEGER column,
			// SQLite still accepts NULL ids.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				// The error log prints the full statement text, so a failing statement can be read
				// straight from the log.
				DeviceLog.e(TAG, "sql(9) error = " + sql);
				
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_SyncTime");
		}

		// MARK:----------------------------SynTime同步时间表结束

		// MARK:-----------------------------TableUserInfo用户信息表
		{

			// SQLite picks column affinity from the declared type and ignores the size arguments.
			// int(10,0) gives INTEGER, varchar(128,0) gives TEXT, float and double give REAL, and
			// long(20,0), which contains none of those keywords, gives NUMERIC. A 200-character
			// Email still fits in varchar(1024,0), and a 30-character PassWord is not cut to 20.
			sql = "CREATE TABLE IF NOT EXISTS TB_UserInfo" + " ("
					+
					// 用户名主键
					"UserName varchar(128,0)," + "PassWord varchar(20,0)," + "UserId int(10,0)," + "BirthDay long(20,0)," + "Email varchar(1024,0)," + "Gender int(4,0) default 0,"
					+ "IsSporter int(4,0) default 2," + "Name varchar(50,0) default \'\'," + "Height int(8,0) default 170," + "Weight float(10,0)," + "Nation varchar(128,0) default \'\',"
					+ "Language varchar(128,0) default \'\'," + "UserCloud int(4,0) default 1," +
					// 时间戳
					"TS long(25,0)," + "Logo varchar(200,0) ," + "LogoTS long(25,0)," + "ActivityLevel int(4,0) default 1," + "IsRememberPassword int(4,0),"
					+ "AntoLogin int(4,0)," + "LastTime varchar(128,0) default \'\'," + "TimeZone varchar(128,0) default \'\'," + "cloudSerialNumber int(16,0),"
					+ "cloudUserMac varchar(128,0) default \'-1\'," + "bmr int(32,0) default 2000," +
					"PRIMARY KEY(UserName)" + // 主键
					");";

			// A row inserted with only UserName gets Gender 0, IsSporter 2, Height 170, UserCloud
			// 1, ActivityLevel 1, bmr 2000, the text '-1' in cloudUserMac, empty text in Name,
			// Nation, Language, LastTime and TimeZone, and NULL everywhere else.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// MARK:----------------------------TableUserInfo用户信息表结束

		// MARK:-----------------------------Tableunit用户设置表
		{
			// The table is keyed by UserName, so it holds one settings row per user. Each unit
			// column has its own timestamp column, so each can be versioned on its own. If a row
			// gives only UserName, BPUnit defaults to 0, every other unit column defaults to 1,
			// and every timestamp is NULL.
			sql = "CREATE TABLE IF NOT EXISTS TB_Unit" + " ("
					+ // 用户名
					"UserName varchar(128,0)," +
					// 血压计量单位
					"BPUnit int(4,0) default 0," +
					// 血压计量单位时间戳
					"BPUnitTS long(25,0)," +
					// 血糖计量单位
					"BGUnit int(4,0) default 1," +
					// 血糖计量单位时间戳
					"BGUnitTS long(25,0)," +
					// 身高计量单位
					"HeightUnit int(4,0) default 1," +
					// 身高计量时间戳
					"HeightUnitTS long(25,0)," +
					// 体重计量单位
					"WeightUnit int(4,0) default 1," +
					// 体重计量时间戳
					"WeightUnitTS long(25,0)," +
					// 食物计量单位
					"FoodWeightUnit int(4,0) default 1," +
					// 食物计量时间戳
					"FoodWeightUnitTS long(25,0)," +
					// 长度计量单位
					"LengthUnit int(4,0) default 1," +
					// 长度计量时间戳
					"LengthUnitTS long(25,0)," +
					// 主键
					"PRIMARY KEY(UserName)" + ");";

			// Unlike most blocks, this one writes no success log.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		// MARK:----------------------------TableUnit用户设置表结束

		// MARK:-----------------------------TB_ActivityDetailReport运动明细表
		{

			// The table has no primary key or unique constraint, so two rows with the same
			// amaPhoneDataID are both accepted; callers must delete or update before inserting if
			// they need one row per id. The double(64,0) columns get REAL affinity.
			sql = "CREATE TABLE IF NOT EXISTS TB_ActivityDetailReport" + " ("
					+ "TB_amaChangeType int(4,0)," + "TB_amaLastChangeTime long(10,0)," + "amaPhoneDataID varchar(128)," + "amaPhoneCreateTime long(10,0)," + "amaLat double(64,0)," + "amaLon double(64,0)," + "amaTimeZone float(8,0)," + "amaCalories float(8,0),"
					+ "amaStepLength int(4,0)," + "amaSunCalories int(4,0)," + "amaSteps int(4,0)," + "amaSunSteps int(4,0)," + "amaMeasureTime long(10,0)," + "MechineType varchar(32)," + "MechineDeviceID varchar(32),"
					+ "iHealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_ActivityDetailReport");
			
			

			// This twin repeats the main table's column list in a separate statement. A column
			// change made to one statement does not reach the other.
			sql = "CREATE TABLE IF NOT EXISTS TB_ActivityDetailReport_up" + " ("
					+ "TB_amaChangeType int(4,0)," + "TB_amaLastChangeTime long(10,0)," + "amaPhoneDataID varchar(128)," + "amaPhoneCreateTime long(10,0)," + "amaLat double(64,0)," + "amaLon double(64,0)," + "amaTimeZone float(8,0)," + "amaCalories float(8,0),"
					+ "amaStepLength int(4,0)," + "amaSunCalories int(4,0)," + "amaSteps int(4,0)," + "amaSunSteps int(4,0)," + "amaMeasureTime long(10,0)," + "MechineType varchar(32)," + "MechineDeviceID varchar(32),"
					+ "iHealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_ActivityDetailReport_up");
			
			
		}
		// MARK:----------------------------TB_ActivityDetailReport运动明细表结束

		// MARK:-----------------------------TB_AmalResult运动每日汇总表
		{
			// The table has no key, so duplicate amalPhoneDataID values are stored as separate
			// rows. amalComLocations is declared float and gets REAL affinity, while amalTemp,
			// amalHumidity and amalVisibility are TEXT, so numbers written to those three columns
			// are stored as text.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmalResult" + " (" +
			// 修改标志
					"TB_amalChangeType int(4,0)," +
					// 最后修改时间
					"TB_amalLastChangeTime long(10,0)," +
					// 手机数据ID
					"amalPhoneDataID varchar(128)," +
					// 手机数据创建时间
					"amalPhoneCreateTime long(10,0)," +
					// 纬度
					"amalLat double(64,0)," +
					// 经度
					"amalLon double(64,0)," +
					// 时区偏移量
					"amalTimeZone float(8,0)," +
					// 卡路里
					"amalCalories float(8,0)," +
					// 步长
					"amalStepLength int(4,0)," +
					// 步数
					"amalSteps int(4,0)," +
					// 计划卡路里
					"amalPlanCalories float(8,0)," +
					// 计划步数
					"amalPlanSteps int(4,0)," +
					// 城市
					"amalCity varchar(32)," +
					// 天气状况
					"amalWeather varchar(32)," +
					// 备注
					"amalComment varchar(128)," +
					// 测量时间
					"amalMeasureTime long(10,0)," +
					// 设备类型
					"amalMechineType varchar(32)," +
					// deviceid
					"MechineDeviceID varchar(32)," +
					// 心情
					"amalMood int(4,0)," +
					// 活动类型
					"amalActivity int(4,0)," +
					// 同行人数
					"amalComLocations float(8,0)," +
					// 天气温度
					"amalTemp varchar(32)," +
					// 湿度
					"amalHumidity varchar(32)," +
					// 云量
					"amalVisibility varchar(32)," +
					// 照片
					"amalCommentPic varchar(32)," +
					// 图片时间戳
					"amalCommentTS long(10,0)," +
					// 用户云
					"iHealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);

			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmalResult");
			
			
			// The twin is declared with the same columns as TB_AmalResult, but in its own
			// statement, so changes must be made in both places.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmalResult_up" + " (" +
			// 修改标志
					"TB_amalChangeType int(4,0)," +
					// 最后修改时间
					"TB_amalLastChangeTime long(10,0)," +
					// 手机数据ID
					"amalPhoneDataID varchar(128)," +
					// 手机数据创建时间
					"amalPhoneCreateTime long(10,0)," +
					// 纬度
					"amalLat double(64,0)," +
					// 经度
					"amalLon double(64,0)," +
					// 时区偏移量
					"amalTimeZone float(8,0)," +
					// 卡路里
					"amalCalories float(8,0)," +
					// 步长
					"amalStepLength int(4,0)," +
					// 步数
					"amalSteps int(4,0)," +
					// 计划卡路里
					"amalPlanCalories float(8,0)," +
					// 计划步数
					"amalPlanSteps int(4,0)," +
					// 城市
					"amalCity varchar(32)," +
					// 天气状况
					"amalWeather varchar(32)," +
					// 备注
					"amalComment varchar(128)," +
					// 测量时间
					"amalMeasureTime long(10,0)," +
					// 设备类型
					"amalMechineType varchar(32)," +
					// deviceid
					"MechineDeviceID varchar(32)," +
					// 心情
					"amalMood int(4,0)," +
					// 活动类型
					"amalActivity int(4,0)," +
					// 同行人数
					"amalComLocations float(8,0)," +
					// 天气温度
					"amalTemp varchar(32)," +
					// 湿度
					"amalHumidity varchar(32)," +
					// 云量
					"amalVisibility varchar(32)," +
					// 照片
					"amalCommentPic varchar(32)," +
					// 图片时间戳
					"amalCommentTS long(10,0)," +
					// 用户云
					"iHealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);

			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmalResult_up");
		}
		// MARK:----------------------------TB_AmalResult运动每日汇总表结束

		// MARK:-----------------------------TB_AmsResult睡眠每日汇总表
		{

			// Every column carries the TB_ams prefix except ihealthCloud. SQLite matches column
			// names without regard to case, so a query that names iHealthCloud still finds
			// ihealthCloud.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmsResult" + " ("
					+ "TB_amsChangeType int(4,0)," + "TB_amsLastChangeTime long(10,0)," + "TB_amsPhoneDataID varchar(128)," + "TB_amsPhoneCreateTime long(10,0)," + "TB_amsLat double(64,0)," + "TB_amsLon double(64,0)," + "TB_amsTimeZone float(8,0),"
					+ "TB_amsSleepLevel int(4,0)," + "TB_amsTimeSectionID varchar(32)," + "TB_amsMeasureTime long(10,0)," + "TB_amsMechineType varchar(32),"
					+ "TB_amsMechineDeviceID varchar(32)," + "ihealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmsResult");

			// This twin has the same columns and no key, like TB_AmsResult.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmsResult_up" + " ("
					+ "TB_amsChangeType int(4,0)," + "TB_amsLastChangeTime long(10,0)," + "TB_amsPhoneDataID varchar(128)," + "TB_amsPhoneCreateTime long(10,0)," + "TB_amsLat double(64,0)," + "TB_amsLon double(64,0)," + "TB_amsTimeZone float(8,0),"
					+ "TB_amsSleepLevel int(4,0)," + "TB_amsTimeSectionID varchar(32)," + "TB_amsMeasureTime long(10,0)," + "TB_amsMechineType varchar(32),"
					+ "TB_amsMechineDeviceID varchar(32)," + "ihealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmsResult_up");
		}

		// MARK:----------------------------TB_AmsResult睡眠每日汇总表结束

		// MARK:-----------------------TB_AmslResult睡眠每日明细表开始
		{
			// Column names must be used exactly as declared, including TB_amslPhoneCreatTime and
			// the unprefixed amsl columns. Affinity depends on the declared type: writing the
			// string '1500' to amslCommentTS (TEXT) stores text, while writing it to
			// amslCommentPic (NUMERIC) stores the integer 1500.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmslResult" + " ("
					+
					// 修改状态
					"TB_amslChangeType int(4,0)," +
					// 最后修改时间
					"TB_amslLastChangeTime long(10,0)," +
					// 手机数据ID
					"TB_amslPhoneDataID varchar(128)," +
					// 手机数据创建时间
					"TB_amslPhoneCreatTime long(10,0)," +
					// 纬度
					"TB_amslLat double(64,0)," +
					// 经度
					"TB_amslLon double(64,0)," +
					// 时区偏移量
					"TB_amslTimeZone float(8,0)," +
					// 觉醒时长
					"TB_amslAwake int(4,0)," +
					// 深睡时长
					"TB_amslDeepSleep int(4,0)," +
					// 入睡时长
					"TB_amslFallSleep int(4,0)," +
					// 浅睡时长
					"TB_amslSleep int(4,0)," +
					// 城市
					"TB_amslCity varchar(32)," +
					// 天气
					"amslWeather varchar(32)," +
					// 测量时间
					"TB_amslMeasureTime long(10,0)," +
					// 备注
					"TB_amslComment varchar(128)," +
					// 觉醒次数
					"TB_amslAwakenTimes int(4,0)," +
					// 睡眠开始时间
					"TB_amslSleepStartTime long(10,0)," +
					// 睡眠结束时间
					"TB_amslSleepEndTime long(10,0)," +
					// 睡眠时间段ID
					"TB_amslTimeSectionID varchar(32)," +
					// 小睡
					"TB_amslNap int(4,0)," +
					// 设备类型
					"TB_amslMechineType varchar(32)," +
					// deviceid
					"TB_amslMechineDeviceID varchar(32)," +
					// 心情
					"amslMood int(4,0)," +
					// 活动类型
					"amslActivity int(4,0)," +
					// 天气温度
					"amslTemp varchar(32)," +
					// 湿度
					"amslHumidity varchar(32)," +
					// 云量
					"amslVisibility varchar(32)," +
					// 图片
					"amslCommentTS varchar(32)," +
					// 图片时间戳
					"amslCommentPic long(10,0)," +
					// iHealthCloud
					"ihealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmslResult");
			
			
			// The twin repeats the TB_AmslResult columns and declared types, so the same affinity
			// rules apply to the matching columns.
			sql = "CREATE TABLE IF NOT EXISTS TB_AmslResult_up" + " ("
					+
					// 修改状态
					"TB_amslChangeType int(4,0)," +
					// 最后修改时间
					"TB_amslLastChangeTime long(10,0)," +
					// 手机数据ID
					"TB_amslPhoneDataID varchar(128)," +
					// 手机数据创建时间
					"TB_amslPhoneCreatTime long(10,0)," +
					// 纬度
					"TB_amslLat double(64,0)," +
					// 经度
					"TB_amslLon double(64,0)," +
					// 时区偏移量
					"TB_amslTimeZone float(8,0)," +
					// 觉醒时长
					"TB_amslAwake int(4,0)," +
					// 深睡时长
					"TB_amslDeepSleep int(4,0)," +
					// 入睡时长
					"TB_amslFallSleep int(4,0)," +
					// 浅睡时长
					"TB_amslSleep int(4,0)," +
					// 城市
					"TB_amslCity varchar(32)," +
					// 天气
					"amslWeather varchar(32)," +
					// 测量时间
					"TB_amslMeasureTime long(10,0)," +
					// 备注
					"TB_amslComment varchar(128)," +
					// 觉醒次数
					"TB_amslAwakenTimes int(4,0)," +
					// 睡眠开始时间
					"TB_amslSleepStartTime long(10,0)," +
					// 睡眠结束时间
					"TB_amslSleepEndTime long(10,0)," +
					// 睡眠时间段ID
					"TB_amslTimeSectionID varchar(32)," +
					// 小睡
					"TB_amslNap int(4,0)," +
					// 设备类型
					"TB_amslMechineType varchar(32)," +
					// deviceid
					"TB_amslMechineDeviceID varchar(32)," +
					// 心情
					"amslMood int(4,0)," +
					// 活动类型
					"amslActivity int(4,0)," +
					// 天气温度
					"amslTemp varchar(32)," +
					// 湿度
					"amslHumidity varchar(32)," +
					// 云量
					"amslVisibility varchar(32)," +
					// 图片
					"amslCommentTS varchar(32)," +
					// 图片时间戳
					"amslCommentPic long(10,0)," +
					// iHealthCloud
					"ihealthCloud varchar(128)" + ");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_AmslResult");
		}
		// MARK:----------------------------TB_AmslResult睡眠明细表结束

		// MARK:-----------------------------TB_BPResult血压测量表
		{
			// Omitted columns get these defaults: sys 120.0, dia 80.0, pulse 70, bpUsedUserid 0
			// and NoteChangeTime 0. The "int (4,0)" with a space is still read as an INTEGER type,
			// and deviceType is INTEGER here.
			sql = "CREATE TABLE IF NOT EXISTS TB_BPResult" + " ("
					+ // 测量ID
					"bpMeasureID varchar(128,0) ,"
					+

					// iHealthCloud
					"iHealthCloud varchar(128,0) ," +
					// 收缩压
					"sys float(8,0) default 120.0," +
					// 舒张压
					"dia float(8,0) default 80.0," +
					// 脉率
					"pulse int(4,0) default 70," +
					// 血压异常等级
					"bpLevel int(4,0)," +
					// 是否房颤
					"isIHB int(4,0)," +
					// Wavelet
					"wavelet varchar(128,0)," +
					// measureType
					"measureType int(4,0)," +
					// bpMeasureDate
					"bpMeasureDate long(10,0)," +
					// bpNote
					"bpNote varchar(1000,0)," +
					// deviceType
					"deviceType int(4,0)," +
					// 设备ID
					"bpmDeviceID varchar(128,0)," +
					// 用户哪个使用了本数据
					"wHO int(4,0)," +

					// 修改类型
					"changeType int(4,0)," +
					// 最后修改时间
					"lastChangeTime long(10,0)," +
					// 双方记录数据唯一ID
					"bpDataID varchar(128)," +
					// 产生本数据的时间戳
					"dataCreatTime long(10,0)," +

					// 纬度
					"lat double(8,0)," +
					// 经度
					"lon double(8,0)," +
					// 时区
					"timeZone float(8,0)," +

					// 心情
					"bpMood int (4,0), "+
					// 温度
					"temp varchar(128,0), "+
					// 天气
					"weather varchar(128,0), "+
					// 湿度
					"humidity varchar(128,0), "+
					// 云量
					"visibility varchar(128,0), "+
					// 活动类型
					"bpActivity int (4,0), "+
					// 使用本数据的用户ID
					"bpUsedUserid int (4,0) default 0," +
					"NoteChangeTime long(10,0) default 0" +
					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_BPResult");
			
			
			
			// This twin declares deviceType as varchar, so it has TEXT affinity: writing the
			// number 3 stores the text '3', whereas TB_BPResult stores the integer 3.
			// NoteChangeTime has no default here, so an insert that leaves it out stores NULL
			// instead of 0.
			sql = "CREATE TABLE IF NOT EXISTS TB_BPResult_up" + " ("
					+ // 测量ID
					"bpMeasureID varchar(128,0) ,"
					+

					// iHealthCloud
					"iHealthCloud varchar(128,0) ," +
					// 收缩压
					"sys float(8,0) default 120.0," +
					// 舒张压
					"dia float(8,0) default 80.0," +
					// 脉率
					"pulse int(4,0) default 70," +
					// 血压异常等级
					"bpLevel int(4,0)," +
					// 是否房颤
					"isIHB int(4,0)," +
					// Wavelet
					"wavelet varchar(128,0)," +
					// measureType
					"measureType int(4,0)," +
					// bpMeasureDate
					"bpMeasureDate long(10,0)," +
					// bpNote
					"bpNote varchar(1000,0)," +
					// deviceType
					"deviceType varchar(128,0)," +
					// 设备ID
					"bpmDeviceID varchar(128,0)," +
					// 用户哪个使用了本数据
					"wHO int(4,0)," +

					// 修改类型
					"changeType int(4,0)," +
					// 最后修改时间
					"lastChangeTime long(10,0)," +
					// 双方记录数据唯一ID
					"bpDataID varchar(128)," +
					// 产生本数据的时间戳
					"dataCreatTime long(10,0)," +

					// 纬度
					"lat double(8,0)," +
					// 经度
					"lon double(8,0)," +
					// 时区
					"timeZone float(8,0)," +

					// 心情
					"bpMood int (4,0), "+
					// 温度
					"temp varchar(128,0), "+
					// 天气
					"weather varchar(128,0), "+
					// 湿度
					"humidity varchar(128,0), "+
					// 云量
					"visibility varchar(128,0), "+
					// 活动类型
					"bpActivity int (4,0), "+
					// 使用本数据的用户ID
					"bpUsedUserid int (4,0) default 0," +
					"NoteChangeTime long(10,0)" +
					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_BPResult_up");
		}

		// MARK:----------------------------TB_BPResult血压测量表结束

		// MARK:-----------------------------TB_BPOfflineResult血压离线表
		{
			// The offline table holds the same kind of data as TB_BPResult, but every column has a
			// bpOffline prefix, so queries written for TB_BPResult cannot be reused without
			// renaming columns. The defaults for Sys, Dia, Pulse and UsedUserid match those of
			// TB_BPResult.
			sql = "CREATE TABLE IF NOT EXISTS TB_BPOfflineResult" + " ("
					+ // 测量ID
					"bpOfflineMeasureID varchar(128,0) ,"
					+

					// iHealthCloud
					"bpOfflineiHealthCloud varchar(128,0) ," +
					// 收缩压
					"bpOfflineSys float(8,0) default 120.0," +
					// 舒张压
					"bpOfflineDia float(8,0) default 80.0," +
					// 脉率
					"bpOfflinePulse int(4,0) default 70," +
					// 血压异常等级
					"bpOfflineLevel int(4,0)," +
					// 是否房颤
					"bpOfflineIsIHB int(4,0)," +
					// Wavelet
					"bpOfflinewavelet varchar(128,0)," +
					// measureType
					"bpOfflinemeasureType int(4,0)," +
					// bpMeasureDate
					"bpOfflineMeasureDate long(10,0)," +
					// bpNote
					"bpOfflineNote varchar(1000,0)," +
					// deviceType
					"bpOfflinedeviceType int(4,0)," +
					// 设备ID
					"bpOfflinemDeviceID varchar(128,0)," +
					// 用户哪个使用了本数据
					"bpOfflineWho int(4,0)," +

					// 修改类型
					"bpOfflinechangeType int(4,0)," +
					// 最后修改时间
					"bpOfflineLastChangeTime long(10,0)," +
					// 双方记录数据唯一ID
					"bpOfflineDataID varchar(128)," +
					// 产生本数据的时间戳
					"bpOfflinedataCreatTime long(10,0)," +

					// 纬度
					"bpOfflineLat double(8,0)," +
					// 经度
					"bpOfflineLon double(8,0)," +
					// 时区
					"bpOfflineTimeZone float(8,0)," +

					// 心情
					"bpOfflineMood int (4,0), "+
					// 温度
					"bpOfflineTemp varchar(128,0), "+
					// 天气
					"bpOfflineWeather varchar(128,0), "+
					// 湿度
					"bpOfflineHumidity varchar(128,0), "+
					// 云量
					"bpOfflineVisibility varchar(128,0), "+
					// 活动类型
					"bpOfflineActivity int (4,0), "+
					// 使用本数据的用户ID
					"bpOfflineUsedUserid int (4,0) default 0, "+
					"bpOfflineNoteChangeTime long(10,0)" +
					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
				// This block is the only one that also writes a short error line when creation
				// fails.
				DeviceLog.e(TAG, "创建数据库表异常");
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_BPOfflineResult");
			
			

			// This twin names its last column bpOffNoteChangeTime, not bpOfflineNoteChangeTime,
			// and declares bpOfflinedeviceType as varchar, which gives TEXT. Code that copies rows
			// by column name between the two tables must map these two columns.
			sql = "CREATE TABLE IF NOT EXISTS TB_BPOfflineResult_up" + " ("
					+ // 测量ID
					"bpOfflineMeasureID varchar(128,0) ,"
					+

					// iHealthCloud
					"bpOfflineiHealthCloud varchar(128,0) ," +
					// 收缩压
					"bpOfflineSys float(8,0) default 120.0," +
					// 舒张压
					"bpOfflineDia float(8,0) default 80.0," +
					// 脉率
					"bpOfflinePulse int(4,0) default 70," +
					// 血压异常等级
					"bpOfflineLevel int(4,0)," +
					// 是否房颤
					"bpOfflineIsIHB int(4,0)," +
					// Wavelet
					"bpOfflinewavelet varchar(128,0)," +
					// measureType
					"bpOfflinemeasureType int(4,0)," +
					// bpMeasureDate
					"bpOfflineMeasureDate long(10,0)," +
					// bpNote
					"bpOfflineNote varchar(1000,0)," +
					// deviceType
					"bpOfflinedeviceType varchar(128,0)," +
					// 设备ID
					"bpOfflinemDeviceID varchar(128,0)," +
					// 用户哪个使用了本数据
					"bpOfflineWho int(4,0)," +

					// 修改类型
					"bpOfflinechangeType int(4,0)," +
					// 最后修改时间
					"bpOfflineLastChangeTime long(10,0)," +
					// 双方记录数据唯一ID
					"bpOfflineDataID varchar(128)," +
					// 产生本数据的时间戳
					"bpOfflinedataCreatTime long(10,0)," +

					// 纬度
					"bpOfflineLat double(8,0)," +
					// 经度
					"bpOfflineLon double(8,0)," +
					// 时区
					"bpOfflineTimeZone float(8,0)," +

					// 心情
					"bpOfflineMood int (4,0), "+
					// 温度
					"bpOfflineTemp varchar(128,0), "+
					// 天气
					"bpOfflineWeather varchar(128,0), "+
					// 湿度
					"bpOfflineHumidity varchar(128,0), "+
					// 云量
					"bpOfflineVisibility varchar(128,0), "+
					// 活动类型
					"bpOfflineActivity int (4,0), "+
					// 使用本数据的用户ID
					"bpOfflineUsedUserid int (4,0) default 0,"+
					"bpOffNoteChangeTime long(10,0)" +
					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}
			DeviceLog.d(TAG, "tableCreat()  execSql: TB_BPOfflineResult_up");
		}
		// MARK:----------------------------TB_BPOfflineResult血压离线表结束

		// MARK:----------------------customSport自定义运动表
		{
			// The table has no key, so customSportID is not unique at the database level.
			// amountSportTime is REAL, sportTime and timeStamp are NUMERIC, and any value not
			// written on insert is NULL, because no column has a default.
			sql = "CREATE TABLE IF NOT EXISTS TB_CUSTOMSPORT" + " ("
					+ // 运动时长
					"amountSportTime float(8,0),"
					+
					// 云标识
					"ihealthCloud varchar(128)," +
					//录入状态
					"inputTimeStamp long(10,0)," +
					// 选中状态
					"amountSelect int(4,0)," +
					// 修改类型
					"ChangeType int(4,0)," +
					// 自定义运动ID
					"customSportID varchar(128)," +
					// 图片地址
					"PhotoName varchar(128)," +
					// itemindex的时候的名字-自定义运动的名字
					"sportName varchar(128)," +
					// 运动时长
					"sportTime long(10,0)," +
					// 时间戳
					"timeStamp long(10,0)," +
					// 总卡路里
					"totalCalore float(8,0)," + "unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_CUSTOMSPORT");
		}
		// MARK:-------------------------customSport自定义运动表结束

		// MARK:------------------FAVORITESPORT常用运动表
		{
			// This table adds sourceKind and endTime beside the usual sport columns. It has no key
			// and no defaults, so uniqueness of favoriteSportID is left to callers.
			sql = "CREATE TABLE IF NOT EXISTS TB_FAVORITESPORT" + " ("
					+ // 选中态
					"amountSelect int(4,0)," +
					// 运动时长
					"amountSportTime float(8,0)," +
					// 常用运动ID
					"favoriteSportID varchar(128)," +
					"inputTimeStamp long(10,0)," +
					"ChangeType int(4,0)," +
					"sourceKind int(4,0)," +
					"sportName varchar(128)," +
					"sportTime long(10,0)," +
					"timeStamp long(10,0)," +
					"totalCalore float(8,0)," +
					"ihealthCloud varchar(128)," +
					"endTime long(10,0)," +
					"unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_FAVORITESPORT");
		}
		// MARK:---------------------FAVORITESPORT常用运动表结束

		// MARK:------------------dailysport每日运动表
		{
			// The start and end columns are SportStartTime and SportEndTime, not sportTime and
			// endTime as in the other sport tables. SourceID and the lat/lon/TimeZone columns give
			// each entry a source and a location.
			sql = "CREATE TABLE IF NOT EXISTS TB_DAILYSPORT" + " ("
					+ // 选中态
					"amountSelect int(4,0)," +
					// 运动时长
					"amountSportTime float(8,0)," +
					// 手机数据ID
					"phoneDataID varchar(128)," +
					"inputTimeStamp long(10,0)," +
					"ChangeType int(4,0)," +
					"sourceKind int(4,0)," +
					"sportName varchar(128)," +
					"SportStartTime long(10,0)," +
					"timeStamp long(10,0)," +
					"totalCalore float(8,0)," +
					"ihealthCloud varchar(128)," +
					"lat double(8,0)," +
					"lon double(8,0)," +
					"SourceID varchar(128)," +
					"SportEndTime long(10,0)," +
					"TimeZone float(8,0)," +
					"unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_DAILYSPORT");
		}
		// MARK:---------------------dailysport每日运动表结束

		// MARK:------------------TABLE_FAVORITEFOOD常用食物表
		{
			// The carbohydrates and unitcarbohydrates columns store total and per-unit amounts in
			// the same way as totalCalore and unitCalore. foodKind and sourceKind are INTEGER, and
			// there is no key.
			sql = "CREATE TABLE IF NOT EXISTS TB_FAVORITEFOOD" + " ("
					+ // 选中态
					"amountSelect int(4,0)," +
					// 食物重量
					"amountFood float(8,0)," +
					// 主键ID
					"favoriteFoodID varchar(128)," +
					"inputTimeStamp long(10,0)," +
					// 修改与否
					"ChangeType int(4,0)," +
					// 类型
					"sourceKind int(4,0)," +
					// 食物名字
					"foodName varchar(128)," +
					// 糖分
					"carbohydrates float(8,0)," +
					// 单位糖分
					"unitcarbohydrates float(8,0)," +
					"timeStamp long(10,0)," +
					"totalCalore float(8,0)," +
					"ihealthCloud varchar(128)," +
					"foodKind int(4,0)," +
					"unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_FAVORITEFOOD");
		}

		// MARK:---------------------FAVORITEFOOD常用食物表结束

		// MARK:------------------DAILYFOOD每日饮食表
		{
			// Here sourceKind is varchar and has TEXT affinity, while other food tables declare it
			// as int. The column names carbohudrate and unitcarbohudrate differ from the
			// carbohydrates spelling used elsewhere, so queries must use these exact names.
			sql = "CREATE TABLE IF NOT EXISTS TB_DAILYFOOD" + " ("
					+ // 食物重量
					"amountFoodTime float(8,0)," +
					// 选中态
					"amountSelect int(4,0)," +
					// 糖分
					"carbohudrate float(8,0)," +
					"foodDailyID varchar(128)," +
					// 食物类型
					"foodKind int(4,0)," +
					// 食物名字
					"foodName varchar(128)," +
					"RecordID varchar(128)," +
					"inputTimeStamp long(10,0)," +
					"lat double(8,0)," +
					"lon double(8,0)," +
					"sourceKind varchar(128)," +
					"timeStamp long(10,0)," +
					"totalCalore float(8,0)," +
					"unitcarbohudrate float(8,0)," +
					"ChangeType int(4,0)," +
					"ihealthCloud varchar(128)," +
					"TimeZone float(8,0)," +
					"unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_DAILYFOOD");
		}
		// MARK:---------------------DAILYFOOD每日饮食表结束

		// MARK:------------------CUSTOMFOOD自定义饮食表
		{
			// The input columns (inputAmountFood, inputCarbohydrates, inputTotalCalore) are stored
			// apart from amountFood, carbohydrates and totalCalore, so one row keeps both sets of
			// values.
			sql = "CREATE TABLE IF NOT EXISTS TB_CUSTOMFOOD" + " ("
					+ // 食物总重量
					"amountFood float(8,0)," +
					"ihealthCloud varchar(128)," +
					"inputTimeStamp long(10,0)," +
					"amountSelect int(4,0)," +
					// 状态
					"ChangeType int(4,0)," +
					// 自定义食物ID
					"customFoodID varchar(128)," +
					// 自定义食物的图片
					"PhotoName varchar(128)," +
					// 食物名字
					"foodName varchar(128)," +
					// 单位糖分
					"unitCarbohydrates float(8,0)," +
					"timeStamp long(10,0)," +
					// 总卡路里
					"totalCalore float(8,0)," +
					"carbohydrates float(8,0)," +
					"foodKind int(4,0)," +
					"inputAmountFood float(8,0)," +
					"inputCarbohydrates float(8,0)," +
					"inputTotalCalore float(8,0)," +
					"unitCalore float(8,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_CUSTOMFOOD");
		}
		// MARK:---------------------CUSTOMFOOD自定义饮食表结束

		// MARK:------------------GROUPOFFOOD饮食组表
		{
			// The meal flags isBreakfast, isLunch, isDinner, isSnack and isEveryDayOpen are
			// INTEGER columns with no defaults, so a flag that is not written is NULL rather than
			// 0.
			sql = "CREATE TABLE IF NOT EXISTS TB_GROUPOFFOOD" + " ("
					+ // 组ID
					"groupID varchar(128)," +
					// 组名
					"groupName varchar(128)," +
					// 是不是在早餐
					"isBreakfast int(4,0)," +
					// 是不是在午餐
					"isLunch int(4,0)," +
					// 是不是在晚餐
					"isDinner int(4,0)," +
					// 是不是在加餐
					"isSnack int(4,0)," +
					// 是否每天开启
					"isEveryDayOpen int(4,0)," +
					"startAddingData long(10,0)," +
					"timeStamp long(10,0)," +
					// 总卡路里
					"totalCalories float(8,0)," +
					"ChangeType int(4,0)," +
					"iHealthCloud varchar(128)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_GROUPOFFOOD");
		}
		// MARK:---------------------GROUPOFFOOD饮食组表结束
		// MARK:------------------TB_GROUPFOODBASE饮食组成员基本信息表
		{
			// The change column here is named ChargeType, not ChangeType as in the sibling food
			// tables. Code that filters on the change state must use this exact name.
			sql = "CREATE TABLE IF NOT EXISTS TB_GROUPFOODBASE" + " ("
					+ // 食物重量
					"amountFood float(8,0)," +
					// 选中态
					"amountSelect int(4,0)," +
					// 糖分
					"carbohydrates float(8,0)," +
					// 食物组ID组合
					"foodGroupID varchar(128)," +
					// 饮食类型
					"foodKind int(4,0)," +
					// 饮食名字
					"foodName varchar(128)," +

					"foodRecordID varchar(128)," +
					// 记录时间
					"inputTimeStamp long(10,0)," +
					// Lat
					"Lat double(8,0)," +
					// Lon
					"Lon double(8,0)," +
					// sourceKind
					"sourceKind int(4,0)," +
					// 时间戳
					"timeStamp long(10,0)," +
					// 卡路里
					"totalCalore float(8,0)," +
					// unitCalore
					"unitCalore float(8,0)," +
					// unitCarbohydrates
					"unitCarbohydrates float(8,0)," +
					// ChargeType
					"ChargeType int(4,0)," +

					"iHealthCloud varchar(128)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {

				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_GROUPOFFOOD");
		}
		// MARK:---------------------TB_GROUPFOODBASE饮食组成员基本信息表结束

		// MARK:------------------TB_HS3SYNCOFFLINEDATA同步数据表
		{
			// diviceaddress has no key, so repeated inserts for one address add rows instead of
			// replacing the stored lastsynctime. Callers must update an existing row to keep one
			// value per address.
			sql = "CREATE TABLE IF NOT EXISTS TB_HS3SYNCOFFLINEDATA" + " ("
					+ // 设备地址
					"diviceaddress varchar(128)," +
					// 最后同步时间
					"lastsynctime long(10,0)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_HS3SYNCOFFLINEDATA");
		}
		// MARK:---------------------TB_HS3SYNCOFFLINEDATA同步数据表结束
		// MARK:------------------TB_WEIGHTOFFLINERESULT体重离线数据表
		{
			sql = "CREATE TABLE IF NOT EXISTS TB_WEIGHTOFFLINERESULT" + " ("
					+ // 修改类型
					"ChangeType int(4,0)," +
					// 修改时间
					"LastChangeTime long(10,0)," +
					// 记录ID
					"PhoneDataID varchar(128)," +
					// 记录创建时间
					"PhoneCreateTime long(10,0)," +
					// Lat
					"Lat double(8,0)," +
					// Lon
					"Lon double(8,0)," +
					// TimeZone
					"TimeZone float(8,0)," +
					// BMI值
					"BMI float(8,0)," +
					// 骨骼数值
					"BoneValue float(8,0)," +
					// 卡路里平均摄入量
					"DCI float(8,0)," +
					// 脂肪率
					"FatValue float(8,0)," +
					// MuscaleValue
					"MuscaleValue float(8,0)," +
					// 测量类型
					"MeasureType int(4,0)," +
					"WaterValue float(8,0)," +
					"WeightValue float(8,0)," +
					"MeasureTime long(10,0)," +
					"Note varchar(128)," +
					"NoteTS long(10,0)," +
					"Activity int(4,0)," +
					"humidity varchar(128)," +
					"visibility varchar(128)," +
					"UsedUserid int(10,0)," +
					"temp varchar(128)," +
					"weather varchar(128)," +

					"Mood int(4,0)," +
					"isMeVisiable int(1,0)," +
					"VisceraFatLevel int(4,0)," +
					"MechineType varchar(128)," +
					"MechineDeviceID varchar(128)," +
					"iHealthID varchar(128)" +

					");";

			// This table declares isMeVisiable as int(1,0). The size arguments set no default, so
			// an omitted value is NULL.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// 体重本地数据库上传表格
			sql = "CREATE TABLE IF NOT EXISTS TB_WEIGHTOFFLINERESULT_UPLOAD" + " ("
					+ // 修改类型
					"ChangeType int(4,0)," +
					// 修改时间
					"LastChangeTime long(10,0)," +
					// 记录ID
					"PhoneDataID varchar(128)," +
					// 记录创建时间
					"PhoneCreateTime long(10,0)," +
					// Lat
					"Lat double(8,0)," +
					// Lon
					"Lon double(8,0)," +
					// TimeZone
					"TimeZone float(8,0)," +
					// BMI值
					"BMI float(8,0)," +
					// 骨骼数值
					"BoneValue float(8,0)," +
					// 卡路里平均摄入量
					"DCI float(8,0)," +
					// 脂肪率
					"FatValue float(8,0)," +
					// MuscaleValue
					"MuscaleValue float(8,0)," +
					// 测量类型
					"MeasureType int(4,0)," +
					"WaterValue float(8,0)," +
					"WeightValue float(8,0)," +
					"MeasureTime long(10,0)," +
					"Note varchar(128)," +
					"NoteTS long(10,0)," +
					"Activity int(4,0)," +
					"humidity varchar(128)," +
					"visibility varchar(128)," +
					"UsedUserid int(10,0)," +
					"temp varchar(128)," +
					"weather varchar(128)," +

					"Mood int(4,0)," +
					"VisceraFatLevel int(4,0)," +
					"MechineType varchar(128)," +
					"MechineDeviceID varchar(128)," +
					"iHealthID varchar(128)" +

					");";

			// Both upload tables leave out the isMeVisiable column. An insert whose values include
			// isMeVisiable fails with a no-such-column error on these tables.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_HS3SYNCOFFLINEDATA");
		}
		// MARK:---------------------TB_WEIGHTOFFLINERESULT体重离线数据表结束
		// MARK:------------------TB_WEIGHTONLINERESULT体重在线数据表
		{
			// isMeVisiable is declared int(1,1) here. The second number is only part of the type
			// text: it sets no default, and the column still gets INTEGER affinity.
			sql = "CREATE TABLE IF NOT EXISTS TB_WEIGHTONLINERESULT" + " ("
					+ // 修改类型
					"ChangeType int(4,0)," +
					// 修改时间
					"LastChangeTime long(10,0)," +
					// 记录ID
					"PhoneDataID varchar(128)," +
					// 记录创建时间
					"PhoneCreateTime long(10,0)," +
					// Lat
					"Lat double(8,0)," +
					// Lon
					"Lon double(8,0)," +
					// TimeZone
					"TimeZone float(8,0)," +
					// BMI值
					"BMI float(8,0)," +
					// 骨骼数值
					"BoneValue float(8,0)," +
					// 卡路里平均摄入量
					"DCI float(8,0)," +
					// 脂肪率
					"FatValue float(8,0)," +
					// MuscaleValue
					"MuscaleValue float(8,0)," +
					// 测量类型
					"MeasureType int(4,0)," +
					"WaterValue float(8,0)," +
					"WeightValue float(8,0)," +
					"MeasureTime long(10,0)," +
					"Note varchar(128)," +
					"NoteTS long(10,0)," +
					"Activity int(4,0)," +
					"humidity varchar(128)," +
					"visibility varchar(128)," +
					"UsedUserid int(10,0)," +
					"temp varchar(128)," +
					"weather varchar(128)," +

					"Mood int(4,0)," +
					// 是否可见
					"isMeVisiable int(1,1)," +
					"VisceraFatLevel int(4,0)," +
					"MechineType varchar(128)," +
					"MechineDeviceID varchar(128)," +
					"iHealthID varchar(128)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// 体重本地数据库上传表格
			sql = "CREATE TABLE IF NOT EXISTS TB_WEIGHTONLINERESULT_UPLOAD" + " ("
					+ // 修改类型
					"ChangeType int(4,0)," +
					// 修改时间
					"LastChangeTime long(10,0)," +
					// 记录ID
					"PhoneDataID varchar(128)," +
					// 记录创建时间
					"PhoneCreateTime long(10,0)," +
					// Lat
					"Lat double(8,0)," +
					// Lon
					"Lon double(8,0)," +
					// TimeZone
					"TimeZone float(8,0)," +
					// BMI值
					"BMI float(8,0)," +
					// 骨骼数值
					"BoneValue float(8,0)," +
					// 卡路里平均摄入量
					"DCI float(8,0)," +
					// 脂肪率
					"FatValue float(8,0)," +
					// MuscaleValue
					"MuscaleValue float(8,0)," +
					// 测量类型
					"MeasureType int(4,0)," +
					"WaterValue float(8,0)," +
					"WeightValue float(8,0)," +
					"MeasureTime long(10,0)," +
					"Note varchar(128)," +
					"NoteTS long(10,0)," +
					"Activity int(4,0)," +
					"humidity varchar(128)," +
					"visibility varchar(128)," +
					"UsedUserid int(10,0)," +
					"temp varchar(128)," +
					"weather varchar(128)," +

					"Mood int(4,0)," +
					"VisceraFatLevel int(4,0)," +
					"MechineType varchar(128)," +
					"MechineDeviceID varchar(128)," +
					"iHealthID varchar(128)" +

					");";

			// This upload table has the same columns as TB_WEIGHTOFFLINERESULT_UPLOAD, and it also
			// lacks isMeVisiable.
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_HS3SYNCOFFLINEDATA");
		}
		// MARK:---------------------TB_WEIGHTONLINERESULT体重在线数据表结束
		// MARK:------------------TB_device设备信息表
		{
			// The table has no key on DeviceId, so several rows for one device can exist unless
			// callers update the existing row. DeviceFwver and DeviceFwverNew are separate TEXT
			// columns.
			sql = "CREATE TABLE IF NOT EXISTS TB_Device" + " ("
					+ // 设备编号
					"DeviceId varchar(128)," +
					// 设备类型
					"DeviceType varchar(128)," +
					// DeviceFwver
					"DeviceFwver varchar(128)," +
					// 硬件版本
					"DeviceHwver varchar(128)," +
					// 软件厂商
					"DeviceManufacture varchar(128)," +
					// mode number
					"DeviceModeNumber varchar(128)," +
					// deviceName
					"DeviceName varchar(128)," +
					// DeviceProtocolString
					"DeviceProtocolString varchar(128)," +
					// 修改类型
					"DeviceChangetype int(4,0)," +
					// 时间戳
					"DeviceTs long(10,0)," +
					// 绑定次数
					"DeviceTimes int(4,0)," +
					// 状态
					"DeviceConnectState int(4,0)," +
					// 设备新版本
					"DeviceFwverNew varchar(128)" +

					");";

			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			DeviceLog.d(TAG, "tableCreat()  execSql: TB_Device");
		}
		// MARK:---------------------TB_device设备信息表结束

		{
			{// MARK:-----------------------------TB_GoalBP血压目标表
				// float(128) still gives REAL affinity; SQLite does not treat the 128 as a
				// precision. GoalBP_MechineType is varchar here and has TEXT affinity.
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalBP" + " ("
						+ "GoalBP_UserID varchar(128)," +
						"GoalBP_ChangeType int(4,0)," + "GoalBP_LastChangeTime long(10,0)," +
						"GoalBP_PhoneDataID varchar(128)," +
						"GoalBP_PhoneCreateTime long(10,0)," +
						"GoalBP_Lat double(4,0)," + "GoalBP_Lon double(4,0)," +
						"GoalBP_TimeZone float(128)," + "GoalBP_StartTime long(10,0)," +
						"GoalBP_EndTime long(10,0)," + "GoalBP_TargetHP int(12,0)," + "GoalBP_TargetLP int(12,0)," +
						"GoalBP_MechineType varchar(128)," + "GoalBP_MechineDeviceID varchar(128)" + ");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalBP");
				
				
				
				
				// In this twin GoalBP_MechineType is int(12,0) and has INTEGER affinity, so the
				// same machine-type value is stored as a number here and as text in TB_GoalBP.
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalBP_up" + " ("
						+ "GoalBP_UserID varchar(128)," +
						"GoalBP_ChangeType int(4,0)," + "GoalBP_LastChangeTime long(10,0)," +
						"GoalBP_PhoneDataID varchar(128)," +
						"GoalBP_PhoneCreateTime long(10,0)," +
						"GoalBP_Lat double(4,0)," + "GoalBP_Lon double(4,0)," +
						"GoalBP_TimeZone float(128)," + "GoalBP_StartTime long(10,0)," +
						"GoalBP_EndTime long(10,0)," + "GoalBP_TargetHP int(12,0)," + "GoalBP_TargetLP int(12,0)," +
						"GoalBP_MechineType int(12,0)," + "GoalBP_MechineDeviceID varchar(128)" + ");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalBP_up");
			}
			{// MARK:-----------------------------TB_GoalActive运动目标表
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalActive" + " ("
						+ "GoalActive_UserID varchar(128)," +
						"GoalActive_ChangeType int(4,0)," + "GoalActive_LastChangeTime long(10,0)," +
						"GoalActive_PhoneDataID varchar(128)," +
						"GoalActive_PhoneCreateTime long(10,0)," +
						"GoalActive_Lat double(4,0)," + "GoalActive_Lon double(4,0)," +
						"GoalActive_TimeZone float(128)," + "GoalActive_StartTime long(10,0)," +
						"GoalActive_EndTime long(10,0)," + "GoalActive_PlanSteps int(12,0)," + "GoalActive_Calories float(128)," + "GoalActive_Distance float(128)," +
						"GoalActive_MechineType varchar(128)," + "GoalActive_MechineDeviceID varchar(128)" + ");";

				try {
					db.execSQL(sql);
					// After a successful create, the full statement is also logged at error level.
					DeviceLog.e(TAG, sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalActive");
				
				
				// Like the GoalBP pair, this twin declares GoalActive_MechineType as int, while
				// TB_GoalActive declares it as varchar.
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalActive_up" + " ("
						+ "GoalActive_UserID varchar(128)," +
						"GoalActive_ChangeType int(4,0)," + "GoalActive_LastChangeTime long(10,0)," +
						"GoalActive_PhoneDataID varchar(128)," +
						"GoalActive_PhoneCreateTime long(10,0)," +
						"GoalActive_Lat double(4,0)," + "GoalActive_Lon double(4,0)," +
						"GoalActive_TimeZone float(128)," + "GoalActive_StartTime long(10,0)," +
						"GoalActive_EndTime long(10,0)," + "GoalActive_PlanSteps int(12,0)," + "GoalActive_Calories float(128)," + "GoalActive_Distance float(128)," +
						"GoalActive_MechineType int(12,0)," + "GoalActive_MechineDeviceID varchar(128)" + ");";

				try {
					db.execSQL(sql);
					DeviceLog.e(TAG, sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalActive_up");
			}
			{// MARK:-----------------------------TB_GoalSleep睡眠目标表
				// The sleep goal holds only a user id, a planned sleep time and a timestamp. It
				// has no change-type or location columns, unlike the other goal tables. long(128)
				// gives NUMERIC affinity.
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalSleep" + " ("
						+ "GoalSleep_UserID varchar(128)," +
						"GoalSleep_PlanSleepTime int(12,0)," + "GoalSleep_TS long(128)" +

						");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalSleep");
				
				
				
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalSleep_up" + " ("
						+ "GoalSleep_UserID varchar(128)," +
						"GoalSleep_PlanSleepTime int(12,0)," + "GoalSleep_TS long(128)" +

						");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalSleep_up");
			}
			{// MARK:-----------------------------TB_GoalWeight体重目标表
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalWeight" + " ("
						+ "GoalWeight_UserID varchar(128)," +
						"GoalWeight_ChangeType int(4,0)," + "GoalWeight_LastChangeTime long(10,0)," +
						"GoalWeight_PhoneDataID varchar(128)," +
						"GoalWeight_PhoneCreateTime long(10,0)," +
						"GoalWeight_Lat double(4,0)," + "GoalWeight_Lon double(4,0)," +
						"GoalWeight_TimeZone float(128)," + "GoalWeight_StartTime long(10,0)," +
						"GoalWeight_EndTime long(10,0)," + "GoalWeight_StartWeight float(12,0)," + "GoalWeight_TargetWeight float(12,0)," +
						"GoalWeight_PlanName varchar(128)" +

						");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalWeight");
				
				
				// This twin matches TB_GoalWeight column for column. Neither declares a
				// machine-type or device-id column.
				sql = "CREATE TABLE IF NOT EXISTS TB_GoalWeight_up" + " ("
						+ "GoalWeight_UserID varchar(128)," +
						"GoalWeight_ChangeType int(4,0)," + "GoalWeight_LastChangeTime long(10,0)," +
						"GoalWeight_PhoneDataID varchar(128)," +
						"GoalWeight_PhoneCreateTime long(10,0)," +
						"GoalWeight_Lat double(4,0)," + "GoalWeight_Lon double(4,0)," +
						"GoalWeight_TimeZone float(128)," + "GoalWeight_StartTime long(10,0)," +
						"GoalWeight_EndTime long(10,0)," + "GoalWeight_StartWeight float(12,0)," + "GoalWeight_TargetWeight float(12,0)," +
						"GoalWeight_PlanName varchar(128)" +

						");";

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DeviceLog.d(TAG, "tableCreat()  execSql: TB_GoalWeight_up");
			}
		}

		// MARK:-----------------------TB_Spo2Result 血氧数据表 开始
		{

			// A row inserted with only PhoneDataID gets ChangeType 1, TimeZone 8, PR 120, Result
			// 80, FlowRate 0, UsedUserid 0 and PI 0. Wave, MechineType, MechineDeviceID, Temp,
			// Humidity, Pressure and Code get empty text, and the remaining columns are NULL.
			sql = "CREATE TABLE IF NOT EXISTS TB_Spo2Result" + " (" +
					// 修改类型
					"ChangeType int(4,0) default 1," +
					// 最后修改时间
					"LastChangeTime long(10,0)," +
					// 手机数据ID
					"PhoneDataID varchar(128,0)," +
					// 手机数据创建时间
					"PhoneCreateTime long(10,0)," +
					// 纬度
					"Lat double(4,0)," +
					// 经度
					"Lon double(4,0)," +
					// 时区
					"TimeZone int(4,0) default 8," +
					"Activity int(4,0)," +
					"Wave varchar(128,0) default ''," +
					"PR int(4,0) default 120," +
					"Result int(4,0) default 80," +
					// 流速
					"FlowRate int(4,0) default 0," +
					"ResultSource int(4,0)," +
					// 备注
					"Note varchar(1000,0)," +
					// 备注时间戳
					"NoteTS long(10,0)," +
					"MeasureTime long(10,0)," +
					// 设备类型
					"MechineType varchar(128,0) default ''," +
					"MechineDeviceID varchar(128,0) default ''," +
					"Mood int(4,0)," +
					// 用户ID
					"iHealthID varchar(128,0)," +
					"Temp varchar(128,0) default ''," +
					"Humidity varchar(128,0) default ''," +
					"Pressure varchar(128,0) default ''," +
					"Code varchar(128,0) default ''," +

					"UsedUserid int(10,0) default 0," + "PI float(12,0) default 0" +

					");";

			{

				// The extra brace block only limits scope; the statement built above runs here.
				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// MARK:-----------------------TB_Spo2Result 血氧数据表 结束

		{
			// MARK:-----------------------TB_Spo2OfflineResult 血氧数据offline表
			// 开始

			sql = "CREATE TABLE IF NOT EXISTS TB_Spo2OfflineResult" + " (" +
					// 修改类型
					"ChangeType int(4,0) default 1," +
					// 最后修改时间
					"LastChangeTime long(10,0)," +
					// 手机数据ID
					"PhoneDataID varchar(128,0)," +
					// 手机数据创建时间
					"PhoneCreateTime long(10,0)," +
					// 纬度
					"Lat double(4,0)," +
					// 经度
					"Lon double(4,0)," +
					// 时区
					"TimeZone int(4,0) default 8," +
					"Activity int(4,0)," +
					"Wave varchar(128,0) default ''," +
					"PR int(4,0) default 120," +
					"Result int(4,0) default 80," +
					// 流速
					"FlowRate int(4,0) default 0," +
					"ResultSource int(4,0)," +
					// 备注
					"Note varchar(1000,0)," +
					// 备注时间戳
					"NoteTS long(10,0)," +
					"MeasureTime long(10,0)," +
					// 设备类型
					"MechineType varchar(128,0) default ''," +
					"MechineDeviceID varchar(128,0) default ''," +
					"Mood int(4,0)," +
					// 用户ID
					"iHealthID varchar(128,0)," +
					"Temp varchar(128,0) default ''," +
					"Humidity varchar(128,0) default ''," +
					"Pressure varchar(128,0) default ''," +
					"Code varchar(128,0) default ''," + "UsedUserid int(10,0) default 0," + "PI float(12,0) default 0" +

					");";

			{

				// This runs the TB_Spo2OfflineResult statement just built. Its columns and
				// defaults match TB_Spo2Result exactly.
				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				
				// TB_Spo2Result_up is created inside the offline block, after
				// TB_Spo2OfflineResult. No table references another, so this placement changes
				// only the order in which statements run.
				sql = "CREATE TABLE IF NOT EXISTS TB_Spo2Result_up" + " (" +
						// 修改类型
						"ChangeType int(4,0) default 1," +
						// 最后修改时间
						"LastChangeTime long(10,0)," +
						// 手机数据ID
						"PhoneDataID varchar(128,0)," +
						// 手机数据创建时间
						"PhoneCreateTime long(10,0)," +
						// 纬度
						"Lat double(4,0)," +
						// 经度
						"Lon double(4,0)," +
						// 时区
						"TimeZone int(4,0) default 8," +
						"Activity int(4,0)," +
						"Wave varchar(128,0) default ''," +
						"PR int(4,0) default 120," +
						"Result int(4,0) default 80," +
						// 流速
						"FlowRate int(4,0) default 0," +
						"ResultSource int(4,0)," +
						// 备注
						"Note varchar(1000,0)," +
						// 备注时间戳
						"NoteTS long(10,0)," +
						"MeasureTime long(10,0)," +
						// 设备类型
						"MechineType varchar(128,0) default ''," +
						"MechineDeviceID varchar(128,0) default ''," +
						"Mood int(4,0)," +
						// 用户ID
						"iHealthID varchar(128,0)," +
						"Temp varchar(128,0) default ''," +
						"Humidity varchar(128,0) default ''," +
						"Pressure varchar(128,0) default ''," +
						"Code varchar(128,0) default ''," + "UsedUserid int(10,0) default 0," + "PI float(12,0) default 0" +

						");";

				{
					try {
						db.execSQL(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// MARK:-----------------------TB_Spo2OfflineResult 血氧数据offline表
		// 结束

		{
			// This twin repeats the TB_Spo2OfflineResult columns and defaults, including the
			// empty-text defaults for Wave, MechineType and the weather columns.
			sql = "CREATE TABLE IF NOT EXISTS TB_Spo2OfflineResult_up" + " (" +
					// 修改类型
					"ChangeType int(4,0) default 1," +
					// 最后修改时间
					"LastChangeTime long(10,0)," +
					// 手机数据ID
					"PhoneDataID varchar(128,0)," +
					// 手机数据创建时间
					"PhoneCreateTime long(10,0)," +
					// 纬度
					"Lat double(4,0)," +
					// 经度
					"Lon double(4,0)," +
					// 时区
					"TimeZone int(4,0) default 8," +
					"Activity int(4,0)," +
					"Wave varchar(128,0) default ''," +
					"PR int(4,0) default 120," +
					"Result int(4,0) default 80," +
					// 流速
					"FlowRate int(4,0) default 0," +
					"ResultSource int(4,0)," +
					// 备注
					"Note varchar(1000,0)," +
					// 备注时间戳
					"NoteTS long(10,0)," +
					"MeasureTime long(10,0)," +
					// 设备类型
					"MechineType varchar(128,0) default ''," +
					"MechineDeviceID varchar(128,0) default ''," +
					"Mood int(4,0)," +
					// 用户ID
					"iHealthID varchar(128,0)," +
					"Temp varchar(128,0) default ''," +
					"Humidity varchar(128,0) default ''," +
					"Pressure varchar(128,0) default ''," +
					"Code varchar(128,0) default ''," + "UsedUserid int(10,0) default 0," + "PI float(12,0) default 0" +

					");";

			{

				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// MARK:-----------------------TB_Spo2OfflineResult_up 血氧数据offline上传表
		// 结束

		{

			{
				// iHealthID has no key, so more than one token row can exist for an id unless
				// callers replace it. RegionHost, AccessToken and RefreshToken default to empty
				// text.
				sql = "CREATE TABLE IF NOT EXISTS TB_USERTOKEN" + " ("
						+ "iHealthID varchar(128)," +
						"RegionHost varchar(128) default ''," +
						"AccessToken varchar(128) default ''," +
						"RefreshToken varchar(128) default ''" +

						");";
				try {
					db.execSQL(sql);

					// With IF NOT EXISTS, execSQL also returns normally when the table already
					// existed, so this success line is logged on every run of tableCreat.
					DeviceLog.i(TAG, "用户token表创建成功");
				} catch (SQLException e) {
					e.printStackTrace();

				}
			}
			
			//workout
			{
				
				 // Every column carries the workout_ prefix. There is no key, and values that are
				 // not written are NULL.
				 sql= "CREATE TABLE IF NOT EXISTS TB_WorkOut" + " ("
						 + "workout_ChangeType int(4,0),"
						 + "workout_LastChangeTime long(10,0),"
						 + "workout_PhoneDataID varchar(128,0),"
						 + "workout_PhoneCreateTime long(10,0),"
						 + "workout_Lat double(4,0),"
			             + "workout_Lon double(4,0),"
			             + "workout_TimeZone float(12,0),"
			             + "workout_SpendMinutes int(4,0),"
			             + "workout_Steps int(4,0),"
			             + "workout_Distance int(4,0),"
			             + "workout_Calories float(12,0),"
			             + "workout_City varchar(128,0),"
			             + "workout_Temperature varchar(128,0),"
			             + "workout_WeatherCode varchar(128,0),"
			             + "workout_Humidity varchar(128,0),"
			             + "workout_Atmosphere varchar(128,0),"
			             + "workout_CommentTS varchar(128,0),"
			             + "workout_CommentPic varchar(128,0),"
			             + "workout_Endtime long(10,0),"
			             + "workout_MechineType varchar(128,0),"
			             + "workout_MechineDeviceID varchar(128,0),"
			             + "workout_iHealthCloud varchar(128,0),"
			             + "workout_CommentNote varchar(128,0)"                  	
						 + ");";
				
				 try {
					db.execSQL(sql);
					
					DeviceLog.i(TAG, "workout表创建成功");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				 
				 
				 // Every column in this twin ends in _up, so the column names differ from
				 // TB_WorkOut. A projection or ContentValues built for one table cannot be used on
				 // the other without renaming.
				 sql= "CREATE TABLE IF NOT EXISTS TB_WorkOut_up" + " ("
						 + "workout_ChangeType_up int(4,0),"
						 + "workout_LastChangeTime_up long(10,0),"
						 + "workout_PhoneDataID_up varchar(128,0),"
						 + "workout_PhoneCreateTime_up long(10,0),"
						 + "workout_Lat_up double(4,0),"
			             + "workout_Lon_up double(4,0),"
			             + "workout_TimeZone_up float(12,0),"
			             + "workout_SpendMinutes_up int(4,0),"
			             + "workout_Steps_up int(4,0),"
			             + "workout_Distance_up int(4,0),"
			             + "workout_Calories_up float(12,0),"
			             + "workout_City_up varchar(128,0),"
			             + "workout_Temperature_up varchar(128,0),"
			             + "workout_WeatherCode_up varchar(128,0),"
			             + "workout_Humidity_up varchar(128,0),"
			             + "workout_Atmosphere_up varchar(128,0),"
			             + "workout_CommentTS_up varchar(128,0),"
			             + "workout_CommentPic_up varchar(128,0),"
			             + "workout_Endtime_up long(10,0),"
			             + "workout_MechineType_up varchar(128,0),"
			             + "workout_MechineDeviceID_up varchar(128,0),"
			             + "workout_iHealthCloud_up varchar(128,0),"
			             + "workout_CommentNote_up varchar(128,0)"                  	
						 + ");";
				
				 try {
					db.execSQL(sql);
					
					DeviceLog.i(TAG, "workout_up表创建成功");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			 {
			        // The sleep summary table has no _up twin. sleepsummary_is50min is an INTEGER
			        // column with no default.
			        sql = "CREATE TABLE IF NOT EXISTS TB_SleepSummary" + " ("
			                        + "sleepsummary_ChangeType int(4,0),"
			                        + "sleepsummary_LastChangeTime long(10,0),"
			                        + "sleepsummary_PhoneDataID varchar(128,0),"
			                        + "sleepsummary_PhoneCreateTime long(10,0),"
			                        + "sleepsummary_Lat double(4,0),"
			                        + "sleepsummary_Lon double(4,0),"
			                        + "sleepsummary_TimeZone float(12,0),"
			                        + "sleepsummary_SpendMinutes int(4,0),"
			                        + "sleepsummary_SleepEffciency int(4,0),"
			                        + "sleepsummary_startime long(10,0),"
			                        + "sleepsummary_is50min int(4,0),"
			                        + "sleepsummary_Endtime long(10,0)"
			                         + ");";

			        try {
			            db.execSQL(sql);

			            DeviceLog.i(TAG, "sleepsummary表创建成功");
			        } catch (SQLException e) {
			            e.printStackTrace();

			        }
			    }
	           
	           {

	                // The trailing empty-string concatenation adds nothing, so the statement ends
	                // right after HS6_Light int(4,0).
	                sql ="CREATE TABLE IF NOT EXISTS TB_HS6UserBindInfo"+
	                " (" +    
	                "HS6_Mac varchar(128,0)," +    
	                "HS6_Model varchar(128,0)," +    
	                "HS6_TS long(10,0)," +    
	                "HS6_Status int(4,0)," + 
	                "HS6_Action int(4,0)," +    
	                "HS6_Position int(4,0)," +    
	                "HS6_LatestVersion varchar(128,0)," +
	                "HS6_Mandatoryupgrade varchar(128,0)," +
	                "HS6_Description varchar(128,0)," +
	                "HS6_BeforeImage varchar(128,0)," +
	                "HS6_AfterImage varchar(128,0)," +
	                "HS6_ChangeType int(4,0)," +
	                "HS6_Agree int(4,0)," + 
	                "HS6_Time long(10,0)," +
	                "HS6_TimeZone int(4,0)," +
	                "HS6_Temperature int(4,0)," +
	                "HS6_Humidity int(4,0)," +
	                "HS6_Light int(4,0)"+     

	                "" + ");";

	                // The statement is logged before it runs, so its text appears in the log even
	                // when execution fails.
	                DeviceLog.i(TAG, "TABLE_TB_HS6USERBINDINFO-sql = " + sql);

	                try {
	                    db.execSQL(sql);
	                    DeviceLog.i(TAG, "hs6UserBindInfo表创建成功");
	                } catch (SQLException e) {
	                    // A failure is logged at info level before the stack trace is printed, and
	                    // the method returns normally either way.
	                    DeviceLog.i(TAG, "hs6UserBindInfo表创建失败进入catch");
	                    e.printStackTrace();

	                }
	            }
			 
		}

	}

}
