package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the app cloud's device calls of the smart-home plugin (form posts of app/device/DeviceService and
 * InterpretManager, which can't be had here): deviceConfig/* (the device's battery and firmware as the device last
 * reported them, its system settings with the voice volume, its weekly measure reminder, the share QR code drawn
 * with zxing) and bpData/* (readings per device, the mood and pill flags of a reading, a reading's interpretation for
 * the plugin and for the app's result screen), and the same readings through the JSON API of v2/apiApp/bpdata/*
 * (BaseActivity.sendRequest: downloadDataBpByCounts, all/updateBpData, answered with iHCode "2000"). It holds per
 * device did what a run or test gives it (setDeviceStatus, addReading) and what the app uploads, and answers from
 * that in the envelope the app's ResponseParser reads (ResultMessage "100" = done).
 */
public class PluginDeviceHandler extends CloudHandler {

    private static final Map<CloudServer, PluginDeviceHandler> handlers = new WeakHashMap<CloudServer, PluginDeviceHandler>();

    /** The device status per did: Battery (level 0-4), HwVer, SN, SwVer, mcu_fw_ver, fw_ver. */
    public final Map<String, JsonObject> deviceStatus = new HashMap<String, JsonObject>();
    /** The system settings per did (Volume 0 or 50 = voice off/on, units, formats...). */
    public final Map<String, JsonObject> systemConfig = new HashMap<String, JsonObject>();
    /** The measure reminder per did: RemindID, Model, Days, Remark, RemindTS, RemindTime. */
    public final Map<String, JsonObject> reminders = new HashMap<String, JsonObject>();
    /** Readings per did in the cloud's form (DataID, Did, Position, HighP, LowP, HeartRate, MeasureTime, Mood, TakePill...). */
    public final Map<String, List<JsonObject>> readings = new HashMap<String, List<JsonObject>>();
    /** Each share QR code asked for: the device id and mac sent. */
    public final List<JsonObject> qrRequests = new ArrayList<JsonObject>();
    /** The content of each device's share QR code (the device entry asked with), by device id. */
    public final Map<String, String> qrContents = new HashMap<String, String>();

    private PluginDeviceHandler(CloudServer server) {
        super(server);
    }

    /** Serves deviceConfig/* and bpData/* of the server. */
    static void register(HttpServer http, CloudServer server) {
        PluginDeviceHandler handler = new PluginDeviceHandler(server);
        synchronized (handlers) {
            handlers.put(server, handler);
        }
        http.createContext("/deviceConfig/", handler);
        http.createContext("/bpData/", handler);
        http.createContext("/v2/apiApp/bpdata/", handler);
    }

    /** The handler serving the server's device calls. */
    public static PluginDeviceHandler of(CloudServer server) {
        synchronized (handlers) {
            return handlers.get(server);
        }
    }

    /** The battery level (0-4) and firmware version the device last reported for did. */
    public synchronized void setDeviceStatus(String did, int battery, String firmware) {
        JsonObject o = new JsonObject();
        o.addProperty("Battery", String.valueOf(battery));
        o.addProperty("HwVer", "1.0");
        o.addProperty("SN", did);
        o.addProperty("SwVer", firmware);
        o.addProperty("mcu_fw_ver", firmware);
        o.addProperty("fw_ver", firmware);
        deviceStatus.put(did, o);
    }

    /** A reading the device uploaded: position 1 or 2 (first or second user), time in seconds. */
    public synchronized void addReading(String did, String dataId, int position, int sys, int dia, int pulse, long time) {
        JsonObject r = new JsonObject();
        r.addProperty("DataID", dataId);
        r.addProperty("Did", did);
        r.addProperty("Position", position);
        r.addProperty("HighP", sys);
        r.addProperty("LowP", dia);
        r.addProperty("HeartRate", pulse);
        r.addProperty("MeasureTime", time);
        r.addProperty("CreateTime", time);
        r.addProperty("LastChangeTime", time);
        r.addProperty("InnerTemp", 0);
        r.addProperty("OutTemp", 0);
        r.addProperty("IsActive", 1);
        r.addProperty("IsArrhythmia", 0);
        r.addProperty("IsCurrent", "1");
        r.addProperty("IsHsd", 0);
        r.addProperty("TempBpID", 0);
        r.addProperty("UserID", 0);
        r.addProperty("WHO", String.valueOf(position));
        r.addProperty("Weather", "");
        r.addProperty("Mood", 0);
        r.addProperty("TakePill", -1);
        readings.computeIfAbsent(did, k -> new ArrayList<JsonObject>()).add(r);
    }

    /** The reading with the data id, or null. */
    public synchronized JsonObject reading(String dataId) {
        for (List<JsonObject> list : readings.values()) {
            for (JsonObject r : list) {
                if (dataId.equals(r.get("DataID").getAsString())) return r;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        if (exchange.getRequestURI().getPath().equals("/deviceConfig/qrimage")) {
            writeQrImage(exchange);
        } else {
            super.handle(exchange);
        }
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) throws Exception {
        String group = exchange.getHttpContext().getPath();
        if ("/v2/apiApp/bpdata/".equals(group)) {
            synchronized (this) {
                return appApi(name, JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("iHParams").get(0).getAsJsonObject());
            }
        }
        Map<String, String> p = parseForm(body);
        String did = p.get("mDeviceId");
        synchronized (this) {
            if ("/deviceConfig/".equals(group)) {
                if ("getDeviceConfig".equals(name)) {
                    return getDeviceConfig(p, did);
                } else if ("setDeviceConfig".equals(name)) {
                    return setDeviceConfig(p, did);
                } else if ("getQRCode".equals(name)) {
                    JsonObject device = JsonParser.parseString(p.get("UploadData")).getAsJsonObject()
                            .getAsJsonArray("device_list").get(0).getAsJsonObject();
                    qrRequests.add(device);
                    qrContents.put(device.get("id").getAsString(), device.toString());
                    String image = server.baseUrl() + "deviceConfig/qrimage?id=" + device.get("id").getAsString()
                            + "&mac=" + device.get("mac").getAsString();
                    JsonObject v = new JsonObject();
                    v.addProperty("url", URLEncoder.encode(image, "UTF-8"));
                    return envelope(p, "100", v);
                }
            } else if ("getData".equals(name)) {
                return getData(p);
            } else if ("updateData".equals(name)) {
                JsonArray rows = JsonParser.parseString(p.get("UploadData")).getAsJsonArray();
                JsonArray status = new JsonArray();
                for (JsonElement e : rows) {
                    JsonObject u = e.getAsJsonObject();
                    String dataId = u.get("DataID").getAsString();
                    JsonObject r = reading(dataId);
                    JsonObject s = new JsonObject();
                    s.addProperty("DataID", dataId);
                    s.addProperty("Status", r == null ? 0 : 1);
                    if (r != null) {
                        r.add("Mood", u.get("Mood"));
                        r.add("TakePill", u.get("TakePill"));
                        r.addProperty("LastChangeTime", u.get("TS").getAsLong());
                    }
                    status.add(s);
                }
                return envelope(p, "100", status);
            } else if ("getInterpre".equals(name)) {
                // The plugin sends the reading's level name and pulse as InterpretationKeys (who, hr); the app's result
                // screen as form fields (Level, Pulse).
                if (!p.containsKey("InterpretationKeys")) {
                    return envelope(p, "100", new com.google.gson.JsonPrimitive(interpretation(p.get("Level"), p.get("Pulse"))));
                }
                JsonObject keys = JsonParser.parseString(p.get("InterpretationKeys")).getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("data", interpretation(keys.has("who") ? keys.get("who").getAsString() : "",
                        keys.has("hr") ? keys.get("hr").getAsString() : ""));
                v.addProperty("phoneDataId", keys.has("phoneDataId") ? keys.get("phoneDataId").getAsString() : "");
                return envelope(p, "100", v);
            }
        }
        return null;
    }

    /** A reading's interpretation from its level name (重度 ... 理想, as the app names it) and pulse. */
    private static String interpretation(String level, String pulse) {
        int rate = pulse == null || pulse.isEmpty() ? 0 : (int) Double.parseDouble(pulse);
        return "血压水平：" + level + "。脉搏" + rate + "次/分，" + (rate > 100 ? "偏快" : rate < 60 ? "偏慢" : "正常") + "。";
    }

    /** The JSON API (iHParams of a BaseRequest) of the readings: a page of one user's readings, or new flags of readings. */
    private String appApi(String name, JsonObject q) {
        JsonObject o = new JsonObject();
        if ("downloadDataBpByCounts".equals(name)) {
            int position = Integer.parseInt(q.get("position").getAsString());
            int counts = Integer.parseInt(q.get("counts").getAsString());
            long startTs = q.get("startTs").getAsLong();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement d : q.getAsJsonArray("deviceList")) {
                for (JsonObject r : readings.getOrDefault(d.getAsString(), new ArrayList<JsonObject>())) {
                    if (r.get("Position").getAsInt() == position && (startTs <= 0 || r.get("MeasureTime").getAsLong() < startTs)) found.add(r);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("MeasureTime").getAsLong(), a.get("MeasureTime").getAsLong()));
            JsonArray users = new JsonArray();
            if (!found.isEmpty()) {
                JsonArray beans = new JsonArray();
                for (int i = 0; i < found.size() && (counts <= 0 || i < counts); i++) {
                    JsonObject r = found.get(i);
                    JsonObject b = new JsonObject();
                    b.addProperty("dataId", r.get("DataID").getAsString());
                    b.addProperty("deviceId", r.get("Did").getAsString());
                    b.addProperty("deviceType", q.get("deviceType").getAsString());
                    b.addProperty("iHUserId", q.get("iHUserId").getAsString());
                    b.addProperty("highBp", r.get("HighP").getAsString());
                    b.addProperty("lowBp", r.get("LowP").getAsString());
                    b.addProperty("heartRate", r.get("HeartRate").getAsString());
                    b.addProperty("measureTime", r.get("MeasureTime").getAsLong());
                    b.addProperty("updateTime", r.get("LastChangeTime").getAsLong());
                    b.addProperty("position", String.valueOf(position));
                    b.addProperty("who", r.get("WHO").getAsString());
                    b.addProperty("mood", r.get("Mood").getAsString());
                    b.addProperty("takePill", r.get("TakePill").getAsString());
                    beans.add(b);
                }
                JsonObject user = new JsonObject();
                user.addProperty("iHUserId", q.get("iHUserId").getAsString());
                user.add("bpdata", beans);
                users.add(user);
            }
            o.addProperty("iHCode", "2000");
            o.add("iHValue", users);
        } else if ("all/updateBpData".equals(name)) {
            int updated = 0;
            for (JsonElement e : q.getAsJsonArray("bpdata")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject r = reading(u.get("dataId").getAsString());
                if (r != null) {
                    r.addProperty("Mood", Integer.parseInt(u.get("mood").getAsString()));
                    r.addProperty("TakePill", Integer.parseInt(u.get("takePill").getAsString()));
                    updated++;
                }
            }
            o.addProperty("iHCode", updated > 0 ? "2000" : "4004");
        } else {
            return null;
        }
        o.addProperty("iHMessage", "");
        return o.toString();
    }

    private String getDeviceConfig(Map<String, String> p, String did) {
        String flag = p.get("OperateFlag");
        JsonObject v = new JsonObject();
        if ("getBattery".equals(flag)) {
            JsonObject status = deviceStatus.get(did);
            if (status == null) {
                return envelope(p, "200", new com.google.gson.JsonPrimitive("unknown device"));
            }
            v.add("DeviceConfig", status);
        } else if ("getMeasureRemind".equals(flag)) {
            JsonArray list = new JsonArray();
            if (reminders.containsKey(did)) list.add(reminders.get(did));
            v.add("MeasureRemind", list);
        } else {
            v.add("SystemConfig", system(did));
        }
        return envelope(p, "100", v);
    }

    private String setDeviceConfig(Map<String, String> p, String did) {
        String flag = p.get("OperateFlag");
        JsonObject upload = JsonParser.parseString(p.get("UploadData")).getAsJsonObject();
        if ("SetSystem".equals(flag)) {
            JsonObject config = system(did);
            for (Map.Entry<String, JsonElement> e : upload.getAsJsonObject("SystemConfig").entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
            return envelope(p, "100", new com.google.gson.JsonPrimitive(""));
        } else if ("SetMeasureRemind".equals(flag)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : upload.getAsJsonArray("MeasureRemind")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (r.get("RemindID").getAsString().isEmpty()) {
                    r.addProperty("RemindID", reminders.containsKey(did) ? reminders.get(did).get("RemindID").getAsString() : "1");
                }
                if (!r.has("Remark")) r.addProperty("Remark", "");
                reminders.put(did, r);
                list.add(r);
            }
            return envelope(p, "100", list);
        } else if ("DeleteRemind".equals(flag)) {
            reminders.remove(did);
            return envelope(p, "100", new com.google.gson.JsonPrimitive(""));
        }
        return envelope(p, "200", new com.google.gson.JsonPrimitive("unknown OperateFlag"));
    }

    private JsonObject system(String did) {
        JsonObject config = systemConfig.get(did);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("Volume", 50);
            config.addProperty("Bp_unit", "mmHg");
            config.addProperty("DateFormat", "yyyy-MM-dd");
            config.addProperty("DayLightSvTm", "0");
            config.addProperty("Language", "zh");
            config.addProperty("SysTS", CloudStore.nowSeconds());
            config.addProperty("Temp_unit", "C");
            config.addProperty("Timbre", "0");
            config.addProperty("TimeFormat", "24");
            config.addProperty("TimeZone", "8");
            systemConfig.put(did, config);
        }
        return config;
    }

    /** The readings of the asked dids at the asked position, older than TS when TS > 0, newest first, at most PageSize. */
    private String getData(Map<String, String> p) {
        JsonArray dids = JsonParser.parseString(p.get("DidList")).getAsJsonArray();
        int position = Integer.parseInt(p.get("Position"));
        int pageSize = Integer.parseInt(p.get("PageSize"));
        long ts = Long.parseLong(p.get("TS"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement d : dids) {
            for (JsonObject r : readings.getOrDefault(d.getAsString(), new ArrayList<JsonObject>())) {
                if (r.get("Position").getAsInt() == position && (ts <= 0 || r.get("MeasureTime").getAsLong() < ts)) found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("MeasureTime").getAsLong(), a.get("MeasureTime").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = 0; i < found.size() && (pageSize <= 0 || i < pageSize); i++) data.add(found.get(i));
        JsonObject v = new JsonObject();
        v.add("Data", data);
        v.addProperty("LeftNumber", Math.max(0, found.size() - data.size()));
        return envelope(p, "100", v);
    }

    /** The device's share QR code: its content (qrContents, by the id asked for) drawn as a QR code. */
    private void writeQrImage(HttpExchange exchange) throws java.io.IOException {
        String id = parseForm(exchange.getRequestURI().getRawQuery()).get("id");
        String content;
        synchronized (this) {
            content = qrContents.get(id);
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        com.google.zxing.common.BitMatrix code;
        try {
            code = new com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 256, 256);
        } catch (com.google.zxing.WriterException e) {
            throw new java.io.IOException(e);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(code.getWidth(), code.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream out = exchange.getResponseBody();
        out.write(bytes.toByteArray());
        out.close();
    }
}
