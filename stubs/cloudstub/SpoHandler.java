package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
        JsonObject params = iHParams(body);
        CloudStore.Account a = store.accountByToken(text(params, "iHAccessToken"));
        String userId = text(params, "iHUserId");
        if (!reaches(a, userId)) {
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
}
