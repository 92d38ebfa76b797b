package app.config;

/**
 * Timeout, in seconds, of the blocking cloud posts (network.HttpPoster).
 */
public class RequestConfig {
    private static RequestConfig instance;
    private int timeoutSeconds = 30;

    public static synchronized RequestConfig getInstance() {
        if (instance == null) {
            instance = new RequestConfig();
        }
        return instance;
    }

    public int getConfig() {
        return timeoutSeconds;
    }
}
