package cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the app cloud's latest readings (v2/apiApp/bodata/getRecentData, posted by
 * ui/menu/RecentResultFragment as a BaseRequest with iHParams iHUserId and iHAccessToken): answers
 * in iHValue the newest SpO2 reading of the user that SpoHandler keeps ("bo") and the newest BP
 * reading not deleted that BpDataHandler keeps ("bp": high_bp, low_bp, heart_rate, who (the level
 * worked out from the values), dataid, measure_time as "yyyy-MM-dd HH:mm:ss"); either is left out
 * when there is none. The token must belong to the user or to a member of the user's family.
 * iHCode "2000" done, "4003" unknown token.
 */
class RecentDataHandler extends CloudHandler {

    RecentDataHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        JsonObject params = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("iHParams");
        CloudStore.Account a = store.accountByToken(params.get("iHAccessToken").getAsString());
        String userId = params.get("iHUserId").getAsString();
        if (!reaches(a, userId)) {
            return result("4003", "unknown token", null);
        }
        JsonObject value = new JsonObject();
        synchronized (store) {
            JsonObject bo = null;
            for (JsonObject r : store.spoReadings) {
                if (userId.equals(r.get("userid").getAsString())
                        && (bo == null || r.get("measure_time").getAsLong() > bo.get("measure_time").getAsLong())) {
                    bo = r;
                }
            }
            JsonObject bp = null;
            for (JsonObject r : store.bpReadings) {
                if (userId.equals(r.get("OwnerId").getAsString()) && r.get("ChangeType").getAsInt() != 2
                        && (bp == null || r.get("MeasureTime").getAsLong() > bp.get("MeasureTime").getAsLong())) {
                    bp = r;
                }
            }
            if (bo != null) {
                value.add("bo", bo);
            }
            if (bp != null) {
                JsonObject b = new JsonObject();
                b.addProperty("userid", userId);
                b.addProperty("dataid", bp.get("PhoneDataID").getAsString());
                b.addProperty("high_bp", bp.get("HP").getAsInt());
                b.addProperty("low_bp", bp.get("LP").getAsInt());
                b.addProperty("heart_rate", bp.get("HR").getAsInt());
                b.addProperty("who", who(bp.get("HP").getAsInt(), bp.get("LP").getAsInt()));
                b.addProperty("measure_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(new Date(bp.get("MeasureTime").getAsLong() * 1000)));
                value.add("bp", b);
            }
        }
        return result("2000", "success", value);
    }

    /**
     * The level that "who" carries (as BpLevelUtils.getLevelText reads it: 2 high normal, 3 normal,
     * 4 mild, 5 moderate, 6 severe hypertension), from the bands the app grades with
     * (Act_BP3M_Test.getBloodPressureLevel): the worse of systolic and diastolic decides.
     */
    static int who(int sys, int dia) {
        if (sys >= 180 || dia >= 110) return 6;
        if (sys >= 160 || dia >= 100) return 5;
        if (sys >= 140 || dia >= 90) return 4;
        if (sys >= 130 || dia >= 85) return 2;
        return 3;
    }
}
