package app.api;

import android.content.Context;

public class ApiConfig {
    private Context context;
    private int timeout;
    private static ApiConfig config;
    public static String baseUrl = app.api2.ApiUrls.baseUrl;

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

    private static java.security.MessageDigest digest;

    /** Prepares the MD5 digest that encode uses. */
    public static synchronized void init() {
        if (digest == null) {
            try {
                digest = java.security.MessageDigest.getInstance("MD5");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The lower-case hex MD5 of the UTF-8 text: the password sent for third-party accounts. */
    public static synchronized String encode(String text) {
        init();
        byte[] hash = digest.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The form a user's own password is sent in (ResetPasswordActivity); the account client must
     * send passwords at login and registration in this same form.
     */
    public static String encodePassword(String password) {
        return encode(password);
    }
}
