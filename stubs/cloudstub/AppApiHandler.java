package cloudstub;

import com.google.gson.JsonObject;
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
        JsonObject params = iHParams(body);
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
}
