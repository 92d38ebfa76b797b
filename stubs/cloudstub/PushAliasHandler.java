package cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the app cloud's push alias upload (push/setAlias of app/api2/ApiUrls, posted by
 * Act_Menu as SetAliasRequest: iHParams.alias, iHUserId, phone, phoneOS): keeps the alias under the
 * user id (CloudStore.pushAliases), the one the cloud would push that user's messages to.
 * Answers iHCode "2000"; "4001" when alias or user id is missing.
 */
class PushAliasHandler extends CloudHandler {

    PushAliasHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        JsonObject params = body.length() == 0 ? null : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("iHParams");
        boolean ok = params != null && params.has("alias") && params.has("iHUserId");
        if (ok) {
            synchronized (store) {
                store.pushAliases.put(params.get("iHUserId").getAsString(), params.get("alias").getAsString());
            }
        }
        return result(ok ? "2000" : "4001", ok ? "success" : "missing alias", null);
    }
}
