/*
 * Collects the form fields of a post in a LinkedHashMap, so getParams and toString list them in
 * insertion order.
 */
package app.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of an app.net.HttpClient post.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting an existing key again replaces its value but keeps its first position.
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
