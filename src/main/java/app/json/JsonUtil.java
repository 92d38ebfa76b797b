package app.json;

import org.json.JSONException;

/**
 * Parses JSON text into a JsonObject2 or a JsonArray2.
 */
public class JsonUtil {

    /**
     * Returns a JsonArray2 for text starting with '[', a JsonObject2 otherwise, and null when the
     * text is null or not valid JSON.
     */
    public static Object parse(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        try {
            if (text.startsWith("[")) {
                return new JsonArray2(text);
            }
            return new JsonObject2(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
