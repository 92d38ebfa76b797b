package cloudstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Base64;

/**
 * Stands in for the app cloud's feedback intake (v2/apiApp/bpdata/issueUpdate of FeedBackActivity,
 * posted as SetIssueRequest: details, bp_type, device_type, os_type, up to four JPEG photos in
 * base64 as pic1..pic4): each post is kept in CloudStore.issues with the photos' decoded sizes and
 * the account whose iHAccessToken it carries (tokenUserId), and answered with its id. A post
 * without text is refused. Answers: iHCode ("2000" done, "4001" refused), iHMessage, iHValue.
 */
class IssueHandler extends CloudHandler {

    IssueHandler(CloudServer server) {
        super(server);
    }

    @Override
    protected String answer(String name, String body, HttpExchange exchange) {
        if (name.length() > 0) {
            return null;
        }
        JsonObject params = iHParams(body);
        String details = text(params, "details");
        if (details == null || details.trim().length() == 0) {
            return result("4001", "no details", null);
        }
        JsonObject issue = new JsonObject();
        synchronized (store) {
            issue.addProperty("id", store.issues.size() + 1);
            issue.addProperty("userId", text(params, "iHUserId"));
            CloudStore.Account sender = store.accountByToken(text(params, "iHAccessToken"));
            issue.addProperty("tokenUserId", sender == null ? null : sender.id);
            issue.addProperty("details", details);
            issue.addProperty("bpType", text(params, "bp_type"));
            issue.addProperty("deviceType", text(params, "device_type"));
            int photos = 0;
            for (int i = 1; i <= 4; i++) {
                String pic = text(params, "pic" + i);
                if (pic != null && pic.length() > 0) {
                    issue.addProperty("pic" + i + "Bytes", Base64.getMimeDecoder().decode(pic).length);
                    photos++;
                }
            }
            issue.addProperty("photos", photos);
            store.issues.add(issue);
        }
        JsonObject value = new JsonObject();
        value.add("id", issue.get("id"));
        return result("2000", "success", value);
    }
}
