/*
 * Reads blood pressure readings and related rows from the app's local SQLite tables and turns them
 * into records, counts, day groups, period averages and streak lengths. Most queries select one
 * user's rows with isDisplay = 1 and changeType != 2, usually newest bpMeasureDate first, and the
 * record-building ones copy each row column by column into a BpRecord. Time-of-day logic finds a
 * reading's day start by formatting its date, appending 00:00:00 and parsing it back, then divides
 * the offset into two- or three-hour periods, treating timestamps as seconds. The shared instance
 * keeps the application context, and computeContinueDays leaves its date range in fields that
 * getContinueStart and getContinueEnd read afterwards. loadRecordsInRange also parses JSON arrays
 * held in each record into care and chat entries, keeping only those from related sponsors.
 */
package app.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.database2.DatabaseManager;
import app.database2.IHealthDatabaseHelper;
import log.Logger2;
import app.model3.Am8Info;
import app.model3.BpRecord;
import app.model3.CareRecord;
import app.model3.ChatRecord;
import app.util2.AppUtils;

public class CloudBpLogic  {
   /**
    * Single shared instance, created by the first getInstance call and then reused for as long as
    * the class stays loaded.
    */
   private static  CloudBpLogic BPDataLogic=null;
    /**
     * Application context taken in the constructor; most query methods check it for null and
     * return an empty result or 0 when it is missing.
     */
    private Context context;
    /**
     * Supplies getRelatedUserIds, the id list loadRecordsInRange uses to keep care and chat
     * entries by sponsor.
     */
    private AppUtils gs;
    private boolean needGo = true;
    /**
     * Tag passed to Logger2 for this class's log lines.
     */
    private String tag = "BPDataLogic";
    /**
     * Empty containers made once in the constructor; their types match the three output parameters
     * of loadRecordsInRange, which clears and refills whatever collections it is handed.
     */
    public ArrayList<BpRecord> bpRecords;
    public HashMap<String, ArrayList<CareRecord>> careMap;
    public HashMap<String, ArrayList<ChatRecord>> chatMap;
    /**
     * Day-start bounds of the streak found by computeStreakDays; each call resets them to now and
     * 0 before narrowing them.
     */
    private long streakStartTs=0;
    private long streakEndTs=0;
    /**
     * Range found by computeContinueDays and returned by getContinueStart and getContinueEnd; both
     * hold 0 until the first call that gets past the null-context check.
     */
    private long continueStartTs,continueEndTs;

    private int count=0;
    private int index=0;
    private ArrayList<Integer> list=new ArrayList<Integer>();
    private int max_count=0;
    private int min_count=0;
    private int bplevel=0;

    public static  CloudBpLogic getInstance(Context context) {
        // The first call builds the instance from the given context; later calls return it and
        // ignore their argument, so a different context passed later has no effect.
        if( BPDataLogic==null ){
            BPDataLogic=new CloudBpLogic(context);
        }
        return BPDataLogic;
    }


    private CloudBpLogic(Context context) {
        // Keeping the application context rather than the caller's ties the long-lived instance to
        // the process instead of to one screen.
        this.context = context.getApplicationContext();
        gs  =AppUtils.getInstance(this.context);
        bpRecords = new ArrayList();
        careMap = new HashMap();
        chatMap = new HashMap();
         }


        /**
         * Load the article details
         */
    public Am8Info loadArticle(int loginID, int am8Id) {

        // Returned unchanged, with default fields, when the context is null or no row matches.
        Am8Info recommend = new Am8Info();

        if (context == null) {
            return recommend;
        }

          SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
        //Query based on user id sorted by article time from high to low
        String conditionStr = "am8UserId" + " = " + loginID + " and am8Id = " + am8Id;
        Logger2.debug(tag, "conditionStr:" + conditionStr);
        // The filter pins one user and one article id; rows come back newest am8Ts first.
        Cursor c = db.query("TB_AM8", null, conditionStr, null, null, null,
                "am8Ts" + " " + "desc");

        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "数据条数：" + c.getCount());
            c.moveToFirst();
            // Each pass replaces recommend with a new object, so if several rows match, the one
            // returned is the last row read, which under the descending order is the oldest.
            while (!c.isAfterLast()) {
                recommend = new Am8Info();
                recommend.setId(c.getInt(c.getColumnIndex("am8Id")));
                recommend.setUserId(c.getInt(c.getColumnIndex("am8UserId")));
                recommend.setTs(c.getLong(c.getColumnIndex("am8Ts")));
                recommend.setPicName(c.getString(c.getColumnIndex("am8PicName")));
                recommend.setTitle(c.getString(c.getColumnIndex("am8Title")));
                recommend.setContent(c.getString(c.getColumnIndex("am8Content")));
                recommend.setUrl(c.getString(c.getColumnIndex("am8Url")));
                recommend.setIsDisplay(c.getInt(c.getColumnIndex("am8IsDisplay")));

                c.moveToNext();
            }
        } else {
            Logger2.debug(tag, "没有取到符合条件的数据");
        }

        // The cursor is closed whether or not rows were found, including the empty case.
        if (c != null) {
            c.close();
        }

        return recommend;
    }

    /** Query according to bpDataID*/
    public BpRecord getBpRecordByDataId(String dataID) {
        // One object is filled in place for each matching row, so if several rows share the id the
        // last row's values win; with no match it is returned with default fields.
        BpRecord bpRecord = new BpRecord();

        if (context == null) {
            return bpRecord;
        }

        // Single quotes in the id are doubled so the value stays inside the quoted SQL literal;
        // String.valueOf turns a null id into the text null, which is then matched literally.
        Cursor c = DatabaseManager.getInstance(context).queryTable(
                "TB_BPResult", null,
                "bpDataID" + " = '" + String.valueOf(dataID).replace("'", "''") + "'");

        // The loop copies every column of the row, including the care and chat JSON text, so
        // callers get the complete stored record.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {

                bpRecord.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                bpRecord.setIHealthCloud(c.getString(c.getColumnIndex("iHealthCloud")));
                bpRecord.setSys(c.getFloat(c.getColumnIndex("sys")));
                bpRecord.setDia(c.getFloat(c.getColumnIndex("dia")));
                bpRecord.setPulse(c.getInt(c.getColumnIndex("pulse")));
                bpRecord.setBpLevel(c.getInt(c.getColumnIndex("bpLevel")));
                bpRecord.setIsIhb(c.getInt(c.getColumnIndex("isIHB")));
                bpRecord.setWavelet(c.getString(c.getColumnIndex("wavelet")));
                bpRecord.setMeasureType(c.getInt(c.getColumnIndex("measureType")));
                bpRecord.setBpMeasureDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                bpRecord.setBpNote(c.getString(c.getColumnIndex("bpNote")));
                bpRecord.setDeviceType(c.getString(c.getColumnIndex("deviceType")));
                bpRecord.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                bpRecord.setWho(c.getInt(c.getColumnIndex("wHO")));
                bpRecord.setChangeType(c.getInt(c.getColumnIndex("changeType")));
                bpRecord.setLastChangeTime(c.getLong(c
                        .getColumnIndex("lastChangeTime")));
                bpRecord.setBpDataId(c.getString(c.getColumnIndex("bpDataID")));
                bpRecord.setDataCreatTime(c.getLong(c.getColumnIndex("dataCreatTime")));
                bpRecord.setLat(c.getLong(c.getColumnIndex("lat")));
                bpRecord.setLon(c.getLong(c.getColumnIndex("lon")));
                bpRecord.setTimeZone(c.getLong(c.getColumnIndex("timeZone")));
                bpRecord.setBpMood(c.getInt(c.getColumnIndex("bpMood")));
                bpRecord.setTemp(c.getString(c.getColumnIndex("temp")));
                bpRecord.setWeather(c.getString(c.getColumnIndex("weather")));
                bpRecord.setHumidity(c.getString(c.getColumnIndex("humidity")));
                bpRecord.setVisibility(c.getString(c.getColumnIndex("visibility")));
                bpRecord.setBpActivity(c.getInt(c.getColumnIndex("bpActivity")));
                bpRecord.setBpUsedUserId(c.getInt(c.getColumnIndex("bpUsedUserid")));
                bpRecord.setNoteChangeTime(c.getLong(c
                        .getColumnIndex("NoteChangeTime")));
                bpRecord.setCareJson(c.getString(c.getColumnIndex("Care_Json")));
                bpRecord.setContentJson(c.getString(c.getColumnIndex("Content_Json")));
                bpRecord.setTakePill(c.getInt(c.getColumnIndex("takePill")));
                bpRecord.setPersonalized(c.getString(c.getColumnIndex("personalized")));
                bpRecord.setIsDisplay(c.getInt(c.getColumnIndex("isDisplay")));

                c.moveToNext();
            }

        }
        if (c != null) {
            c.close();
        }
        return bpRecord;
    }

    /**
     * Statistics per two hours the number of blood pressure levels of different six (high, high, medium and high, the norm is high, low, abnormal low)
     * 统计每2小时各种血压等级的个数
     */
    public Map<Integer, int[]> countLevelsByHour(ArrayList<BpRecord> bpData) {
        // Twelve two-hour slots by six level columns. Columns run from the highest level down:
        // column 0 counts level 6, columns 1 to 4 count levels 5 to 2, and column 5 counts both 0
        // and 1.
        int[][] count = new int[12][6];

        // The TreeMap keeps slot keys ascending from 0 to 11 for callers that iterate it.
        Map<Integer, int[]> map = new TreeMap<Integer, int[]>();

        int m = 0;
        map.clear();

        // With no records the map comes back with no slots at all rather than twelve zero rows; a
        // null list would throw here.
        if (bpData.size() == 0) {
            return map;
        }

        // Each slot is pre-filled with its own row of the count array. The map holds those same
        // array objects, so the increments below show through and every slot appears, with zeros
        // where no reading fell.
        for (int i = 0; i < 12; i++) {
            map.put(i, count[i]);
        }

        for (int i = 0; i < bpData.size(); i++) {

            BpRecord data = bpData.get(i);

            // Seconds between the reading and its day start, divided by 7200. Example: a reading
            // at 09:30 is 34200 seconds in, 34200 / 7200 = 4, so it lands in slot 4, which covers
            // 08:00 to 10:00.
            int date = (int) (data.getBpMeasureDate() - AppUtils
                    .dateTimeStrToSeconds(AppUtils.formatIsoDate(data
                            .getBpMeasureDate()) + " 00:00:00")) / (3600 * 2);
            // Cases 0 to 11 copy the slot number into m. A value outside that range matches no
            // case, so m keeps the slot of the previous record, or 0 for the first record.
            switch (date) {
                case 0:
                    m = 0;
                    break;
                case 1:

                    m = 1;
                    break;
                case 2:

                    m = 2;
                    break;
                case 3:

                    m = 3;
                    break;
                case 4:

                    m = 4;
                    break;
                case 5:

                    m = 5;
                    break;
                case 6:

                    m = 6;
                    break;
                case 7:

                    m = 7;
                    break;
                case 8:

                    m = 8;
                    break;
                case 9:

                    m = 9;
                    break;
                case 10:

                    m = 10;
                    break;
                case 11:

                    m = 11;

                    break;

            }
            Logger2.debug(tag, "m " + m);

            Logger2.debug(tag, "bpData.get(i).getBpLevel() "
                    + data.getBpLevel());

            // Levels outside 0 to 6 match no case and are not counted anywhere. Example: a level 6
            // reading at 09:30 adds one to count[4][0], and a level 1 reading at the same time
            // adds one to count[4][5].
            switch (data.getBpLevel()) {
                case 0:
                    count[m][5]++;
                    break;
                case 1:
                    count[m][5]++;
                    break;
                case 2:
                    count[m][4]++;
                    break;
                case 3:
                    count[m][3]++;
                    break;

                case 4:
                    count[m][2]++;
                    break;
                case 5:
                    count[m][1]++;
                    break;
                case 6:
                    count[m][0]++;
                    break;
            }

            // Puts back the same array already stored under m; the increment above has already
            // changed it in place.
            map.put(m, count[m]);

        }

        return map;
    }

    /**
     * Search with user ID and time range
     */
    public ArrayList<BpRecord> getRecordsInPeriod(int loginID, int type, int timeType) {
        // This local list shadows the bpRecords field, so the field is left as it was.
        ArrayList<BpRecord> bpRecords = new ArrayList();
        if (context == null) {
            return bpRecords;
        }
        long measureTS = 0;

        Logger2.debug(tag,
                "当前时间 " + AppUtils.nowSeconds());


        // Types 1 to 4 go back 6, 13, 29 or 89 days from today's start, so the window spans 7, 14,
        // 30 or 90 calendar days including today. Example: with today's start at M, type 1 gives M
        // - 518400. Any other type uses the current second, which keeps only readings stamped at
        // or after now.
        switch (type) {
            case 1:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (6 * 24 * 3600);
                break;
            case 2:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (13 * 24 * 3600);
                break;
            case 3:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (29 * 24 * 3600);
                break;
            case 4:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (89 * 24 * 3600);
                break;
            default:
                measureTS = AppUtils.nowSeconds();
                break;
        }

    
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
       
        // The lower bound is inclusive and there is no upper bound, so readings stamped later than
        // now are returned as well.
        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1"

                + " and changeType != 2"

                + " and bpMeasureDate" + " >= " + measureTS;

        Logger2.debug(tag, "conditionStr " + conditionStr);
        // Newest first, so the returned list stays in descending measurement order after the
        // time-of-day filter below.
        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

      
        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "有数据");
         
            c.moveToFirst();
            while (!c.isAfterLast()) {

              
               BpRecord data_TB_BPMeasureResult =new BpRecord();

                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c.getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c.getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c.getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c.getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c.getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c.getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c.getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c.getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c.getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c.getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c.getColumnIndex("deviceType")));
                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c.getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c.getColumnIndex("changeType")));
                data_TB_BPMeasureResult.setLastChangeTime(c.getLong(c.getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult.setBpDataId(c.getString(c.getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult.setDataCreatTime(c.getLong(c.getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c.getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c.getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c.getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c.getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c.getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c.getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c.getColumnIndex("humidity")));
                data_TB_BPMeasureResult.setVisibility(c.getString(c.getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c.getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c.getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult.setNoteChangeTime(c.getLong(c.getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c.getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c.getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c.getColumnIndex("takePill")));
                data_TB_BPMeasureResult.setPersonalized(c.getString(c.getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c.getColumnIndex("isDisplay")));

                // Start of the reading's own calendar day; dayBefore minus this value is the
                // reading's time of day in seconds, which the cases below compare against hour
                // marks.
                long dayBoundStartTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(c.getLong(c.getColumnIndex("bpMeasureDate"))) + " 00:00:00");

                long dayBefore = c.getLong(c
                        .getColumnIndex("bpMeasureDate"));

                // Time of day is filtered here in Java, after the query. Any timeType other than
                // 0, 1 or 2 adds nothing, so the method then returns an empty list.
                switch (timeType) {
                    //All-day time (no filtering)
                    case 0:

                        bpRecords.add(data_TB_BPMeasureResult);

                        break;
                    //Early morning (6,10)
                    case 1:
                        // Both ends are strict: a reading at exactly 06:00:00 (21600 seconds in)
                        // or 10:00:00 (36000) is left out, while one at 07:15 (26100) is kept.
                        if ((dayBefore - dayBoundStartTS) > 6 * 3600
                                && (dayBefore - dayBoundStartTS) < 10 * 3600) {
                            bpRecords.add(data_TB_BPMeasureResult);
                        }
                        break;
                    //Evening (18,22)
                    case 2:
                        // Same strict test against 64800 and 79200 seconds: readings at exactly
                        // 18:00:00 and 22:00:00 are excluded, and one at 20:30 (73800) is kept.
                        if ((dayBefore - dayBoundStartTS) > 18 * 3600
                                && (dayBefore - dayBoundStartTS) < 22 * 3600) {
                            bpRecords.add(data_TB_BPMeasureResult);
                        }
                        break;
                    default:

                        break;
                }


                c.moveToNext();
            }
        }

        if (c != null) {
            c.close();
        }

        return bpRecords;
    }

    /**Query grouped by day*/
    public Map<String, ArrayList<BpRecord>> getRecordsGroupedByDay(int loginID, long beginTS) {
        // Keys are the date strings from formatChineseDate; the TreeMap orders them by string
        // comparison, and each day's list stays newest first because rows arrive in descending
        // bpMeasureDate.
        Map<String, ArrayList<BpRecord>> map = new TreeMap<String, ArrayList<BpRecord>>();

        map.clear();

        // A null context gives an empty map, the same as a user with no rows.
        if (context == null) {
            return map;
        }
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
           String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1"
                + " and changeType != 2";

        // A beginTS of 0 means no lower bound; any other value is a strict bound, so a reading
        // stamped exactly at beginTS is left out.
        if (beginTS != 0) {
            conditionStr += (" and bpMeasureDate" + " > " + beginTS);
        }

        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

        if (c != null && c.getCount() > 0) {
          
            c.moveToFirst();
            while (!c.isAfterLast()) {

      
                BpRecord data_TB_BPMeasureResult =new BpRecord();

                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c.getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c.getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c.getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c.getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c.getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c.getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c.getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c.getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c.getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c.getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c.getColumnIndex("deviceType")));
                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c.getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c.getColumnIndex("changeType")));
                data_TB_BPMeasureResult.setLastChangeTime(c.getLong(c.getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult.setBpDataId(c.getString(c.getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult.setDataCreatTime(c.getLong(c.getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c.getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c.getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c.getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c.getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c.getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c.getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c.getColumnIndex("humidity")));
                data_TB_BPMeasureResult.setVisibility(c.getString(c.getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c.getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c.getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult.setNoteChangeTime(c.getLong(c.getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c.getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c.getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c.getColumnIndex("takePill")));
                data_TB_BPMeasureResult.setPersonalized(c.getString(c.getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c.getColumnIndex("isDisplay")));

        
                // Readings whose timestamps format to the same date string share one list, so the
                // grouping follows exactly how formatChineseDate renders the day.
                String dateId = AppUtils.formatChineseDate(data_TB_BPMeasureResult.getBpMeasureDate());

             
                if (map.containsKey(dateId)) {
                    map.get(dateId).add(data_TB_BPMeasureResult);
                } else {
                    ArrayList<BpRecord> bpDataList = new ArrayList();
                    bpDataList.add(data_TB_BPMeasureResult);
                    map.put(dateId, bpDataList);
                }

                c.moveToNext();
            }
        }

        if (c != null) {
            c.close();
        }

        return  map;
    }

    //Query the number of records of the user
    public int countRecords(int loginID) {
        // The result is the cursor's row count; the descending order does not change it, and a
        // null cursor gives 0.
        int count = 0;

        if (context == null) {
            return 0;
        }

        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);

        String conditionStr = "bpUsedUserid" + " = " + loginID + " and isDisplay = 1" + " and changeType != 2";

        Cursor c = db.query("TB_BPResult", null, conditionStr, null, null, null,
                "bpMeasureDate" + " " + "desc");

        if (c != null && c.getCount() > 0) {
            count = c.getCount();
        }

        if (c != null) {
            c.close();
        }

        return count;
    }

    // 高血压(1-3级及重度)、正常高值、正常(含理想)的测量次数
    public int getHighCount(int loginID) {
        // The three counts split levels 0 to 6 into 0 to 4, 5, and 6, so a visible record with a
        // level in that range is counted by exactly one of them; levels outside it are counted by
        // none.
        return countLevelRecords(loginID, 0, 4);
    }

    public int getPreHighCount(int loginID) {
        return countLevelRecords(loginID, 5, 5);
    }

    public int getNormalCount(int loginID) {
        return countLevelRecords(loginID, 6, 6);
    }

    private int countLevelRecords(int loginID, int minLevel, int maxLevel) {
        // Counts rows with bpLevel in the inclusive range from minLevel to maxLevel, for example 0
        // to 4 for getHighCount. The user id and bounds go in as bound arguments, and with no
        // order clause the row order is whatever SQLite returns, which the count ignores.
        if (context == null) {
            return 0;
        }
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
        Cursor c = db.query("TB_BPResult", null,
                "bpUsedUserid = ? and isDisplay = 1 and changeType != 2 and bpLevel >= ? and bpLevel <= ?",
                new String[]{String.valueOf(loginID), String.valueOf(minLevel), String.valueOf(maxLevel)},
                null, null, null);
        // A null cursor counts as zero.
        int count = c != null ? c.getCount() : 0;
        if (c != null) {
            c.close();
        }
        return count;
    }

    //Query the number of measurements of the user today
    public int countTodayRecords(int loginID) {
        int count = 0;
        if (context == null) {
            return 0;
        }
        // Today's date string; each row's timestamp is formatted the same way and compared as
        // text, so a reading counts when it falls on the same formatted date as now.
        String day = AppUtils.formatChineseDate(AppUtils
                .nowSeconds());
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
       
        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1" + " and changeType != 2";
        // All visible rows of the user are read, not only today's, because the date test happens
        // per row in Java.
        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String now = AppUtils.formatChineseDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                if (day.equals(now)) {
                    count++;
                }
                c.moveToNext();
            }
        }

        if (c != null) {
            c.close();
        }
        return count;
    }

    /**
     * Load record details and BP data and CHAT data and CARE data between two timestamps
     */
    public void loadRecordsInRange(int iListID, long beginTS, long endTS,
                                          ArrayList<BpRecord> bpDataList, HashMap<String, ArrayList<CareRecord>> careDataMap, HashMap<String, ArrayList<ChatRecord>> chatDataMap) {

        // With a null context the output collections are left untouched; otherwise all three are
        // cleared below, so whatever they held before is lost.
        if (context == null) {
            return;
        }
    
        // Ids of related users; care and chat entries whose SponsorID is not in this list are
        // dropped below.
        List<Integer> autherized = gs.getRelatedUserIds();

        bpDataList.clear();
        careDataMap.clear();
        chatDataMap.clear();

        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);

        // Both time bounds are inclusive, so readings stamped exactly at beginTS or endTS are
        // loaded.
        String conditionStr = "bpUsedUserid" + " = " + iListID
                + " and (" + "bpMeasureDate" + " <= " + endTS
                + " and " + "bpMeasureDate" + " >= " + beginTS
                + " ) "
                + " and isDisplay = 1"
                + " and changeType != 2";

        Logger2.debug(tag, "conditionStr:" + conditionStr);

        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

  
        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "数据条数：" + c.getCount());
    
            c.moveToFirst();
            while (!c.isAfterLast()) {

                BpRecord data_TB_BPMeasureResult =new BpRecord();

               
                // Rows with changeType 2 are skipped; the cursor is advanced before continue,
                // otherwise the loop would stay on the same row forever.
                if (c.getInt(c.getColumnIndex("changeType")) == 2) {
                    Logger2.debug(
                            tag,
                            "bpid = "
                                    + c.getString(c.getColumnIndex("bpDataID"))
                                    + "changeType = "
                                    + c.getInt(c.getColumnIndex("changeType")));
                    c.moveToNext();
                    continue;
                }

                Logger2.debug(tag, "数据时间："
                        + c.getLong(c.getColumnIndex("bpMeasureDate")));

                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c.getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c.getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c.getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c.getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c.getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c.getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c.getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c.getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c.getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c.getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c.getColumnIndex("deviceType")));
                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c.getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c.getColumnIndex("changeType")));
                data_TB_BPMeasureResult.setLastChangeTime(c.getLong(c.getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult.setBpDataId(c.getString(c.getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult.setDataCreatTime(c.getLong(c.getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c.getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c.getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c.getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c.getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c.getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c.getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c.getColumnIndex("humidity")));
                data_TB_BPMeasureResult.setVisibility(c.getString(c.getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c.getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c.getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult.setNoteChangeTime(c.getLong(c.getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c.getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c.getColumnIndex("Content_Json")));
                Logger2.debug("LODING",
                        "------>" + data_TB_BPMeasureResult.getBpDataId() + "来自数据库的Care_Json = "
                                + data_TB_BPMeasureResult.getCareJson());
                data_TB_BPMeasureResult.setTakePill(c.getInt(c.getColumnIndex("takePill")));
                data_TB_BPMeasureResult.setPersonalized(c.getString(c.getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c.getColumnIndex("isDisplay")));
                // The record is added before its JSON is parsed, so it appears in the list even
                // when its care or chat text fails to parse.
                bpDataList.add(data_TB_BPMeasureResult);


                // Care text that is null, the word null, empty, or an empty array gets no map
                // entry, so the care map has keys only for records with care data to parse.
                if (data_TB_BPMeasureResult.getCareJson() == null
                        || data_TB_BPMeasureResult.getCareJson().equals("null")
                        || data_TB_BPMeasureResult.getCareJson().length() <= 0
                        || data_TB_BPMeasureResult.getCareJson().equals("[]")) {
                    
                } else {
                    // Filled entry by entry; on a parse failure it keeps what was added before the
                    // failure and is still stored in the map.
                    ArrayList<CareRecord> careDataList = new ArrayList();
                    try {
                        Logger2.debug(
                                tag,
                                "data_TB_BPMeasureResult.getCare_Json() = "
                                        + data_TB_BPMeasureResult
                                        .getCareJson());

                        // nextValue returns the first JSON value in the text; the cast expects an
                        // array, and only JSONException is caught below, so the stored text must
                        // hold an array.
                        Object json = new JSONTokener(
                                data_TB_BPMeasureResult.getCareJson())
                                .nextValue();

                        JSONArray MyJson = (JSONArray) json;
                        int len = MyJson.length();

                        Logger2.error(tag, "返回 care_Json解析前 长度 = " + len);

                        // Each element must be an object with PhoneDataID, UserId, SponsorID, TS
                        // and MeasureTS; getString, getInt and getLong throw JSONException on a
                        // missing key, which ends parsing for this record.
                        for (int k = 0; k < len; k++) {


                            JSONObject explrObject = null;
                            explrObject = MyJson.getJSONObject(k);
                            String pdid = explrObject.getString("PhoneDataID");
                            int userid = explrObject.getInt("UserId");
                            int sponsorid = explrObject.getInt("SponsorID");
                            long ts = explrObject.getLong("TS");
                            long measurets = explrObject.getLong("MeasureTS");

                          
                            CareRecord data_TB_NEWCARE = new CareRecord();
                            data_TB_NEWCARE.setPhoneDataId(pdid);
                            data_TB_NEWCARE.setUserId(userid);
                            data_TB_NEWCARE.setSponsorId(sponsorid);
                            data_TB_NEWCARE.setTs(ts);
                            // The entry's measure time comes from the record's bpMeasureDate, not
                            // from the MeasureTS field read above, which is only logged, so every
                            // entry of a record carries that record's time.
                            data_TB_NEWCARE.setMeasureTs(data_TB_BPMeasureResult.getBpMeasureDate());
                            Logger2.debug(tag, "赋值care时 measureTS = " + measurets
                                    + " , bpts = " + data_TB_BPMeasureResult.getBpMeasureDate());
                            
                            // Kept only when the sponsor is a related user; a record whose entries
                            // are all filtered out still gets an empty list in the map.
                            if (autherized.contains(sponsorid)) {
                                careDataList.add(data_TB_NEWCARE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger2.debug(tag, "转换前的 care_Json = "
                            + data_TB_BPMeasureResult.getCareJson());
                    Logger2.debug(tag,
                            "转换后的 careList = " + careDataList.size());
                    // Keyed by bpDataID, so if two loaded records share an id, the later one's
                    // list replaces the earlier.
                    careDataMap.put(data_TB_BPMeasureResult.getBpDataId(), careDataList);
                }

                // Unlike care text, an empty array here passes the test, is parsed, and ends up as
                // an empty list in the chat map.
                if (data_TB_BPMeasureResult.getContentJson() == null
                        || data_TB_BPMeasureResult.getContentJson().equals("null")
                        || data_TB_BPMeasureResult.getContentJson().length() <= 0) {
                    
                } else {
                    
                    Logger2.debug(tag, "来自数据库的Content_Json() = "
                            + data_TB_BPMeasureResult.getContentJson());
                

                    ArrayList<ChatRecord> chatDataList = new ArrayList();
                    try {
                        Object json = new JSONTokener(
                                data_TB_BPMeasureResult.getContentJson())
                                .nextValue();

                        JSONArray MyJson = (JSONArray) json;
                        int len = MyJson.length();

                        Logger2.error(tag, "返回 Content_Json解析前 长度 = " + len);

                        for (int k = 0; k < len; k++) {

                            JSONObject explrObject = null;
                            explrObject = MyJson.getJSONObject(k);
                            String pdid = explrObject.getString("PhoneDataID");
                            int userid = explrObject.getInt("UserId");
                            int sponsorid = explrObject.getInt("SponsorID");
                            // Chat entries also need ReceiverID and Content; a missing key ends
                            // parsing for this record in the same way as for care.
                            int receiver = explrObject.getInt("ReceiverID");
                            String content = explrObject.getString("Content");
                         
                            long ts = explrObject.getLong("TS");
                            long measurets = explrObject.getLong("MeasureTS");

                            ChatRecord data_TB_NEWCHAT = new ChatRecord();
                            data_TB_NEWCHAT.setPhoneDataId(pdid);
                            data_TB_NEWCHAT.setUserId(userid);
                            data_TB_NEWCHAT.setSponsorId(sponsorid);
                            data_TB_NEWCHAT.setReceiverId(receiver);
                            data_TB_NEWCHAT.setContent(content);

                            Logger2.debug(tag, "在解析cHAT_Json时赋值content = "
                                    + content);
                            data_TB_NEWCHAT.setTs(ts);
                            data_TB_NEWCHAT.setMeasureTs(data_TB_BPMeasureResult
                                    .getBpMeasureDate());
                            
                            Logger2.debug(tag, "赋值chat时 measureTS = " + measurets
                                    + " , bpts = "
                                    + data_TB_BPMeasureResult.getBpMeasureDate());
                            // Same sponsor filter as for care entries.
                            if (autherized.contains(sponsorid)) {
                                chatDataList.add(data_TB_NEWCHAT);
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.error(tag, "Json异常 e = " + e);
                        e.printStackTrace();
                    }

                    Logger2.debug(tag, "转换前的 chat_Json = "
                            + data_TB_BPMeasureResult.getContentJson());
                    Logger2.debug(tag,
                            "转换后的 chatList = " + chatDataList.size());
                    // Stored under the same bpDataID key as the care list, so callers can look up
                    // both by a record's id.
                    chatDataMap.put(data_TB_BPMeasureResult.getBpDataId(), chatDataList);
                }

                c.moveToNext();
            }
            Logger2.debug(tag, "取BP数据 bpDataList.size = " + bpDataList.size());
            c.close();
        } else {
            Logger2.debug(tag, "没有取到符合条件的BP数据");
        }

        if (c != null) {
            c.close();
        }
    }

    /** Get update time*/
    public long getDynamicUpdateTs(int loginID) {
        // Returns 0 when the user has no row; with several rows only the first one read is used.
        long updateTs = 0;
        String conditionStr = "NewdynamicTS_UserId" + " = " + loginID;
        Cursor c = DatabaseManager.getInstance(context).queryTable(
                "TB_NEWDYNAMIC_TS", null, conditionStr);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            updateTs = c.getLong(c
                    .getColumnIndex("NewdynamicTS_TS"));
        }
        if (c != null) {
            c.close();
        }

        Logger2.info(tag, "BP 数据的更新时间 " + updateTs);
        return updateTs;
    }



    /**
     * Get the date of the daily blood pressure average
     */
    public Map<Integer, BpRecord> getDailyAverages(int userId,int type,int timetype) {
        // Number of day slots: types 1 to 4 give 7, 14, 30 or 90, and anything else gives 7.
        int count = 7;
        long measureTS = 0;

        Logger2.debug(tag,
                "当前时间 " + AppUtils.nowSeconds());

        /**
         * Collate BP data
         * Type the number of days traced back (one week (1) is 6 days, two weeks (2) to 13 days, one month (3) to 29 days, three months (4) to 89 days)
         
         *
         */

        Map<Integer, BpRecord> map = new TreeMap<Integer, BpRecord>();

        map.clear();

        if (context == null) {
            return map;
        }

        switch (type) {
            case 1:
                count = 7;
                break;
            case 2:
                count = 14;
                break;
            case 3:
                count = 30;
                break;
            case 4:
                count = 90;
                break;
            default:
                count = 7;
                break;
        }
        // Every slot starts as a fresh record, so days with no reading still appear; the averaging
        // below treats a stored sys or dia that truncates to 0 as an unused slot.
        for (int i = 0; i < count; i++) {
            map.put(i, new BpRecord());
        }


        // Same windows as getRecordsInPeriod. The lower bound is the start of the day count - 1
        // days ago, which keeps every row's day offset below count, so map.get finds a slot. With
        // the default type the bound is now while count stays 7.
        switch (type) {
            case 1:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (6 * 24 * 3600);
                break;
            case 2:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (13 * 24 * 3600);
                break;
            case 3:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (29 * 24 * 3600);
                break;
            case 4:
                measureTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(AppUtils.nowSeconds())
                                + " 00:00:00")
                        - (89 * 24 * 3600);
                break;
            default:
                measureTS = AppUtils.nowSeconds();
                break;
        }




       
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);

     
        String conditionStr = "bpUsedUserid" + " = " + userId
                + " and isDisplay = 1"

                + " and changeType != 2"
                + " and bpMeasureDate" + " >= " + measureTS;

        Logger2.debug(tag, "conditionStr " + conditionStr);
        // Rows arrive newest first, and that order decides how the running averages below weigh
        // each reading.
        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

    
        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "有数据");
    
            c.moveToFirst();
            while (!c.isAfterLast()) {
         
                BpRecord data_TB_BPMeasureResult = new BpRecord();

                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult
                        .setIHealthCloud(c.getString(c
                                .getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c
                        .getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c
                        .getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c
                        .getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c
                        .getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c
                        .getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c
                        .getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c
                        .getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c
                        .getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c
                        .getColumnIndex("deviceType")));
                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c
                        .getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c
                        .getColumnIndex("changeType")));
                data_TB_BPMeasureResult
                        .setLastChangeTime(c.getLong(c
                                .getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult
                        .setBpDataId(c.getString(c
                                .getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult
                        .setDataCreatTime(c.getLong(c
                                .getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c
                        .getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c
                        .getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c
                        .getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c
                        .getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c
                        .getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c
                        .getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c
                        .getColumnIndex("humidity")));
                data_TB_BPMeasureResult
                        .setVisibility(c.getString(c
                                .getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c
                        .getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c
                        .getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult
                        .setNoteChangeTime(c.getLong(c
                                .getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c
                        .getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c
                        .getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c
                        .getColumnIndex("takePill")));
                data_TB_BPMeasureResult
                        .setPersonalized(c.getString(c
                                .getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c
                        .getColumnIndex("isDisplay")));


                long dayBoundStartTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(c.getLong(c.getColumnIndex("bpMeasureDate"))) + " 00:00:00");

                long dayBefore = c.getLong(c
                        .getColumnIndex("bpMeasureDate"));


                // Days back from today: (now - start of the reading's day) / 86400. Example: at
                // 15:00, a reading from yesterday gives 86400 + 54000 = 140400 seconds, / 86400 =
                // 1; any reading from today gives 0.
                int dayKey = (int) (AppUtils.nowSeconds() - dayBoundStartTS);
         
                Logger2.info(tag, "count " + dayKey);
                dayKey = (dayKey / (3600 * 24));
                Logger2.info(tag, "count " + dayKey);


             
                // Only a negative offset is skipped; integer division truncates toward zero, so a
                // day start less than 86400 seconds after now still yields 0.
                if(dayKey >=0) {

                    // A timetype other than 0, 1 or 2 matches no case, so every slot stays empty.
                    switch (timetype) {
                        //All-day time (no filtering)
                        case 0:

                            // Pairwise running average: the first value in a slot is stored as is,
                            // and each later one is averaged with the stored value, so each later
                            // reading counts for half. Example: readings of 120, 130 and 140
                            // processed in that order leave 120, then 125, then 132.5.
                            int storedSys = (int) map.get(dayKey).getSys();
                            if (storedSys == 0) {
                                map.get(dayKey).setSys(data_TB_BPMeasureResult.getSys());
                            } else {
                                map.get(dayKey).setSys((map.get(dayKey).getSys() + data_TB_BPMeasureResult.getSys()) / 2);
                            }

                            int storedDia = (int) map.get(dayKey).getDia();
                            if (storedDia == 0) {
                                map.get(dayKey).setDia(data_TB_BPMeasureResult.getDia());
                            } else {
                                map.get(dayKey).setDia((map.get(dayKey).getDia() + data_TB_BPMeasureResult.getDia()) / 2);
                            }

                            // Overwritten with each reading added, so the slot keeps the time of
                            // the last one processed, which under descending order is the earliest
                            // reading of that day.
                            map.get(dayKey).setBpMeasureDate(data_TB_BPMeasureResult.getBpMeasureDate());
                            break;
                        //Early morning (6,10)
                        case 1:
                            // Strict bounds as in getRecordsInPeriod: only readings strictly
                            // between 06:00 and 10:00 of their day feed the averages.
                            if ((dayBefore - dayBoundStartTS) > 6 * 3600
                                    && (dayBefore - dayBoundStartTS) < 10 * 3600) {

                                storedSys = (int) map.get(dayKey).getSys();
                                if (storedSys == 0) {
                                    map.get(dayKey).setSys(data_TB_BPMeasureResult.getSys());
                                } else {
                                    map.get(dayKey).setSys((map.get(dayKey).getSys() + data_TB_BPMeasureResult.getSys()) / 2);
                                }

                                storedDia = (int) map.get(dayKey).getDia();
                                if (storedDia == 0) {
                                    map.get(dayKey).setDia(data_TB_BPMeasureResult.getDia());
                                } else {
                                    map.get(dayKey).setDia((map.get(dayKey).getDia() + data_TB_BPMeasureResult.getDia()) / 2);
                                }

                                map.get(dayKey).setBpMeasureDate(data_TB_BPMeasureResult.getBpMeasureDate());
                            }
                            break;
                        //Evening (18,22)
                        case 2:
                            // Only readings strictly between 18:00 and 22:00 of their day feed the
                            // averages.
                            if ((dayBefore - dayBoundStartTS) > 18 * 3600
                                    && (dayBefore - dayBoundStartTS) < 22 * 3600) {

                                storedSys = (int) map.get(dayKey).getSys();
                                if (storedSys == 0) {
                                    map.get(dayKey).setSys(data_TB_BPMeasureResult.getSys());
                                } else {
                                    map.get(dayKey).setSys((map.get(dayKey).getSys() + data_TB_BPMeasureResult.getSys()) / 2);
                                }

                                storedDia = (int) map.get(dayKey).getDia();
                                if (storedDia == 0) {
                                    map.get(dayKey).setDia(data_TB_BPMeasureResult.getDia());
                                } else {
                                    map.get(dayKey).setDia((map.get(dayKey).getDia() + data_TB_BPMeasureResult.getDia()) / 2);
                                }

                                map.get(dayKey).setBpMeasureDate(data_TB_BPMeasureResult.getBpMeasureDate());
                            }
                            break;
                    }
                }
                c.moveToNext();

            }
        }
        if (c != null) {
            c.close();
        }
        return map;
    }



    /**
     * Count the days since beginTS on which every period from the 2nd to the 7th has a measurement
     */
    public int countFullMeasureDays(int loginID, long beginTS) {
        Logger2.debug(tag, "getFullMeasureDays " + loginID + " " + beginTS);
        int count = 0;

        // Uses the grouped query, so beginTS is a strict lower bound, 0 means all records, and a
        // day here is one formatted date string.
        Map<String, ArrayList<BpRecord>> data = getRecordsGroupedByDay(loginID, beginTS);

        /**
         * 降序排列
         */
        List<Map.Entry<String, ArrayList<BpRecord>>> list = new ArrayList<>(
                data.entrySet());
        // Sorted by date key, descending; the count below does not depend on this order.
        Collections.sort(list,
                new Comparator<Map.Entry<String, ArrayList<BpRecord>>>() {
                    @Override
                    public int compare(
                            Map.Entry<String, ArrayList<BpRecord>> firstMapEntry,
                            Map.Entry<String, ArrayList<BpRecord>> secondMapEntry) {
                        return secondMapEntry.getKey().compareTo(
                                firstMapEntry.getKey());
                    }
                });

        for (Map.Entry<String, ArrayList<BpRecord>> item : list) {

            // A day counts when its readings cover all six three-hour periods from 06:00 to 24:00.
            if (isFullDay(item.getValue())) {
                count += 1;
            }
        }

        Logger2.debug(tag, "count " + count);
        return count;
    }

    /**
     * Calculate the maximum number of consecutive days after a certain date
     */
    public int getMaxContinuousDays(int loginID, long beginTS) {

        // 0 when the context is null or there are no rows; otherwise at least 1.
        int maxCount = 0;

        if (context == null) {
            return 0;
        }

        Logger2.debug(tag, "报名时间" + AppUtils.formatDateTime(beginTS));

        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);

        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1"
                + " and changeType != 2";

        // Strict lower bound, skipped when beginTS is 0.
        if (beginTS != 0) {
            conditionStr += (" and bpMeasureDate" + " > " + beginTS);
        }

        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

        // Distinct day starts, in descending order.
        ArrayList<Long> list = new ArrayList<Long>();

        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            while (!c.isAfterLast()) {


                BpRecord data_TB_BPMeasureResult =new BpRecord();
          
                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c.getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c.getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c.getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c.getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c.getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c.getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c.getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c.getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c.getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c.getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c.getColumnIndex("deviceType")));
                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c.getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c.getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c.getColumnIndex("changeType")));
                data_TB_BPMeasureResult.setLastChangeTime(c.getLong(c.getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult.setBpDataId(c.getString(c.getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult.setDataCreatTime(c.getLong(c.getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c.getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c.getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c.getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c.getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c.getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c.getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c.getColumnIndex("humidity")));
                data_TB_BPMeasureResult.setVisibility(c.getString(c.getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c.getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c.getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult.setNoteChangeTime(c.getLong(c.getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c.getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c.getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c.getColumnIndex("takePill")));
                data_TB_BPMeasureResult.setPersonalized(c.getString(c.getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c.getColumnIndex("isDisplay")));


                // Each reading is reduced to its day start, so several readings on one day
                // collapse into one entry; because rows arrive newest first, the list stays in
                // descending order.
                Long measureTS = AppUtils.dateTimeStrToSeconds(AppUtils
                        .formatIsoDate(data_TB_BPMeasureResult.getBpMeasureDate())
                        + " 00:00:00");





                Logger2.debug(tag, "" + measureTS);
                // list.contains keeps the days distinct, so a second reading on a day already
                // listed adds nothing.
                if ( list.contains(measureTS)==false)
                {

                    Logger2.debug(tag, "添加纪录");

                    Logger2.debug(tag, AppUtils.formatDateTime(measureTS));
                    list.add(measureTS);
                }else{
                    Logger2.debug(tag, "纪录已存在");
                }

                c.moveToNext();

            }
        }

        if (c != null) {
            c.close();
        }

        if(list.size() > 0) {

            Logger2.debug(tag, "有测" + list.size() + "条");
            // A single distinct day gives a run of 1.
            int count_temp = 1;
            maxCount = 1;

            for (int i = 1; i < list.size(); i++) {

                // Neighbouring distinct days at most 86400 seconds apart extend the run; a larger
                // gap restarts it at 1. Example: days D, D-1, D-2 and D-5 give runs of 3 and 1, so
                // the result is 3.
                if (list.get(i - 1).longValue() - list.get(i).longValue() <= 3600 * 24) {
                    count_temp++;
                    Logger2.debug(tag, "tempCount " + count_temp);
                    if (maxCount < count_temp) {
                        maxCount = count_temp;
                    }
                } else {
                    count_temp = 1;
                }

            }
        }

        Logger2.debug(tag, "maxCount " + maxCount);

        return maxCount;
    }

    /**
     * Calculate the starting day of continuous measurement
     */
    public int computeContinueDays(int loginID) {
        int streakDays = 0;
        if (context == null) {
            return 0;
        }

        // Reset on each call that passes the null-context check. If the user has no rows at all,
        // the method returns 0 with the start at now and the end at 0.
        continueStartTs = AppUtils.nowSeconds();

        continueEndTs = 0;

        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1" + " and changeType != 2";

        // No lower bound: the user's whole visible history is scanned.
        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

        ArrayList<Long> list = new ArrayList<Long>();
        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            while (!c.isAfterLast()) {

                BpRecord data_TB_BPMeasureResult =new BpRecord();

                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c
                        .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c
                        .getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c
                        .getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c
                        .getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c
                        .getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c
                        .getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c
                        .getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c
                        .getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c
                        .getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c
                        .getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c
                        .getColumnIndex("deviceType")));
                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c
                        .getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c
                        .getColumnIndex("changeType")));
                data_TB_BPMeasureResult
                        .setLastChangeTime(c.getLong(c
                                .getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult
                        .setBpDataId(c.getString(c
                                .getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult
                        .setDataCreatTime(c.getLong(c
                                .getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c
                        .getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c
                        .getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c
                        .getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c
                        .getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c
                        .getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c
                        .getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c
                        .getColumnIndex("humidity")));
                data_TB_BPMeasureResult
                        .setVisibility(c.getString(c
                                .getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c
                        .getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c
                        .getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult
                        .setNoteChangeTime(c.getLong(c
                                .getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c
                        .getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c
                        .getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c
                        .getColumnIndex("takePill")));
                data_TB_BPMeasureResult
                        .setPersonalized(c.getString(c
                                .getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c
                        .getColumnIndex("isDisplay")));


                Logger2.debug(tag, "数据时间："
                        + c.getLong(c.getColumnIndex("bpMeasureDate")));

                // Same reduction to distinct day starts, newest first, as in getMaxContinuousDays.
                Long measureTS = AppUtils.dateTimeStrToSeconds(AppUtils
                        .formatIsoDate(data_TB_BPMeasureResult.getBpMeasureDate())
                        + " 00:00:00");

                Logger2.debug(tag, "" + measureTS);
                if ( list.contains(measureTS)==false)
                {

                    Logger2.debug(tag, "添加纪录");
                    list.add(measureTS);

                }else{
                    Logger2.debug(tag, "纪录已存在");
                }

                c.moveToNext();
            }
        }

        if (c != null) {
            c.close();
        }

        if(list.size() > 0) {
            // Start of today; the streak counts only if the latest measured day is today or
            // yesterday.
            long todayTS = AppUtils.dateTimeStrToSeconds(AppUtils
                    .formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00");

          
            // More than 86400 seconds between today's start and the latest measured day means
            // neither today nor yesterday has a reading, so the streak is 0 and both bounds are
            // set to now.
            if (todayTS - list.get(0) > 24 * 3600) {
                Logger2.debug(tag, "昨天今天都没有测");
                continueStartTs = AppUtils.nowSeconds();

                continueEndTs = AppUtils.nowSeconds();

            } else {
                Logger2.debug(tag, "有测");

                Logger2.debug(tag, "list.size() " + list.size());
                // The latest measured day counts as day 1. With one distinct day the loop does not
                // run, and the bounds stay at now and 0.
                streakDays = 1;

                // Walks older days while each is at most 86400 seconds before the previous one.
                // Example with today T: days T, T-1, T-2 and T-4 give 3, with the start at the
                // start of T-2 and the end at T + 86400.
                for (int i = 1; i < list.size(); i++) {

                    if (list.get(i - 1).longValue() - list.get(i).longValue() <= 3600 * 24) {

                      
                        streakDays += 1;

                        // The start becomes the oldest day reached so far in the streak.
                        if (continueStartTs > list.get(i)) {
                            continueStartTs = list.get(i);
                        }

                        // The end is the close of the latest measured day, so its readings
                        // fall inside the range.
                        if (continueEndTs < list.get(0) + 24 * 3600) {
                            continueEndTs = list.get(0) + 24 * 3600;
                        }

                    } else {
                        Logger2.debug(tag, "走这里");
                        // A gap after a streak of several days keeps the bounds found above.
                        if (i == 1) {
                            // Reached only when the second-latest day is already more than a day
                            // older: the start is set to the day after the latest measured day and
                            // the end to that day's start, so the start lies 86400 seconds after
                            // the end.
                            continueStartTs = list.get(0) + 24*3600;

                            continueEndTs = list.get(0);
                        }

                        // The first gap ends the streak; older days are not examined.
                        break;
                    }
                }
            }
        }
        Logger2.info(tag, "continueDayStartTS " + continueStartTs);
        Logger2.info(tag, "continueDatEndTS " + continueEndTs);
        return streakDays;
    }

    /**
     * Calculate the starting date of continuous measurement (after a certain date), the end day is the current day, and the number of continuous days cannot be interrupted
     *
     */
    public int computeStreakDays(int loginID, long beginTS) {
        int streakDays = 0;
        if (context == null) {
            return 0;
        }

        // Reset on each call that passes the null-context check; the loop below narrows them.
        streakStartTs = AppUtils.nowSeconds();
        streakEndTs = 0;

        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
        
        // beginTS is always applied as a strict lower bound, so a reading stamped exactly at
        // beginTS is left out.
        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = 1" + " and changeType != 2"
                + " and bpMeasureDate" + " > " + beginTS;
        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");
        ArrayList<Long> list = new ArrayList<Long>();

        if (c != null && c.getCount() > 0) {
         
            c.moveToFirst();
            while (!c.isAfterLast()) {

    
                BpRecord data_TB_BPMeasureResult =new BpRecord();

                data_TB_BPMeasureResult.setBpmDeviceId(c.getString(c
                        .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setIHealthCloud(c.getString(c
                        .getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c
                        .getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c
                        .getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c
                        .getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c
                        .getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c
                        .getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c
                        .getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c
                        .getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c
                        .getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c
                        .getColumnIndex("deviceType")));
                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c
                        .getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c
                        .getColumnIndex("changeType")));
                data_TB_BPMeasureResult
                        .setLastChangeTime(c.getLong(c
                                .getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult
                        .setBpDataId(c.getString(c
                                .getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult
                        .setDataCreatTime(c.getLong(c
                                .getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c
                        .getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c
                        .getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c
                        .getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c
                        .getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c
                        .getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c
                        .getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c
                        .getColumnIndex("humidity")));
                data_TB_BPMeasureResult
                        .setVisibility(c.getString(c
                                .getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c
                        .getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c
                        .getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult
                        .setNoteChangeTime(c.getLong(c
                                .getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c
                        .getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c
                        .getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c
                        .getColumnIndex("takePill")));
                data_TB_BPMeasureResult
                        .setPersonalized(c.getString(c
                                .getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c
                        .getColumnIndex("isDisplay")));

                // Same distinct day starts, newest first.
                Long measureTS = AppUtils.dateTimeStrToSeconds(AppUtils
                        .formatIsoDate(data_TB_BPMeasureResult.getBpMeasureDate())
                        + " 00:00:00");

                Logger2.debug(tag, "" + measureTS);
                if ( list.contains(measureTS)==false)
                {

                    Logger2.debug(tag, "添加纪录");
                    list.add(measureTS);

                }else{
                    Logger2.debug(tag, "纪录已存在");
                }  c.moveToNext();

            }
        }
        if (c != null) {
            c.close();
        }

        if(list.size()>0){
            long todayTS = AppUtils.dateTimeStrToSeconds(AppUtils
                    .formatIsoDate(AppUtils.nowSeconds()) + " 00:00:00");


        
            // Same rule as computeContinueDays: the streak is 0, with both bounds at now, unless
            // today or yesterday has a reading.
            if (todayTS - list.get(0) > 24 * 3600) {
                Logger2.debug(tag, "昨天今天都没有测");
                streakStartTs = AppUtils.nowSeconds();

                streakEndTs = AppUtils.nowSeconds();

            } else {
                Logger2.debug(tag, "有测");
                // The latest day counts as 1; with one distinct day the bounds stay at now and 0.
                streakDays = 1;

                for (int i = 1; i < list.size(); i++) {

                    if (list.get(i - 1).longValue() - list.get(i).longValue() <= 3600 * 24) {

                        streakDays += 1;

                        // Unlike computeContinueDays, the end is the greatest day start after the
                        // first, which is the second-latest measured day. Example with today T:
                        // days T, T-1 and T-2 give 3, a start of T-2 and an end of T-1, both as
                        // day starts.
                        if (streakStartTs > list.get(i))
                        {
                            streakStartTs = list.get(i);
                        }

                        if (streakEndTs < list.get(i))
                        {
                            streakEndTs = list.get(i);
                        }

                    } else {
                        // The first gap ends the count.
                        break;
                    }
                }
            }
        }

        return streakDays;
    }

    /**
     * Get today's blood pressure averages per three-hour period
     */
    public Map<Integer, BpRecord> getTodayAverages(int userId) {
        long measureTS = 0;

        Logger2.debug(tag,
                "当前时间 " + AppUtils.nowSeconds());

        Map<Integer, BpRecord> map = new TreeMap<Integer, BpRecord>();

        map.clear();

        if (context == null) {
            return map;
        }

        // Six slots for the three-hour periods from 06:00 to 24:00; every slot is present even
        // when empty.
        for (int i = 0; i < 6; i++) {
            map.put(i, new BpRecord());
        }

        // Start of today, the inclusive lower bound.
        measureTS = AppUtils
                .dateTimeStrToSeconds(AppUtils
                        .formatIsoDate(AppUtils.nowSeconds())
                        + " 00:00:00");





        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);

        // The upper bound is the next day's start, also inclusive.
        String conditionStr = "bpUsedUserid" + " = " + userId
                + " and isDisplay = 1"
                + " and changeType != 2"
                + " and bpMeasureDate" + " >= " + measureTS
                + " and bpMeasureDate" + " <= "
                + (AppUtils
                .dateTimeStrToSeconds(AppUtils
                        .formatIsoDate(AppUtils.nowSeconds())
                        + " 00:00:00") + 24 * 3600);

        Logger2.debug(tag, "conditionStr " + conditionStr);

        Cursor c = db.query("TB_BPResult", null, conditionStr, null,
                null, null, "bpMeasureDate" + " " + "desc");

        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "有数据");
            c.moveToFirst();
            while (!c.isAfterLast()) {






                BpRecord data_TB_BPMeasureResult = new BpRecord();

                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult
                        .setIHealthCloud(c.getString(c
                                .getColumnIndex("iHealthCloud")));
                data_TB_BPMeasureResult.setSys(c.getFloat(c
                        .getColumnIndex("sys")));
                data_TB_BPMeasureResult.setDia(c.getFloat(c
                        .getColumnIndex("dia")));
                data_TB_BPMeasureResult.setPulse(c.getInt(c
                        .getColumnIndex("pulse")));
                data_TB_BPMeasureResult.setBpLevel(c.getInt(c
                        .getColumnIndex("bpLevel")));
                data_TB_BPMeasureResult.setIsIhb(c.getInt(c
                        .getColumnIndex("isIHB")));
                data_TB_BPMeasureResult.setWavelet(c.getString(c
                        .getColumnIndex("wavelet")));
                data_TB_BPMeasureResult.setMeasureType(c.getInt(c
                        .getColumnIndex("measureType")));
                data_TB_BPMeasureResult.setBpMeasureDate(c.getLong(c
                        .getColumnIndex("bpMeasureDate")));
                data_TB_BPMeasureResult.setBpNote(c.getString(c
                        .getColumnIndex("bpNote")));
                data_TB_BPMeasureResult.setDeviceType(c.getString(c
                        .getColumnIndex("deviceType")));
                data_TB_BPMeasureResult
                        .setBpmDeviceId(c.getString(c
                                .getColumnIndex("bpmDeviceID")));
                data_TB_BPMeasureResult.setWho(c.getInt(c
                        .getColumnIndex("wHO")));
                data_TB_BPMeasureResult.setChangeType(c.getInt(c
                        .getColumnIndex("changeType")));
                data_TB_BPMeasureResult
                        .setLastChangeTime(c.getLong(c
                                .getColumnIndex("lastChangeTime")));
                data_TB_BPMeasureResult
                        .setBpDataId(c.getString(c
                                .getColumnIndex("bpDataID")));
                data_TB_BPMeasureResult
                        .setDataCreatTime(c.getLong(c
                                .getColumnIndex("dataCreatTime")));
                data_TB_BPMeasureResult.setLat(c.getLong(c
                        .getColumnIndex("lat")));
                data_TB_BPMeasureResult.setLon(c.getLong(c
                        .getColumnIndex("lon")));
                data_TB_BPMeasureResult.setTimeZone(c.getLong(c
                        .getColumnIndex("timeZone")));
                data_TB_BPMeasureResult.setBpMood(c.getInt(c
                        .getColumnIndex("bpMood")));
                data_TB_BPMeasureResult.setTemp(c.getString(c
                        .getColumnIndex("temp")));
                data_TB_BPMeasureResult.setWeather(c.getString(c
                        .getColumnIndex("weather")));
                data_TB_BPMeasureResult.setHumidity(c.getString(c
                        .getColumnIndex("humidity")));
                data_TB_BPMeasureResult
                        .setVisibility(c.getString(c
                                .getColumnIndex("visibility")));
                data_TB_BPMeasureResult.setBpActivity(c.getInt(c
                        .getColumnIndex("bpActivity")));
                data_TB_BPMeasureResult.setBpUsedUserId(c.getInt(c
                        .getColumnIndex("bpUsedUserid")));
                data_TB_BPMeasureResult
                        .setNoteChangeTime(c.getLong(c
                                .getColumnIndex("NoteChangeTime")));
                data_TB_BPMeasureResult.setCareJson(c.getString(c
                        .getColumnIndex("Care_Json")));
                data_TB_BPMeasureResult.setContentJson(c.getString(c
                        .getColumnIndex("Content_Json")));
                data_TB_BPMeasureResult.setTakePill(c.getInt(c
                        .getColumnIndex("takePill")));
                data_TB_BPMeasureResult
                        .setPersonalized(c.getString(c
                                .getColumnIndex("personalized")));
                data_TB_BPMeasureResult.setIsDisplay(c.getInt(c
                        .getColumnIndex("isDisplay")));




                long dayBoundStartTS = AppUtils
                        .dateTimeStrToSeconds(AppUtils
                                .formatIsoDate(c.getLong(c.getColumnIndex("bpMeasureDate"))) + " 00:00:00");




                
                // Seconds since the reading's own day start, later divided by 10800 into a period
                // from 0 to 7. A reading exactly at the upper bound belongs to the next day, so it
                // falls in period 0 and is skipped.
                int count = (int) (c.getLong(c
                        .getColumnIndex("bpMeasureDate")) - dayBoundStartTS);
          
                Logger2.debug(tag, "count " + count);
                count = (count / (3600 * 3));
                Logger2.debug(tag, "count " + count);

               // periods 0 and 1 (before 6:00) are not counted
               if(count > 1) {
                   // Period p goes to slot p - 2, so 06:00 to 09:00 fills slot 0 and 21:00 to
                   // 24:00 fills slot 5. Example: 10:30 is 37800 seconds in, / 10800 = 3, which is
                   // slot 1.
                   count -= 2;

                   // Same pairwise running average as getDailyAverages, with readings processed
                   // newest first; the slot's bpMeasureDate is left unset here.
                   int bpHigh = (int) map.get(count).getSys();
                   if (bpHigh == 0) {
                       map.get(count).setSys(data_TB_BPMeasureResult.getSys());
                   } else {
                       map.get(count).setSys((map.get(count).getSys() + data_TB_BPMeasureResult.getSys()) / 2);
                   }

                   int bpLow = (int) map.get(count).getDia();
                   if (bpLow == 0) {
                       map.get(count).setDia(data_TB_BPMeasureResult.getDia());
                   } else {
                       map.get(count).setDia((map.get(count).getDia() + data_TB_BPMeasureResult.getDia()) / 2);
                   }
               }









                c.moveToNext();




            }
        }

        if (c != null) {
            c.close();
        }

        return map;
    }


    
    /**
     * Query if this piece of BP data has been saved in the database based on bpDataID
     */
    public boolean hasBpRecord(String bpDataID) {
        if (context == null) {
            return false;
        }

        boolean ret = false;

        // Quotes are doubled as in getBpRecordByDataId; any matching row makes the result true.
        Cursor c = DatabaseManager.getInstance(context).queryTable(
                "TB_BPResult", null,
                "bpDataID" + " = '" + String.valueOf(bpDataID).replace("'", "''") + "'");

        if (c != null && c.getCount() > 0) {
            Logger2.debug(tag, "这一条数据存在");
            ret = true;
        } else {
            Logger2.debug(tag, "这一条数据不存在");
        }
        if (c != null) {
            c.close();
        }

        return ret;
    }


    /**
     * Whether the day's records cover every three-hour period from the 2nd to the 7th
     */
    public boolean isFullDay(List<BpRecord> bpData) {
        boolean ret = false;

        // Flags a to f mark periods 2 to 7, that is 06:00 to 09:00 through 21:00 to 24:00; periods
        // 0 and 1, before 06:00, are logged but never count.
        boolean a = false, b = false, c = false, d = false, e = false, f = false;

        for (int i = 0; i < bpData.size(); i++) {

            BpRecord data = bpData.get(i);

            // The period number is seconds since the reading's day start divided by 10800.
            // Example: 13:20 is 48000 seconds in, / 10800 = 4, which sets c. Values outside 0 to 7
            // match no case.
            int date = (int) (data.getBpMeasureDate() - AppUtils
                    .dateTimeStrToSeconds(AppUtils.formatIsoDate(data
                            .getBpMeasureDate()) + " 00:00:00")) / (3600 * 3);
            switch (date) {
                case 0:
                    Logger2.debug(tag, "第0时段");
                    break;
                case 1:
                    Logger2.debug(tag, "第1时段");
                    break;
                case 2:
                    Logger2.debug(tag, "第2时段");
                    a = true;
                    break;
                case 3:
                    Logger2.debug(tag, "第3时段");
                    b = true;
                    break;
                case 4:
                    Logger2.debug(tag, "第4时段");
                    c = true;
                    break;
                case 5:
                    Logger2.debug(tag, "第5时段");
                    d = true;
                    break;
                case 6:
                    Logger2.debug(tag, "第6时段");
                    e = true;
                    break;
                case 7:
                    Logger2.debug(tag, "第7时段");
                    f = true;
                    break;
            }
        }

        // All six flags are needed, so an empty list, or one missing any period, gives false.
        // Periods are taken per record, so readings from different days can together fill one
        // list.
        if (a == true && b == true && c == true && d == true && e == true
                && f == true) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }




    /**
     * Mark all as read
     * 将该条数据的已读未读设置为全部已读
     */

    public void markAllRead(int loginID) {
        if (context == null) {
            return;
        }

        // Selects this user's rows with isDisplay 0, which the queries above that filter on
        // isDisplay = 1 leave out; setting them to 1 brings those rows into their results.
        String conditionStr = "bpUsedUserid" + " = " + loginID
                + " and isDisplay = " + 0;

         // updateRecords gets the table, the selection and the assignment text; its boolean result
         // is only logged, and this method itself returns nothing.
         if (DatabaseManager.getInstance(context).updateRecords(
                "TB_BPResult", conditionStr, "isDisplay = " + 1)) {
            Logger2.debug(tag, "全部置为已读成功");
        } else {
            Logger2.debug(tag, "全部置为已读失败");
        }

    }


    public long getContinueEnd() {
        // Returns what the last computeContinueDays call stored, or 0 before any call, so call
        // that method first for a current value.
        return continueEndTs;
    }

    public long getContinueStart() {
        // Returns the start stored by the last computeContinueDays call: a day start, the time of
        // that call, or one day after the end. It is 0 before any call.
        return continueStartTs;
    }


}
