package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app cloud's BP readings (newBPData/* of app/api2/ApiUrls, form posts of
 * app/account/BpCloudSync): bp_upload keeps each reading of UploadData (by PhoneDataID, a newer
 * upload of the same id replaces it; ChangeType 2 marks it deleted) for the account of VerifyToken;
 * downloadBPDataFromBottom answers, per TargetUsers owner, the readings changed after its TS, oldest
 * change first, PageSize at most (LeftNumber = how many more); downloadBPDataFromTopWithNoWL answers
 * the readings of UsersID measured before MTS (0 = all), newest first, PageSize at most, the deleted
 * ids among them in DelBPData and the earliest measure time in MinMTS. The token's account must be
 * the owner or in the owner's family. Answers: ResultMessage "100" done, "212" unknown token.
 */
class BpDataHandler extends CloudHandler {

    private long lastTs;

    BpDataHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        Map<String, String> p;
        try {
            p = parseForm(body);
        } catch (java.io.IOException e) {
            return null;
        }
        if (!"bp_upload".equals(name) && !"downloadBPDataFromBottom".equals(name)
                && !"downloadBPDataFromTopWithNoWL".equals(name)) {
            return null;
        }
        CloudStore.Account a = store.accountByToken(p.get("VerifyToken"));
        if (a == null) {
            return envelope(p, "212", null);
        }
        synchronized (store) {
            if ("bp_upload".equals(name)) {
                JsonArray upload = JsonParser.parseString(p.get("UploadData")).getAsJsonArray();
                for (JsonElement e : upload) {
                    JsonObject r = e.getAsJsonObject();
                    r.addProperty("OwnerId", a.id);
                    r.addProperty("TS", lastTs = Math.max(CloudStore.nowSeconds(), lastTs + 1));
                    JsonObject old = find(r.get("PhoneDataID").getAsString());
                    if (old != null) {
                        store.bpReadings.remove(old);
                    }
                    store.bpReadings.add(r);
                }
                return envelope(p, "100", null);
            }
            if ("downloadBPDataFromBottom".equals(name)) {
                JsonArray families = new JsonArray();
                for (JsonElement e : JsonParser.parseString(p.get("TargetUsers")).getAsJsonArray()) {
                    JsonObject t = e.getAsJsonObject();
                    int owner = t.get("OwnerId").getAsInt();
                    if (!mayRead(a, owner)) {
                        continue;
                    }
                    long ts = t.get("TS").getAsLong();
                    int pageSize = t.get("PageSize").getAsInt();
                    List<JsonObject> found = new ArrayList<JsonObject>();
                    for (JsonObject r : store.bpReadings) {
                        if (r.get("OwnerId").getAsInt() == owner && r.get("TS").getAsLong() > ts) {
                            found.add(r);
                        }
                    }
                    found.sort((x, y) -> Long.compare(x.get("TS").getAsLong(), y.get("TS").getAsLong()));
                    int n = pageSize <= 0 ? found.size() : Math.min(pageSize, found.size());
                    JsonArray data = new JsonArray();
                    for (int i = 0; i < n; i++) {
                        data.add(found.get(i));
                    }
                    JsonObject f = new JsonObject();
                    f.addProperty("OwnerId", owner);
                    f.addProperty("LeftNumber", found.size() - n);
                    f.addProperty("TS", n == 0 ? ts : found.get(n - 1).get("TS").getAsLong());
                    f.add("Data", data);
                    families.add(f);
                }
                JsonObject v = new JsonObject();
                v.add("BpFamilyData", families);
                return envelope(p, "100", v);
            }
            JsonObject q = JsonParser.parseString(p.get("Data")).getAsJsonObject();
            long mts = q.get("MTS").getAsLong();
            int pageSize = q.get("PageSize").getAsInt();
            List<Integer> owners = new ArrayList<Integer>();
            for (JsonElement e : q.getAsJsonArray("UsersID")) {
                if (mayRead(a, e.getAsInt())) {
                    owners.add(e.getAsInt());
                }
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : store.bpReadings) {
                if (owners.contains(r.get("OwnerId").getAsInt()) && (mts == 0 || r.get("MeasureTime").getAsLong() < mts)) {
                    found.add(r);
                }
            }
            found.sort((x, y) -> Long.compare(y.get("MeasureTime").getAsLong(), x.get("MeasureTime").getAsLong()));
            JsonArray data = new JsonArray();
            JsonArray deleted = new JsonArray();
            long minMts = mts;
            for (int i = 0; i < found.size() && i < pageSize; i++) {
                JsonObject r = found.get(i);
                JsonObject item = new JsonObject();
                item.add("Data", r);
                item.addProperty("OwnerId", r.get("OwnerId").getAsInt());
                item.addProperty("TimeZoneTS", r.get("MeasureTime").getAsLong());
                data.add(item);
                if (r.get("ChangeType").getAsInt() == 2) {
                    deleted.add(r.get("PhoneDataID").getAsString());
                }
                minMts = r.get("MeasureTime").getAsLong();
            }
            JsonObject v = new JsonObject();
            v.add("BPData", data);
            v.add("DelBPData", deleted);
            v.addProperty("MinMTS", minMts);
            return envelope(p, "100", v);
        }
    }

    private JsonObject find(String dataId) {
        for (JsonObject r : store.bpReadings) {
            if (dataId.equals(r.get("PhoneDataID").getAsString())) {
                return r;
            }
        }
        return null;
    }

    private boolean mayRead(CloudStore.Account a, int owner) {
        CloudStore.Family f = store.family(a);
        return owner == a.id || (f != null && f.memberIds.contains(owner));
    }
}
