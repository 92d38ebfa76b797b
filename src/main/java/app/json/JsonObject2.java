package app.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose get returns null for a missing key instead of throwing.
 */
public class JsonObject2 extends JSONObject {

    public JsonObject2(String json) throws JSONException {
        super(json);
    }

    public boolean containsKey(String key) {
        return has(key);
    }

    @Override
    public Object get(String key) {
        return opt(key);
    }
}
