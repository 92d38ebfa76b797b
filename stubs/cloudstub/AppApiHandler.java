package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the app cloud's JSON API for the user (v2/apiApp/user/* of app/api2/ApiUrls, posted
 * by BaseActivity/BaseFragment.sendRequest as a BaseRequest with iHParams): whether the policy
 * still has to be shown, agreeing to it, and the address of the data-permission page. Answers are
 * BaseResponseResult-shaped: iHCode ("2000" done, "4003" unknown token), iHMessage, iHValue.
 */
class AppApiHandler extends CloudHandler {

    AppApiHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        if (!"needDisplayPolicy".equals(name) && !"agreePolicy".equals(name) && !"getDataPower".equals(name)) {
            return null;
        }
        JsonObject params = new JsonObject();
        JsonElement request = body.length() == 0 ? null : JsonParser.parseString(body);
        if (request != null && request.isJsonObject() && request.getAsJsonObject().has("iHParams")) {
            params = request.getAsJsonObject().getAsJsonObject("iHParams");
        }
        CloudStore.Account a = store.accountByToken(text(params, "iHAccessToken"));
        String userId = text(params, "iHUserId");
        if (a == null || (userId != null && !userId.equals(String.valueOf(a.id)))) {
            return result("4003", "unknown token", null);
        }
        JsonObject value = new JsonObject();
        if ("needDisplayPolicy".equals(name)) {
            value.addProperty("result", a.policyAgreed ? "0" : "1");
        } else if ("agreePolicy".equals(name)) {
            synchronized (store) {
                a.policyAgreed = true;
            }
            value.addProperty("result", "0");
        } else {
            value.addProperty("dataPowerUrl", server.baseUrl() + "h5/dataPower?userId=" + a.id);
        }
        return result("2000", "success", value);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String result(String code, String message, JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("iHCode", code);
        o.addProperty("iHMessage", message);
        if (value != null) {
            o.add("iHValue", value);
        }
        return o.toString();
    }
}
