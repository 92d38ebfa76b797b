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
 * Stands in for the app cloud's app config, result pushes and monthly-report count (form posts of
 * app/account/Bp3mCloudApi, registered at config/, push/pushMessage and report/getUnreadReport):
 * report/getUnreadReport answers IsView "1" and UnRead for an account the store holds monthly reports
 * for (unreadReports), IsView "0" otherwise; config/getAppConfig answers the app config entries
 * of AppType changed after TS (empty = all) as Key, Values, TS, also without a user (Un empty, the
 * common config asked before login); push/pushMessage keeps the pushed
 * result for the sender's family. ResultMessage "100" done, "212" unknown token.
 */
class ConfigPushHandler extends CloudHandler {

    ConfigPushHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) throws Exception {
        Map<String, String> p = parseForm(body);
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/config/getAppConfig") && !path.endsWith("/push/pushMessage")
                && !path.endsWith("/report/getUnreadReport")) {
            return null;
        }
        CloudStore.Account a = store.accountByToken(p.get("VerifyToken"));
        boolean common = path.endsWith("/config/getAppConfig") && (p.get("Un") == null || p.get("Un").length() == 0);
        if (a == null && !common) {
            return envelope(p, "212", null);
        }
        synchronized (store) {
            if (path.endsWith("/push/pushMessage")) {
                JsonObject push = new JsonObject();
                for (String key : new String[]{"DataID", "HP", "LP", "HR", "OwnerName"}) {
                    push.addProperty(key, p.get(key));
                }
                push.addProperty("FromUserId", a.id);
                store.pushes.add(push);
                return envelope(p, "100", null);
            }
            if (path.endsWith("/report/getUnreadReport")) {
                Integer unread = store.unreadReports.get(a.id);
                JsonObject report = new JsonObject();
                report.addProperty("IsView", unread == null ? "0" : "1");
                report.addProperty("UnRead", unread == null ? 0 : unread);
                return envelope(p, "100", report);
            }
            String ts = p.get("TS");
            long after = ts == null || ts.length() == 0 ? Long.MIN_VALUE : Long.parseLong(ts);
            JsonArray list = new JsonArray();
            for (JsonObject c : store.appConfigs) {
                if (c.get("AppType").getAsString().equals(p.get("AppType")) && c.get("TS").getAsLong() > after) {
                    JsonObject o = new JsonObject();
                    o.add("Key", c.get("Key"));
                    o.add("Values", c.get("Value"));
                    o.add("TS", c.get("TS"));
                    list.add(o);
                }
            }
            return envelope(p, "100", list);
        }
    }
}
