package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app cloud's SpO2 readings (v2/apiApp/bodata/* of app/api2/ApiUrls, posted by
 * SpoDynamicMonitorActivity and SpoResultRecordListActivity as a BaseRequest with iHParams):
 * uploadBoData keeps one reading (value, heartRate, measureTime, alarm) for iHUserId and answers it
 * back as the stored bean; downloadBoData answers up to "counts" readings of iHUserId measured
 * before startTs, newest first. The token must belong to the user or to a member of the user's
 * family. Answers: iHCode ("2000" done, "4003" unknown token), iHMessage, iHValue.
 */
class SpoHandler extends CloudHandler {

    private int nextId = 1;

    SpoHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        if (!"uploadBoData".equals(name) && !"downloadBoData".equals(name)) {
            return null;
        }
        JsonElement request = body.length() == 0 ? null : JsonParser.parseString(body);
        JsonObject params = request != null && request.isJsonObject() && request.getAsJsonObject().has("iHParams")
                ? request.getAsJsonObject().getAsJsonObject("iHParams") : new JsonObject();
        CloudStore.Account a = store.accountByToken(text(params, "iHAccessToken"));
        String userId = text(params, "iHUserId");
        CloudStore.Family f = a == null ? null : store.family(a);
        if (a == null || userId == null || !(userId.equals(String.valueOf(a.id))
                || (f != null && f.memberIds.contains(Integer.valueOf(userId))))) {
            return result("4003", "unknown token", null);
        }
        synchronized (store) {
            if ("uploadBoData".equals(name)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(nextId++));
                r.addProperty("userid", userId);
                r.addProperty("value", text(params, "value"));
                r.addProperty("heart_rate", text(params, "heartRate"));
                r.addProperty("measure_time", Long.parseLong(text(params, "measureTime")));
                r.addProperty("alarm", text(params, "alarm"));
                r.addProperty("create_time", String.valueOf(CloudStore.nowSeconds()));
                store.spoReadings.add(r);
                return result("2000", "success", r);
            }
            long before = params.get("startTs").getAsLong();
            int counts = Integer.parseInt(text(params, "counts"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : store.spoReadings) {
                if (userId.equals(r.get("userid").getAsString()) && r.get("measure_time").getAsLong() < before) {
                    found.add(r);
                }
            }
            found.sort((x, y) -> Long.compare(y.get("measure_time").getAsLong(), x.get("measure_time").getAsLong()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < found.size() && i < counts; i++) {
                list.add(found.get(i));
            }
            return result("2000", "success", list);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String result(String code, String message, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("iHCode", code);
        o.addProperty("iHMessage", message);
        if (value != null) {
            o.add("iHValue", value);
        }
        return o.toString();
    }
}
