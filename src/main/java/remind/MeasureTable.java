/*
 * Describes a BaseDao table whose columns, type strings and defaults all come from one ordered
 * map, and turns BpDataItem objects into rows. buildColumns is the source for both the column list
 * and defaultValue, which looks each type up by name. insert fills a ContentValues with one entry
 * per column and passes it to the inherited insertValues. The helper comes from the same
 * DataBaseHelper.getInstance call that SettingTable and UserTable use.
 */
package remind;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import database.BaseDao;
import database.DataBaseHelper;
import entity.BpDataItem;

/**
 * The plugin's table of blood-pressure readings (TB_BPResult of bpm1_plugin.DB), one BpDataItem per
 * row, with the columns BpMeasureResultLogic reads.
 */
public class MeasureTable extends BaseDao {
    public MeasureTable(Context context) {
        super(context);
    }

    @Override
    protected LinkedHashMap<String, String> buildColumns() {
        // A LinkedHashMap keeps the columns in the order they are put, so anything iterating this
        // map sees them in this order.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("bpMeasureID", "varchar(128,0)");
        columns.put("iHealthCloud", "varchar(128,0)");
        columns.put("sys", "float(8,0)");
        columns.put("dia", "float(8,0)");
        columns.put("pulse", "int(4,0)");
        columns.put("bpLevel", "int(4,0)");
        columns.put("isIHB", "int(4,0)");
        columns.put("wavelet", "varchar(2048,0)");
        columns.put("measureType", "int(4,0)");
        // The type strings are what defaultValue tests: only names starting with "varchar" count
        // as text.
        columns.put("bpMeasureDate", "long(10,0)");
        columns.put("bpNote", "varchar(1000,0)");
        columns.put("deviceType", "varchar(128,0)");
        columns.put("bpmDeviceID", "varchar(128,0)");
        columns.put("wHO", "int(4,0)");
        columns.put("changeType", "int(4,0)");
        columns.put("lastChangeTime", "long(10,0)");
        columns.put("bpDataID", "varchar(128,0)");
        columns.put("dataCreatTime", "long(10,0)");
        columns.put("lat", "double(8,0)");
        columns.put("lon", "double(8,0)");
        columns.put("timeZone", "float(8,0)");
        columns.put("bpMood", "int(4,0)");
        columns.put("temp", "varchar(128,0)");
        columns.put("weather", "varchar(128,0)");
        columns.put("humidity", "varchar(128,0)");
        columns.put("visibility", "varchar(128,0)");
        columns.put("bpActivity", "int(4,0)");
        columns.put("bpUsedUserid", "int(4,0)");
        columns.put("NoteChangeTime", "long(10,0)");
        columns.put("Care_Json", "varchar(128,0)");
        columns.put("Content_Json", "varchar(128,0)");
        columns.put("takePill", "int(4,0)");
        columns.put("personalized", "varchar(1024,0)");
        columns.put("isDisplay", "int(4,0)");
        columns.put("timezoneTime", "long(10,0)");
        columns.put("bpm1Position", "int(4,0)");
        return columns;
    }

    /**
     * Each ContentValues key below must be spelled exactly as in buildColumns; all 36 columns
     * there get one value here, in the same order.
     */
    @Override
    public <T> boolean insert(T entity) {
        // Any entity other than a BpDataItem, null included, is refused with false and nothing is
        // written.
        if (entity instanceof BpDataItem) {
            BpDataItem item = (BpDataItem) entity;
            ContentValues values = new ContentValues();
            values.put("bpMeasureID", item.getBpMeasureID());
            values.put("iHealthCloud", item.getIHealthCloud());
            values.put("sys", item.getSys());
            values.put("dia", item.getDia());
            values.put("pulse", item.getPulse());
            values.put("bpLevel", item.getBpLevel());
            values.put("isIHB", item.getIsIHB());
            values.put("wavelet", item.getWavelet());
            values.put("measureType", item.getMeasureType());
            values.put("bpMeasureDate", item.getBpMeasureDate());
            values.put("bpNote", item.getBpNote());
            values.put("deviceType", item.getDeviceType());
            values.put("bpmDeviceID", item.getBpmDeviceID());
            values.put("wHO", item.getWHO());
            values.put("changeType", item.getChangeType());
            values.put("lastChangeTime", item.getLastChangeTime());
            values.put("bpDataID", item.getBpDataID());
            values.put("dataCreatTime", item.getDataCreatTime());
            values.put("lat", item.getLat());
            values.put("lon", item.getLon());
            values.put("timeZone", item.getTimeZone());
            values.put("bpMood", item.getBpMood());
            values.put("temp", item.getTemp());
            values.put("weather", item.getWeather());
            values.put("humidity", item.getHumidity());
            values.put("visibility", item.getVisibility());
            values.put("bpActivity", item.getBpActivity());
            values.put("bpUsedUserid", item.getBpUsedUserid());
            values.put("NoteChangeTime", item.getNoteChangeTime());
            values.put("Care_Json", item.getCareJson());
            values.put("Content_Json", item.getContentJson());
            values.put("takePill", item.getTakePill());
            values.put("personalized", item.getPersonalized());
            values.put("isDisplay", item.getIsDisplay());
            values.put("timezoneTime", item.getTimezoneTime());
            values.put("bpm1Position", item.getBpm1Position());
            // The result of insertValues is returned as is, so its success flag reaches the
            // caller.
            return insertValues(values);
        }
        return false;
    }

    @Override
    protected String defaultValue(String key) {
        // The key must be one of the columns above, since get returns null otherwise. Example:
        // "bpNote" has type varchar(1000,0) and gets the quoted empty literal '', while "sys"
        // (float) and "bpMeasureDate" (long) get 0.
        return buildColumns().get(key).startsWith("varchar") ? "''" : "0";
    }

    @Override
    protected SQLiteOpenHelper openHelper() {
        return DataBaseHelper.getInstance(getContext());
    }

    @Override
    protected String primaryKey() {
        // No column is named as key; bpMeasureID and bpDataID are declared as ordinary varchar
        // columns like the rest.
        return null;
    }

    @Override
    protected String tableName() {
        // The column names above must exist in the table named here.
        return "TB_BPResult";
    }
}
