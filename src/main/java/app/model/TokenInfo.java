package app.model;

/**
 * The SystemConfig text of a device-config answer.
 */
public class TokenInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
