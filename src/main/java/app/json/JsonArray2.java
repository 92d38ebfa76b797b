package app.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array with size() and a get that returns null out of range instead of throwing.
 */
public class JsonArray2 extends JSONArray {

    public JsonArray2(String json) throws JSONException {
        super(json);
    }

    public int size() {
        return length();
    }

    @Override
    public Object get(int index) {
        return opt(index);
    }
}
