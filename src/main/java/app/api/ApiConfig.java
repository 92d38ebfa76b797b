package app.api;

import android.content.Context;

public class ApiConfig {
    private Context context;
    private int timeout;
    private static ApiConfig config;
    public static String baseUrl = "https://api.example/";

    private ApiConfig(Context context) {
        this.context = context;
        // Milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
        timeout = 30 * 1000;
    }

    /**
     * The first context wins; later arguments are ignored.
     */
    public synchronized static ApiConfig getInstance(Context context) {
        if (config == null) config = new ApiConfig(context);
        return config;
    }

    public int getTimeout() {
        return timeout;
    }
}
