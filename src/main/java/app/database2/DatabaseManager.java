/*
 * Wraps one shared SQLite database handle in a lazily created singleton and offers insert, batch
 * insert, delete, query and update helpers over it. insertRecord picks a branch by exact table
 * name, casts the record to the type that branch expects, concatenates its getter values into one
 * INSERT string and runs it with execSQL. insertBpResults instead binds a list of readings to one
 * compiled statement inside a single transaction. deleteRecords, updateRecords and both query
 * methods take raw SQL fragments from the caller and splice them in as written. The Boolean write
 * methods turn an SQLException from execSQL into a false result plus a printed stack trace, while
 * insertBpResults lets its exceptions propagate.
 */
package app.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import log.Logger2;
import app.model3.AccountCredentials;
import app.model3.Am8Info;
import app.model3.BpReading;
import app.model3.BpRecord;
import app.model3.Bp3lData;
import app.model3.CareRecord;
import app.model3.ChatRecord;
import app.model3.DailyActivityRecord;
import app.model3.DeviceUser;
import app.model3.EventInfo;
import app.model3.EventState;
import app.model3.FamilyInfo;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.HeartRateRange;
import app.model3.NewDynamicInfo;
import app.model3.NewDynamicTsInfo;
import app.model3.PhoneContact;
import app.model3.UserInfo;
import app.model3.UserProfile;
import app.model3.UserToken;
import app.model3.WeekSummary;

/**
 * Callers reach it only through getInstance, because the constructor is private. Every method
 * works on the same bs handle, so rows written by one caller are visible to queries from any
 * other.
 */
public class DatabaseManager {

    /**
     * Log tag passed to every Logger2.d call in this class.
     */
    private String tag = "DataBaseTools";
    /**
     * Opened once in the constructor and never reassigned, so every statement in this class runs
     * on this one handle; nothing here closes it.
     */
    private SQLiteDatabase bs;

    /**
     * Stays null until the first getInstance call, then holds that one manager for as long as the
     * class stays loaded.
     */
    private static DatabaseManager instance;

    /**
     * Obtains the database from IHealthDatabaseHelper.getDatabase using the context passed by the
     * first caller of getInstance.
     */
    private DatabaseManager(Context ctx) {
        bs = IHealthDatabaseHelper.getDatabase(ctx);
    }

    /**
     * Builds the manager on the first call and returns that same object on every later call; the
     * ctx given on later calls is ignored.
     */
    public static DatabaseManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseManager(ctx);
        }
        return instance;
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal as one string:
     * Bob's note becomes Bob''s note, which SQLite stores back as Bob's note. A null input returns
     * null, which string concatenation then writes as the four letters null inside the quotes.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Builds an INSERT statement for the given table from the record and executes it.
    public Boolean insertRecord(String tableName, Object record) {
        // res stays false when tableName matches no branch, so an unknown table name returns false
        // without running any statement. Names are compared with equals, so case must match
        // exactly.
        Boolean res = false;
        // If building the statement throws, for example because the record is not of the type the
        // branch casts to, the exception is printed, sql keeps its starting empty value, and the
        // execSQL step after it still runs with that value.
        String sql = "";
        if (tableName.equals("TB_ShareToMail")) {
            try {
                // Text values are wrapped in single quotes while numbers are concatenated bare;
                // the user name fills mailAddress and the password fills iHealthCloud, in that
                // order.
                sql = "insert into TB_ShareToMail (mailAddress,iHealthCloud)"
                        + "VALUES(" + "'" + ((AccountCredentials) record).getUserName() + "'" + ","
                        + "'" + ((AccountCredentials) record).getPassword() + "'" + ");";
                // The statement holds the password, so only the table is logged
                Logger2.d(tag, "insert into TB_ShareToMail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // res becomes true only when execSQL returns without an SQLException; it says nothing
            // about how many rows were written.
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_SyncTime")) {
            try {
                // Nine values fill nine columns strictly by position: the first getter, quoted,
                // fills iHealthID, and the eight bare numeric getters fill userID through
                // BPSyncTimeTop in the listed order.
                sql = "insert into TB_SyncTime (iHealthID,userID,BPSyncTime,CareTime,CommentTime,NewsTime,RemindTime,AM8Time,BPSyncTimeTop)"
                        + "VALUES(" + "'" + ((WeekSummary) record).getSummaryTitle() + "'" + ","
                        + ((WeekSummary) record).getCount() + ","
                        + ((WeekSummary) record).getTotalDuration() + ","
                        + ((WeekSummary) record).getMaxDuration() + ","
                        + ((WeekSummary) record).getMinDuration() + ","
                        + ((WeekSummary) record).getTotalDistance() + ","
                        + ((WeekSummary) record).getTotalCalories() + ","
                        + ((WeekSummary) record).getStartTime() + ","
                        + ((WeekSummary) record).getEndTime() + ")";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_UserInfo")) {
            try {
                // Twenty-four values fill twenty-four columns by position; UserName, PassWord,
                // Email, Name, Nation, Language, Logo, LastTime, TimeZone and cloudUserMac are
                // quoted, and the rest are written as bare numbers. A new column needs its getter
                // at the same position in the VALUES list.
                sql = "insert into TB_UserInfo (UserName,PassWord,UserId,BirthDay,Email,Gender,IsSporter,Name,Height,Weight,Nation,Language,UserCloud,"
                        + "TS,Logo,LogoTS,ActivityLevel,IsRememberPassword,AntoLogin,LastTime,TimeZone,cloudSerialNumber,cloudUserMac,bmr)"
                        + "VALUES(" + "'" + ((UserInfo) record).getUserName() + "'" + ","
                        + "'" + ((UserInfo) record).getPassWord() + "'" + ","
                        + ((UserInfo) record).getUserId() + ","
                        + ((UserInfo) record).getBirthDay() + ","
                        + "'" + ((UserInfo) record).getEmail() + "'" + ","
                        + ((UserInfo) record).getGender() + ","
                        + ((UserInfo) record).getIsSporter() + ","
                        + "'" + ((UserInfo) record).getName() + "'" + ","
                        + ((UserInfo) record).getHeight() + ","
                        + ((UserInfo) record).getWeight() + ","
                        + "'" + ((UserInfo) record).getNation() + "'" + ","
                        + "'" + ((UserInfo) record).getLanguage() + "'" + ","
                        + ((UserInfo) record).getUserCloud() + ","
                        + ((UserInfo) record).getSyncTimestamp() + ","
                        + "'" + ((UserInfo) record).getLogo() + "'" + ","
                        + ((UserInfo) record).getLogoTs() + ","
                        + ((UserInfo) record).getActivityLevel() + ","
                        + ((UserInfo) record).getIsRememberPassword() + ","
                        + ((UserInfo) record).getAutoLogin() + ","
                        + "'" + ((UserInfo) record).getLastTime() + "'" + ","
                        + "'" + ((UserInfo) record).getTimeZone() + "'" + ","
                        + ((UserInfo) record).getCloudSerialNumber() + ","
                        + "'" + ((UserInfo) record).getCloudUserMac() + "'" + ","
                        + ((UserInfo) record).getBasalMetabolicRate() + ");";
                // The statement holds the password, so only the table is logged
                Logger2.d(tag, "insert into TB_UserInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_Unit")) {
            try {
                // Thirteen values fill thirteen columns by position; only the first, for UserName,
                // is quoted, and the twelve numeric getters follow in column order.
                sql = "insert into TB_Unit (UserName,BPUnit,BPUnitTS,BGUnit,BGUnitTS,HeightUnit,HeightUnitTS,WeightUnit,WeightUnitTS,"
                        + "FoodWeightUnit,FoodWeightUnitTS,LengthUnit,LengthUnitTS)"
                        + "VALUES(" + "'" + ((DailyActivityRecord) record).getSourceId() + "'" + ","
                        + ((DailyActivityRecord) record).getSteps() + ","
                        + ((DailyActivityRecord) record).getStepsTime() + ","
                        + ((DailyActivityRecord) record).getCalories() + ","
                        + ((DailyActivityRecord) record).getCaloriesTime() + ","
                        + ((DailyActivityRecord) record).getDistance() + ","
                        + ((DailyActivityRecord) record).getDistanceTime() + ","
                        + ((DailyActivityRecord) record).getHeartRate() + ","
                        + ((DailyActivityRecord) record).getHeartRateTime() + ","
                        + ((DailyActivityRecord) record).getSleepMinutes() + ","
                        + ((DailyActivityRecord) record).getSleepTime() + ","
                        + ((DailyActivityRecord) record).getFloors() + ","
                        + ((DailyActivityRecord) record).getFloorsTime() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_USERTOKEN")) {
            try {
                // All four values are quoted text, filling iHealthID, RegionHost, AccessToken and
                // RefreshToken in that order.
                sql = "insert into TB_USERTOKEN (iHealthID,RegionHost,AccessToken,RefreshToken)"
                        + "VALUES(" + "'" + ((UserToken) record).getIHealthId() + "'" + ","
                        + "'" + ((UserToken) record).getRegionHost() + "'" + ","
                        + "'" + ((UserToken) record).getAccessToken() + "'" + ","
                        + "'" + ((UserToken) record).getRefreshToken() + "'" + ");";
                // The statement holds the tokens, so only the table is logged
                Logger2.d(tag, "insert into TB_USERTOKEN");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_BPResult")) {
            try {
                // Thirty-five values fill thirty-five columns by position, and this column order
                // matches the prepared statement in insertBpResults. bpNote alone passes through
                // escapeSql: a note It's high is written as 'It''s high'. A null note is written
                // as the text 'null'.
                sql = "insert into TB_BPResult (bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,"
                        + "deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood,temp,weather,"
                        + "humidity,visibility,bpActivity,bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay,timezoneTime)" + "VALUES(" + ""
                        + "'" + ((BpRecord) record).getBpMeasureId() + "'" + "," + "'"
                        + ((BpRecord) record).getIHealthCloud() + "'" + "," + ""
                        + ((BpRecord) record).getSys() + "," + ""
                        + ((BpRecord) record).getDia() + "," + ""
                        + ((BpRecord) record).getPulse() + "," + ""
                        + ((BpRecord) record).getBpLevel() + "," + ""
                        + ((BpRecord) record).getIsIhb() + "," + "'"
                        + ((BpRecord) record).getWavelet() + "'" + "," + ""
                        + ((BpRecord) record).getMeasureType() + "," + ""
                        + ((BpRecord) record).getBpMeasureDate() + "," + "'"
                        + escapeSql(((BpRecord) record).getBpNote()) + "'" + "," + "'"
                        + ((BpRecord) record).getDeviceType() + "'" + "," + "'"
                        + ((BpRecord) record).getBpmDeviceId() + "'" + "," + ""
                        + ((BpRecord) record).getWho() + "," + ""
                        + ((BpRecord) record).getChangeType() + "," + ""
                        + ((BpRecord) record).getLastChangeTime() + "," + "'"
                        + ((BpRecord) record).getBpDataId() + "'" + "," + ""
                        + ((BpRecord) record).getDataCreatTime() + "," + ""
                        + ((BpRecord) record).getLat() + "," + ""
                        + ((BpRecord) record).getLon() + "," + ""
                        + ((BpRecord) record).getTimeZone() + "," + ""
                        + ((BpRecord) record).getBpMood() + "," + "'"
                        + ((BpRecord) record).getTemp() + "'" + "," + "'"
                        + ((BpRecord) record).getWeather() + "'" + "," + "'"
                        + ((BpRecord) record).getHumidity() + "'" + "," + "'"
                        + ((BpRecord) record).getVisibility() + "'" + "," + ""
                        + ((BpRecord) record).getBpActivity() + "," + ""
                        + ((BpRecord) record).getBpUsedUserId() + "," + ""
                        + ((BpRecord) record).getNoteChangeTime() + "," + "'"
                        + ((BpRecord) record).getCareJson() + "'" + "," + "'"
                        + ((BpRecord) record).getContentJson() + "'" + "," + ""
                        + ((BpRecord) record).getTakePill() + "," + "'"
                        + ((BpRecord) record).getPersonalized() + "'" + "," + ""
                        + ((BpRecord) record).getIsDisplay() + "," + ""
                        + ((BpRecord) record).getTimezoneTime() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_BPResult_up")) {
            try {
                // Same column list as TB_BPResult minus timezoneTime, so the value list stops at
                // getIsDisplay with thirty-four values; a column added to both tables must be
                // added to both lists.
                sql = "insert into TB_BPResult_up (bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,wavelet,measureType,bpMeasureDate,bpNote,"
                        + "deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,dataCreatTime,lat,lon,timeZone,bpMood,temp,weather,"
                        + "humidity,visibility,bpActivity,bpUsedUserid,NoteChangeTime,Care_Json,Content_Json,takePill,personalized,isDisplay)" + "VALUES(" + ""
                        + "'" + ((BpRecord) record).getBpMeasureId() + "'" + "," + "'"
                        + ((BpRecord) record).getIHealthCloud() + "'" + "," + ""
                        + ((BpRecord) record).getSys() + "," + ""
                        + ((BpRecord) record).getDia() + "," + ""
                        + ((BpRecord) record).getPulse() + "," + ""
                        + ((BpRecord) record).getBpLevel() + "," + ""
                        + ((BpRecord) record).getIsIhb() + "," + "'"
                        + ((BpRecord) record).getWavelet() + "'" + "," + ""
                        + ((BpRecord) record).getMeasureType() + "," + ""
                        + ((BpRecord) record).getBpMeasureDate() + "," + "'"
                        + escapeSql(((BpRecord) record).getBpNote()) + "'" + "," + "'"
                        + ((BpRecord) record).getDeviceType() + "'" + "," + "'"
                        + ((BpRecord) record).getBpmDeviceId() + "'" + "," + ""
                        + ((BpRecord) record).getWho() + "," + ""
                        + ((BpRecord) record).getChangeType() + "," + ""
                        + ((BpRecord) record).getLastChangeTime() + "," + "'"
                        + ((BpRecord) record).getBpDataId() + "'" + "," + ""
                        + ((BpRecord) record).getDataCreatTime() + "," + ""
                        + ((BpRecord) record).getLat() + "," + ""
                        + ((BpRecord) record).getLon() + "," + ""
                        + ((BpRecord) record).getTimeZone() + "," + ""
                        + ((BpRecord) record).getBpMood() + "," + "'"
                        + ((BpRecord) record).getTemp() + "'" + "," + "'"
                        + ((BpRecord) record).getWeather() + "'" + "," + "'"
                        + ((BpRecord) record).getHumidity() + "'" + "," + "'"
                        + ((BpRecord) record).getVisibility() + "'" + "," + ""
                        + ((BpRecord) record).getBpActivity() + "," + ""
                        + ((BpRecord) record).getBpUsedUserId() + "," + ""
                        + ((BpRecord) record).getNoteChangeTime() + "," + "'"
                        + ((BpRecord) record).getCareJson() + "'" + "," + "'"
                        + ((BpRecord) record).getContentJson() + "'" + "," + ""
                        + ((BpRecord) record).getTakePill() + "," + "'"
                        + ((BpRecord) record).getPersonalized() + "'" + "," + ""
                        + ((BpRecord) record).getIsDisplay() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_USERINFO_FRIEND")) {
            try {
                // FriendUserId, TS and UserID are written as bare numbers, while Remark, NickName,
                // HeadImg and iHealthID are quoted; the space before the closing parenthesis is
                // ignored by SQLite.
                sql = "insert into TB_USERINFO_FRIEND (FriendUserId,Remark,NickName,HeadImg,TS,iHealthID,UserID)"
                        + "VALUES(" + ""
                        + ((FriendInfo) record).getFriendUserId() + "," + "'"
                        + ((FriendInfo) record).getRemark() + "'" + ","
                        + "'" + ((FriendInfo) record).getNickName() + "'" + ","
                        + "'" + ((FriendInfo) record).getHeadImg() + "'" + ","
                        + ((FriendInfo) record).getTs() + ","
                        + "'" + ((FriendInfo) record).getIHealthId() + "'" + ","
                        + ((FriendInfo) record).getUserId() + " );";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_FAMILY")) {
            try {
                // FamilyId, UserId and FamilyTS are bare numbers; the other five values, both
                // tokens included, are quoted.
                sql = "insert into TB_FAMILY (FamilyId,UserId,FamilyRemark,HeadImg,FamilyUN,FamilyToken,FamilyTS,FamilyRefreshToken)"
                        + "VALUES(" + ""
                        + ((FamilyMember) record).getFamilyId() + ","
                        + ((FamilyMember) record).getUserId() + ","
                        + "'" + ((FamilyMember) record).getFamilyRemark() + "'" + ","
                        + "'" + ((FamilyMember) record).getHeadImg() + "'" + ","
                        + "'" + ((FamilyMember) record).getFamilyUserName() + "'" + ","
                        + "'" + ((FamilyMember) record).getFamilyToken() + "'" + ","
                        + ((FamilyMember) record).getFamilyTs() + ","
                        + "'" + ((FamilyMember) record).getFamilyRefreshToken() + "'" + " );";
                // The statement holds the tokens, so only the table is logged
                Logger2.d(tag, "insert into TB_FAMILY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_CARE")) {
            try {
                // PhoneDataID is quoted text and the four ids and timestamps after it are bare
                // numbers. Example: phoneDataId abc, userId 7, sponsorId 9, ts 100, measureTs 90
                // produce VALUES('abc',7,9,100,90);
                sql = "insert into TB_CARE (PhoneDataID,UserId,SponsorID,TS,MeasureTS)"
                        + "VALUES(" + "'" + ((CareRecord) record).getPhoneDataId() + "'" + ","
                        + ((CareRecord) record).getUserId() + ","
                        + ((CareRecord) record).getSponsorId() + ","
                        + ((CareRecord) record).getTs() + ","
                        + ((CareRecord) record).getMeasureTs() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_NEWDYNAMIC")) {
            try {
                // SponsorID, receiverID and content are quoted; timestemp, type and leftnumber are
                // written as bare numbers, in that order.
                sql = "insert into TB_NEWDYNAMIC (SponsorID,receiverID,content,timestemp,type,leftnumber)"
                        + "VALUES(" + "'" + ((NewDynamicInfo) record).getSponsorId() + "'" + ","
                        + "'" + ((NewDynamicInfo) record).getReceiverId() + "'" + ","
                        + "'" + ((NewDynamicInfo) record).getContent() + "'" + ","
                        + ((NewDynamicInfo) record).getTimestamp() + ","
                        + ((NewDynamicInfo) record).getType() + ","
                        + ((NewDynamicInfo) record).getLeftNumber() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_NEWDYNAMIC_TS")) {
            try {
                // One bare numeric value; a ts of 1500 produces insert into TB_NEWDYNAMIC_TS
                // (NewdynamicTS_TS)VALUES(1500); which SQLite accepts because the closing
                // parenthesis separates VALUES from the column list.
                sql = "insert into TB_NEWDYNAMIC_TS (NewdynamicTS_TS)"
                        + "VALUES(" + ((NewDynamicTsInfo) record).getTs() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_CHAT")) {
            try {
                // Content is the only escaped field here: a message see 'you' is written as 'see
                // ''you''', so its quotes stay inside the literal. The other seven values keep the
                // column order, with only PhoneDataID quoted.
                sql = "insert into TB_CHAT (PhoneDataID,UserId,SponsorID,ReceiverID,Content,CID,TS,MeasureTS)"
                        + "VALUES(" + "'" + ((ChatRecord) record).getPhoneDataId() + "'" + ","
                        + ((ChatRecord) record).getUserId() + ","
                        + ((ChatRecord) record).getSponsorId() + ","
                        + ((ChatRecord) record).getReceiverId() + ","
                        + "'" + escapeSql(((ChatRecord) record).getContent()) + "'" + ","
                        + ((ChatRecord) record).getCid() + ","
                        + ((ChatRecord) record).getTs() + ","
                        + ((ChatRecord) record).getMeasureTs() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_REMIND")) {
            try {
                // Six values by position: the first is quoted for PhoneDataID, and the five
                // numeric getters fill UserId, SponsorID, TS, MeasureTS and ISEXP in that order.
                sql = "insert into TB_REMIND (PhoneDataID,UserId,SponsorID,TS,MeasureTS,ISEXP)"
                        + "VALUES(" + "'" + ((BpReading) record).getNote() + "'" + ","
                        + ((BpReading) record).getDiastolic() + ","
                        + ((BpReading) record).getSystolic() + ","
                        + ((BpReading) record).getTimestamp() + ","
                        + ((BpReading) record).getDuration() + ","
                        + ((BpReading) record).getPulse() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_FAMILYINFO")) {
            try {
                // Eight values by position; familyName, logo and voice are quoted, and the ids and
                // the three timestamps are bare numbers.
                sql = "insert into TB_FAMILYINFO (familyId,createrId,familyName,logo,logoTS,voice,voiceTS,TS)"
                        + "VALUES(" + ""
                        + ((FamilyInfo) record).getFamilyId() + ","
                        + ((FamilyInfo) record).getCreaterId() + ","
                        + "'" + ((FamilyInfo) record).getFamilyName() + "'" + ","
                        + "'" + ((FamilyInfo) record).getLogo() + "'" + ","
                        + ((FamilyInfo) record).getLogoTs() + ","
                        + "'" + ((FamilyInfo) record).getVoice() + "'" + ","
                        + ((FamilyInfo) record).getVoiceTs() + ","
                        + ((FamilyInfo) record).getTs() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_AM8")) {
            try {
                // Eight values by position; picName, title, content and url are quoted, while the
                // id, user id, timestamp and display flag are bare numbers.
                sql = "insert into TB_AM8 (am8Id,am8UserId,am8Ts,am8PicName,am8Title,am8Content,am8Url,am8IsDisplay)"
                        + "VALUES(" + ""
                        + ((Am8Info) record).getId() + ","
                        + ((Am8Info) record).getUserId() + ","
                        + ((Am8Info) record).getTs() + ","
                        + "'" + ((Am8Info) record).getPicName() + "'" + ","
                        + "'" + ((Am8Info) record).getTitle() + "'" + ","
                        + "'" + ((Am8Info) record).getContent() + "'" + ","
                        + "'" + ((Am8Info) record).getUrl() + "'" + ","
                        + ((Am8Info) record).getIsDisplay() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_PHONE")) {
            try {
                // phoneNum and phoneName are quoted; the user id, contact id and the two flags are
                // bare numbers, in column order.
                sql = "insert into TB_PHONE (phoneUserId,phoneNum,phoneContactId,phoneName,phoneIsUser,phoneIsFriend)"
                        + "VALUES(" + ""
                        + ((PhoneContact) record).getUserId() + ","
                        + "'" + ((PhoneContact) record).getPhoneNum() + "'" + ","
                        + ((PhoneContact) record).getContactId() + ","
                        + "'" + ((PhoneContact) record).getName() + "'" + ","
                        + ((PhoneContact) record).getIsUser() + ","
                        + ((PhoneContact) record).getIsFriend() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_EVENT")) {
            try {
                // All nine values are quoted text: the event type, then four image values, then
                // four URL values, each group in 1-to-4 order.
                sql = "insert into TB_EVENT (eventType,eventImg1,eventImg2,eventImg3,eventImg4,eventUrl1,eventUrl2,eventUrl3,eventUrl4)"
                        + "VALUES(" + "'" + ((EventInfo) record).getEventType() + "'" + ","
                        + "'" + ((EventInfo) record).getEventImg1() + "'" + ","
                        + "'" + ((EventInfo) record).getEventImg2() + "'" + ","
                        + "'" + ((EventInfo) record).getEventImg3() + "'" + ","
                        + "'" + ((EventInfo) record).getEventImg4() + "'" + ","
                        + "'" + ((EventInfo) record).getEventUrl1() + "'" + ","
                        + "'" + ((EventInfo) record).getEventUrl2() + "'" + ","
                        + "'" + ((EventInfo) record).getEventUrl3() + "'" + ","
                        + "'" + ((EventInfo) record).getEventUrl4() + "'" + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_EVENT_STATE")) {
            try {
                // eventUserId and eventStartTs are bare numbers; eventType and eventUserState are
                // quoted between them.
                sql = "insert into TB_EVENT_STATE (eventUserId,eventType,eventUserState,eventStartTs)"
                        + "VALUES(" + ""
                        + ((EventState) record).getEventUserId() + ","
                        + "'" + ((EventState) record).getEventType() + "'" + ","
                        + "'" + ((EventState) record).getEventUserState() + "'" + ","
                        + ((EventState) record).getEventStartTs() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_TASK")) {
            try {
                // Six values by position: two bare numbers, two quoted strings, then two bare
                // numbers, filling taskId through taskIsRead in the listed order.
                sql = "insert into TB_TASK (taskId,taskUserId,taskType,taskContent,taskState,taskIsRead)"
                        + "VALUES(" + ""
                        + ((UserProfile) record).getHeightCm() + ","
                        + ((UserProfile) record).getWeightKg() + ","
                        + "'" + ((UserProfile) record).getNickname() + "'" + ","
                        + "'" + ((UserProfile) record).getAvatarUrl() + "'" + ","
                        + ((UserProfile) record).getGender() + ","
                        + ((UserProfile) record).getAgeYears() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_SAVEUSER")) {
            try {
                // Two bare numeric values fill saveUserId and userSaveId by position.
                sql = "insert into TB_SAVEUSER (saveUserId,userSaveId)"
                        + "VALUES(" + ""
                        + ((HeartRateRange) record).getMaxValue() + ","
                        + ((HeartRateRange) record).getMinValue() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_BP3L")) {
            try {
                // The MAC is quoted because it contains colons; a MAC AA:BB with isUsed 1 and
                // usedTimes 3 produces VALUES('AA:BB',1,3);
                sql = "insert into TB_BP3L (deviceMac,deviceIsUsed,deviceUsedTimes)"
                        + "VALUES(" + "'" + ((Bp3lData) record).getDeviceMac() + "'" + ","
                        + ((Bp3lData) record).getDeviceIsUsed() + ","
                        + ((Bp3lData) record).getDeviceUsedTimes() + ");";
                Logger2.d(tag, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        } else if (tableName.equals("TB_WELCOME_ACT")) {
            try {
                // Sixteen values fill sixteen columns by position; the third, fourth, seventh,
                // eighth and sixteenth are bare numbers, and the other eleven are quoted.
                sql = "insert into TB_WELCOME_ACT (welcomeActCode,welcomeActCreateDate,welcomeActDataId,welcomeActEndTime,welcomeActImgName"
                        + ",welcomeActImgUrl,welcomeActIsActive,welcomeActIsView,welcomeActLimit,welcomeActContent,welcomeActType"
                        + ",wlecomePaperUrl,welcomeActState,welcomeActSource,welcomeActTitle,welcomeActTs)"
                        + "VALUES(" + "'" + ((DeviceUser) record).getSerialNumber() + "'" + ","
                        + "'" + ((DeviceUser) record).getSoftwareVersion() + "'" + ","
                        + ((DeviceUser) record).getBatteryLevel() + ","
                        + ((DeviceUser) record).getBindTime() + ","
                        + "'" + ((DeviceUser) record).getLocation() + "'" + ","
                        + "'" + ((DeviceUser) record).getImageUrl() + "'" + ","
                        + ((DeviceUser) record).getStatus() + ","
                        + ((DeviceUser) record).getDeviceType() + ","
                        + "'" + ((DeviceUser) record).getMacAddress() + "'" + ","
                        + "'" + ((DeviceUser) record).getToken() + "'" + ","
                        + "'" + ((DeviceUser) record).getRemark() + "'" + ","
                        + "'" + ((DeviceUser) record).getIconUrl() + "'" + ","
                        + "'" + ((DeviceUser) record).getDeviceName() + "'" + ","
                        + "'" + ((DeviceUser) record).getSecret() + "'" + ","
                        + "'" + ((DeviceUser) record).getHardwareVersion() + "'" + ","
                        + ((DeviceUser) record).getLastSyncTime() + ");";
                // The statement holds the token and secret, so only the table is logged
                Logger2.d(tag, "insert into TB_WELCOME_ACT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bs.execSQL(sql);
                res = true;
            } catch (SQLException e) {
                res = false;
                e.printStackTrace();
            }
        }
        // Carries the result of the matched branch's execSQL, or false when no branch matched.
        return res;
    }

    /**
     * Writes a batch of readings to TB_BPResult in one transaction: the INSERT is compiled once,
     * and for each record its 35 fields are bound to the placeholders, executed and then cleared.
     * If any bind or execute throws, the exception leaves the method after finally closes the
     * statement and ends the transaction without marking it successful, so no row of the batch is
     * kept. An empty list opens and commits an empty transaction.
     */
    public void insertBpResults(List<BpRecord> temp) {
        // Started before the try, so the endTransaction in finally always pairs with a transaction
        // that was actually begun.
        bs.beginTransaction();
        // Starts null so finally can tell whether compileStatement succeeded and the statement
        // needs closing.
        SQLiteStatement stat = null;
        try {
        stat = bs
                .compileStatement("insert into TB_BPResult (bpMeasureID,iHealthCloud,sys,dia,pulse,bpLevel,isIHB,"
                                + "wavelet,measureType,bpMeasureDate,bpNote,deviceType,bpmDeviceID,wHO,changeType,lastChangeTime,bpDataID,"
                                + "dataCreatTime,lat,lon,timeZone,bpMood,temp,weather,humidity,visibility,bpActivity,bpUsedUserid,NoteChangeTime,"
                                + "Care_Json,Content_Json,takePill,personalized,isDisplay,timezoneTime)"
                                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        );
        // Placeholder numbers follow the column list, 1 being bpMeasureID and 35 timezoneTime; the
        // bind call decides the stored type, so sys and dia go in as REAL through bindDouble and
        // pulse as INTEGER through bindLong.
        for (int i = 0; i < temp.size(); i++) {
            // bindString does not accept null, so every string getter bound here (positions 1, 2,
            // 8, 11 to 13, 17, 23 to 26, 30, 31 and 33) must return a value, or the exception
            // rolls back the whole batch.
            stat.bindString(1, temp.get(i).getBpMeasureId());
            stat.bindString(2, temp.get(i).getIHealthCloud());
            stat.bindDouble(3, temp.get(i).getSys());
            stat.bindDouble(4, temp.get(i).getDia());
            stat.bindLong(5, temp.get(i).getPulse());
            stat.bindLong(6, temp.get(i).getBpLevel());
            stat.bindLong(7, temp.get(i).getIsIhb());
            stat.bindString(8, temp.get(i).getWavelet());
            stat.bindLong(9, temp.get(i).getMeasureType());
            stat.bindLong(10, temp.get(i).getBpMeasureDate());
            // The note is bound as a parameter rather than spliced into text, so quotes inside it
            // need no escapeSql here.
            stat.bindString(11, temp.get(i).getBpNote());
            stat.bindString(12, temp.get(i).getDeviceType());
            stat.bindString(13, temp.get(i).getBpmDeviceId());
            stat.bindLong(14, temp.get(i).getWho());
            stat.bindLong(15, temp.get(i).getChangeType());
            stat.bindLong(16, temp.get(i).getLastChangeTime());
            stat.bindString(17, temp.get(i).getBpDataId());
            stat.bindLong(18, temp.get(i).getDataCreatTime());
            stat.bindDouble(19, temp.get(i).getLat());
            stat.bindDouble(20, temp.get(i).getLon());
            // The time zone is bound as a double, so fractional offsets such as 5.5 keep their
            // fraction.
            stat.bindDouble(21, temp.get(i).getTimeZone());
            stat.bindLong(22, temp.get(i).getBpMood());
            stat.bindString(23, temp.get(i).getTemp());
            stat.bindString(24, temp.get(i).getWeather());
            stat.bindString(25, temp.get(i).getHumidity());
            stat.bindString(26, temp.get(i).getVisibility());
            stat.bindLong(27, temp.get(i).getBpActivity());
            stat.bindLong(28, temp.get(i).getBpUsedUserId());
            stat.bindLong(29, temp.get(i).getNoteChangeTime());
            stat.bindString(30, temp.get(i).getCareJson());
            stat.bindString(31, temp.get(i).getContentJson());
            stat.bindLong(32, temp.get(i).getTakePill());
            stat.bindString(33, temp.get(i).getPersonalized());
            stat.bindLong(34, temp.get(i).getIsDisplay());
            stat.bindLong(35, temp.get(i).getTimezoneTime());
            stat.execute();
            // Resets every placeholder to NULL before the next record is bound.
            stat.clearBindings();
        }
        // Marks success only after every record has executed; endTransaction then commits.
        // Reaching finally without this call discards every row inserted in this batch.
        bs.setTransactionSuccessful();
        } finally {
            if (stat != null) {
                stat.close();
            }
            // Runs even when a bind or execute throws, so the transaction is always closed and the
            // database is free for the next caller.
            bs.endTransaction();
        }
    }

    /**
     * Deletes the rows of tableName that match whereClause, which is spliced into the SQL as
     * written; a null or empty whereClause deletes every row of the table. Returns false only when
     * execSQL throws SQLException. Example: ("TB_CARE", "UserId=5") runs DELETE FROM  TB_CARE
     * where UserId=5.
     */
    public Boolean deleteRecords(String tableName, String whereClause) {
        Boolean res = false;
        String sql;
        if (whereClause != null && whereClause.length() > 0) {
            sql = "DELETE FROM  " + tableName + " where " + whereClause;
        } else {
            sql = "DELETE FROM  " + tableName;
        }
        // Logs the full statement, including the caller's condition.
        Logger2.d(tag, "sql " + sql);
        try {
            bs.execSQL(sql);
            res = true;
        } catch (SQLException e) {
            res = false;
            e.printStackTrace();
        }
        return res;

    }

    /**
     * Selects the given columns filtered by selection, with no selection arguments, grouping or
     * ordering; a null columns array returns all columns and a null selection returns every row.
     * Returns null if the query throws SQLException, otherwise an open Cursor that the caller must
     * close.
     */
    public Cursor queryTable(String tableName, String[] columns,
                             String selection) {
        Cursor cursor = null;
        try {
            cursor = bs.query(tableName, columns, selection, null, null, null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // For TB_BPResult, optionally leaves out rows whose changeType is 2.
    public Cursor queryFiltered(String tableName, String[] columns,
                                String selection, Boolean care) {
        // Stays null when the query throws SQLException, so callers must check the result before
        // reading it.
        Cursor cursor = null;
        // care is unboxed here, so it must not be null. The filter is added only for TB_BPResult;
        // any other table gets selection unchanged even when care is true.
        if ((care) && (tableName.equals("TB_BPResult"))) {
            // The condition is joined with and, so selection must be non-empty here:
            // bpUsedUserid=3 becomes changeType <> 2  and bpUsedUserid=3. Because AND binds
            // tighter than OR in SQL, a selection with a top-level OR must be parenthesised by the
            // caller for the changeType test to cover all of it.
            selection = "changeType <> 2 " + " and " + selection;
        }
        try {
            cursor = bs.query(tableName, columns, selection, null, null, null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Runs UPDATE tableName SET setValue, appending where and whereClause when whereClause is not
     * null; a null whereClause updates every row. Example: ("TB_BP3L", "deviceMac='AA'",
     * "deviceIsUsed=1") runs UPDATE TB_BP3L SET deviceIsUsed=1 where deviceMac='AA';
     */
    public Boolean updateRecords(String tableName, String whereClause,
                                 String setValue) {
        Boolean res = false;
        String sql = "";
        Logger2.d(tag, "tableName:" + tableName);
        // setValue must not be null, since its length is read. An empty setValue leaves sql as the
        // empty string, which is still logged and passed to execSQL.
        if (setValue.length() > 0) {
            // Only null counts as no condition here, unlike deleteRecords, which also treats an
            // empty string that way; an empty whereClause still gets the where keyword appended.
            if (whereClause == null) {
                sql = "UPDATE " + tableName + " SET " + setValue;
            } else {
                sql = "UPDATE " + tableName + " SET " + setValue + " where "
                        + whereClause + ";";
            }
        }
        Logger2.d(tag, "sql = " + sql);
        try {
            // Any SQLException from execSQL, including a syntax error in the caller's fragments,
            // is reported as false.
            bs.execSQL(sql);
            res = true;
        } catch (SQLException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }
}
