package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app cloud's request handling (which can't be had here): the common part of the
 * stand-in's handlers. It reads the request, hands the last part of the path and the body to the
 * handler of its path group, and writes back what that computes (404 for a path it doesn't serve).
 */
abstract class CloudHandler implements HttpHandler {

    protected final CloudServer server;
    protected final CloudStore store;

    CloudHandler(CloudServer server) {
        this.server = server;
        this.store = server.store();
    }

    /** The answer text for the named call of this path group, or null when there is no such call. */
    protected abstract String answer(String name, String body, HttpExchange exchange) throws Exception;

    protected String contentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try {
            String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            text = answer(name, body, exchange);
            if (text == null) {
                status = 404;
                text = "no such call: " + exchange.getRequestURI().getPath();
            }
        } catch (Exception e) {
            status = 500;
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? contentType() : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** The fields of a form post (network/HttpPoster) or of a query string. */
    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (body == null || body.length() == 0) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /**
     * The answer of a form post in the shape the app's clients read (app/account/BpCloudSync,
     * cloud.model.NetDataReturnMessage*): Result, TS, ResultMessage (the code, "100" = done),
     * QueueNum (as asked) and ReturnValue.
     */
    static String envelope(Map<String, String> params, String code, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "100".equals(code) ? 1 : 0);
        o.addProperty("TS", CloudStore.nowSeconds());
        o.addProperty("ResultMessage", code);
        int queueNum = 0;
        try {
            queueNum = Integer.parseInt(params.get("QueueNum"));
        } catch (NumberFormatException e) {
            // no QueueNum sent: 0
        }
        o.addProperty("QueueNum", queueNum);
        o.add("ReturnValue", value == null ? new JsonPrimitive("") : value);
        return o.toString();
    }

    /** The iHParams of a JSON request (a BaseRequest of the app's JSON API), empty when there are none. */
    static JsonObject iHParams(String body) {
        JsonElement request = body.length() == 0 ? null : JsonParser.parseString(body);
        return request != null && request.isJsonObject() && request.getAsJsonObject().has("iHParams")
                ? request.getAsJsonObject().getAsJsonObject("iHParams") : new JsonObject();
    }

    /** The text of a field, or null when it is missing or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The answer of the JSON API: iHCode, iHMessage and, when given, iHValue. */
    static String result(String code, String message, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("iHCode", code);
        o.addProperty("iHMessage", message);
        if (value != null) {
            o.add("iHValue", value);
        }
        return o.toString();
    }

    /** Whether the account may read the user's data: it is the user or one of the user's family. */
    boolean reaches(CloudStore.Account a, String userId) {
        CloudStore.Family f = a == null ? null : store.family(a);
        return a != null && userId != null && (userId.equals(String.valueOf(a.id))
                || (f != null && f.memberIds.contains(Integer.valueOf(userId))));
    }
}
