/*
 * Turns JSON response text from the server into the app's model objects, with one method per
 * response shape. Each parsing method runs the text through JsonUtil, casts the root to a
 * JsonObject2 or JsonArray2, and copies fields by key into a new model object through its setters.
 * Numeric fields are converted with Integer.parseInt or Long.parseLong, which throw
 * NumberFormatException on text that is not a plain number. Array responses parse each element
 * again from its text form. The class keeps no state besides its lazily created single instance,
 * so its methods can be called in any order.
 */
package app.api;

import app.data.DeviceItem;
import app.data.QrCode;
import app.data.UploadResult;
import app.json.JsonArray2;
import app.json.JsonObject2;
import app.json.JsonUtil;
import app.model.BannerInfo;
import app.model.CommandResult;
import app.model.CountInfo;
import app.model.DeviceInfo2;
import app.model.LeftNumberData;
import app.model.MeasureResult;
import app.model.NoticeInfo;
import app.model.TokenInfo;
import app.settings.DeviceSettings;

import android.text.TextUtils;

import java.util.ArrayList;

public class ResponseParser {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating an instance.
     */
    private static ResponseParser parser;

    private ResponseParser() {
    }

    public synchronized static ResponseParser getInstance() {
        if (parser == null) {
            parser = new ResponseParser();
        }
        return parser;
    }

    /**
     * Builds one "[key:value]" entry per index, each followed by a line break, pairing keys and
     * values by position, so values needs at least as many entries as keys. For keys [a, b] and
     * values [1, 2] the result is "[a:1]" and "[b:2]" on separate lines; empty keys give the empty
     * string.
     */
    public String joinPairs(ArrayList<String> keys, ArrayList<String> values) {
        String result = "";
        for (int i = 0; i < keys.size(); i++) {
            result += "[" + keys.get(i) + ":" + values.get(i) + "]\n";
        }
        return result;
    }

    /**
     * Builds one MeasureResult per array element in array order, and an empty array gives an empty
     * list. Every key is read without a containsKey check, unlike QueueNum and TS in parseResult.
     */
    public ArrayList<MeasureResult> parseHeartRates(String json) {
        ArrayList<MeasureResult> records = new ArrayList<>();
        JsonArray2 array = (JsonArray2) JsonUtil.parse(json);
        for (int i = 0, n = array.size(); i < n; i++) {
            // Each element is turned back into text and parsed again to get a JsonObject2.
            JsonObject2 obj = (JsonObject2) JsonUtil.parse(array.get(i).toString());
            MeasureResult record = new MeasureResult();
            record.setDataId(obj.get("DataID").toString());
            // CreateTime, LastChangeTime and MeasureTime are read as long; the other numeric
            // fields are read as int.
            record.setCreateTime(Long.parseLong(obj.get("CreateTime").toString()));
            record.setDid(obj.get("Did").toString());
            record.setHeartRate(Integer.parseInt(obj.get("HeartRate").toString()));
            record.setHighP(Integer.parseInt(obj.get("HighP").toString()));
            record.setInnerTemp(Integer.parseInt(obj.get("InnerTemp").toString()));
            record.setIsActive(Integer.parseInt(obj.get("IsActive").toString()));
            record.setIsArrhythmia(Integer.parseInt(obj.get("IsArrhythmia").toString()));
            // IsCurrent, Did, WHO and Weather stay as text, while the other flags are parsed as
            // int.
            record.setIsCurrent(obj.get("IsCurrent").toString());
            record.setIsHsd(Integer.parseInt(obj.get("IsHsd").toString()));
            record.setLastChangeTime(Long.parseLong(obj.get("LastChangeTime").toString()));
            record.setLowP(Integer.parseInt(obj.get("LowP").toString()));
            record.setMeasureTime(Long.parseLong(obj.get("MeasureTime").toString()));
            record.setOutTemp(Integer.parseInt(obj.get("OutTemp").toString()));
            record.setPosition(Integer.parseInt(obj.get("Position").toString()));
            record.setTempBpId(Integer.parseInt(obj.get("TempBpID").toString()));
            record.setUserId(Integer.parseInt(obj.get("UserID").toString()));
            record.setWho(obj.get("WHO").toString());
            record.setWeather(obj.get("Weather").toString());

            record.setMood(Integer.parseInt(obj.get("Mood").toString()));
            record.setTakePill(Integer.parseInt(obj.get("TakePill").toString()));
            records.add(record);
        }
        return records;
    }

    /**
     * Reads a single object, keeping Data as text and parsing LeftNumber as an int.
     */
    public LeftNumberData parseLeftNumber(String json) {
        LeftNumberData info = new LeftNumberData();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        info.setData(obj.get("Data").toString());
        info.setLeftNumber(Integer.parseInt(obj.get("LeftNumber").toString()));
        return info;
    }

    /**
     * Volume and SysTS must be numeric.
     */
    public DeviceSettings parseSettings(String json) {
        DeviceSettings settings = new DeviceSettings();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        settings.setVolume(Integer.parseInt(obj.get("Volume").toString()));
        // The remaining setting fields are copied as text with no format check.
        settings.setBpUnit(obj.get("Bp_unit").toString());
        settings.setDateFormat(obj.get("DateFormat").toString());
        settings.setDaylightSaving(obj.get("DayLightSvTm").toString());
        settings.setLanguage(obj.get("Language").toString());
        settings.setTimestamp(Long.parseLong(obj.get("SysTS").toString()));
        settings.setTempUnit(obj.get("Temp_unit").toString());
        settings.setTimbre(obj.get("Timbre").toString());
        settings.setTimeFormat(obj.get("TimeFormat").toString());
        settings.setTimeZone(obj.get("TimeZone").toString());
        return settings;
    }

    /**
     * Copies all six status and version fields as text; Battery is not converted to a number.
     */
    public DeviceInfo2 parseDeviceStatus(String json) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        deviceInfo.setBattery(obj.get("Battery").toString());
        deviceInfo.setHwVer(obj.get("HwVer").toString());
        deviceInfo.setSn(obj.get("SN").toString());
        deviceInfo.setSwVer(obj.get("SwVer").toString());
        deviceInfo.setMcuFwVer(obj.get("mcu_fw_ver").toString());
        deviceInfo.setFwVer(obj.get("fw_ver").toString());
        return deviceInfo;
    }

    public ArrayList<DeviceItem> parseRemindList(String json) {
        // Null or empty input is treated as an empty array, so the result is an empty list.
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        ArrayList<DeviceItem> devices = new ArrayList<>();
        JsonArray2 array = (JsonArray2) JsonUtil.parse(json);
        for (int i = 0, n = array.size(); i < n; i++) {
            DeviceItem device = new DeviceItem();
            JsonObject2 obj = (JsonObject2) JsonUtil.parse(array.get(i).toString());
            device.setId(obj.get("RemindID").toString());
            device.setModel(obj.get("Model").toString());
            device.setDays(obj.get("Days").toString());
            device.setRemark(obj.get("Remark").toString());
            device.setRemindTime(obj.get("RemindTime").toString());
            // RemindTS is the only field here parsed as a number.
            device.setTimestamp(Long.parseLong(obj.get("RemindTS").toString()));
            devices.add(device);
        }
        return devices;
    }

    /**
     * Only text that starts with an opening brace and ends with a closing brace is parsed;
     * anything else, including a JSON array, gives a CommandResult with no fields set. Result,
     * ResultMessage and ReturnValue are read unconditionally, while QueueNum and TS are set only
     * when their keys are present.
     */
    public CommandResult parseResult(String json) {
        CommandResult result = new CommandResult();
        if (json.startsWith("{") && json.endsWith("}")) {
            JsonObject2 jobj = (JsonObject2) JsonUtil.parse(json);
            result.setResult(jobj.get("Result").toString());
            if(jobj.containsKey("QueueNum")){
                result.setQueueNum(Integer.valueOf(jobj.get("QueueNum").toString()));
            }
            result.setResultMessage(jobj.get("ResultMessage").toString());
            if(jobj.containsKey("TS")){
                result.setTimestamp(Long.valueOf(jobj.get("TS").toString()));
            }
            result.setReturnValue(jobj.get("ReturnValue").toString());
        }
        return result;
    }

    /**
     * Status must be an integer.
     */
    public ArrayList<CountInfo> parseSyncStatusList(String json) {
        ArrayList<CountInfo> list = new ArrayList<>();
        JsonArray2 array = (JsonArray2) JsonUtil.parse(json);
        for (int i = 0, n = array.size(); i < n; i++) {
            CountInfo item = new CountInfo();
            JsonObject2 obj = (JsonObject2) JsonUtil.parse(array.get(i).toString());
            item.setDataId(obj.get("DataID").toString());
            item.setStatus(Integer.parseInt(obj.get("Status").toString()));
            list.add(item);
        }
        return list;
    }

    public TokenInfo parseSystemConfig(String json) {
        TokenInfo info = new TokenInfo();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        // Stores the text form of the SystemConfig value without parsing it further.
        info.setSystemConfig(obj.get("SystemConfig").toString());
        return info;
    }

    public NoticeInfo parseDeviceConfig(String json) {
        NoticeInfo info = new NoticeInfo();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        // Stores the text form of the DeviceConfig value without parsing it further.
        info.setDeviceConfig(obj.get("DeviceConfig").toString());
        return info;
    }

    /**
     * Null or empty input and a missing MeasureRemind key both give a banner with no MeasureRemind
     * set.
     */
    public BannerInfo parseMeasureRemind(String json) {
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        BannerInfo banner = new BannerInfo();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        if (obj.containsKey("MeasureRemind")) {
            banner.setMeasureRemind(obj.get("MeasureRemind").toString());
        }
        return banner;
    }

    public UploadResult parseUploadResult(String json) {
        UploadResult result = new UploadResult();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        // The data key is read directly, while a phoneDataId lookup that gives null becomes the
        // empty string.
        result.setData(obj.get("data").toString());
        result.setPhoneDataId(obj.get("phoneDataId") != null ? obj.get("phoneDataId").toString() : "");
        return result;
    }

    public QrCode parseUrlResponse(String json) {
        QrCode qr = new QrCode();
        JsonObject2 obj = (JsonObject2) JsonUtil.parse(json);
        // Reads only the url key into the QrCode.
        qr.setUrl(obj.get("url").toString());
        return qr;
    }
}
