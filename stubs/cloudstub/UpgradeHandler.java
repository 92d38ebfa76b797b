package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the app cloud's update check (upgrade/getNewAppVersion of app/api2/ApiUrls, posted
 * by Act_Menu as AppVersionRequest: data.phoneOsType, data.appVersion): when a release has been
 * published in the store (CloudStore.publishRelease) and its version is newer than the one sent,
 * the answer says so (value.isUpgrade "1") with the release's download address, notes and image;
 * otherwise value.isUpgrade is "0". Answers: iHCode "2000", iHMessage, value (AppVersionResponseResult).
 */
class UpgradeHandler extends CloudHandler {

    UpgradeHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        if (!"getNewAppVersion".equals(name)) {
            return null;
        }
        JsonElement request = body.length() == 0 ? null : JsonParser.parseString(body);
        JsonObject data = request != null && request.isJsonObject() && request.getAsJsonObject().has("data")
                ? request.getAsJsonObject().getAsJsonObject("data") : new JsonObject();
        JsonElement sent = data.get("appVersion");
        CloudStore.Release release = store.latestRelease();
        JsonObject value = new JsonObject();
        JsonObject download = new JsonObject();
        boolean newer = release != null && sent != null && !sent.isJsonNull() && newer(release.version, sent.getAsString());
        value.addProperty("isUpgrade", newer ? "1" : "0");
        if (newer) {
            download.addProperty("appUrl", release.appUrl);
            download.addProperty("content", release.notes);
            download.addProperty("imageUrl", release.imageUrl);
        }
        value.add("data", download);
        JsonObject o = new JsonObject();
        o.addProperty("iHCode", "2000");
        o.addProperty("iHMessage", "success");
        o.add("value", value);
        return o.toString();
    }

    /** Whether version a is later than b, comparing the dot-separated numbers in turn ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
