/*
 * Lazily creates one OkHttpClient and one Gson and hands the same objects to every caller; both
 * getters are synchronized on the class, so concurrent first calls still create just one of each.
 */
package common;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

/**
 * Shared JSON media type, OkHttp client and Gson of the plugin's cloud requests.
 */
public class JsonParser {
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient httpClient;
    private static Gson gson;

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Decodes through the shared Gson, creating it on first use.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);
    }
}
