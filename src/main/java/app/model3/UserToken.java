/*
 * Mutable holder for one account's cloud tokens, set and read field by field; the setters store
 * each string exactly as the caller passes it.
 */
package app.model3;

/**
 * The cloud tokens of an account: a row of TB_USERTOKEN.
 */
public class UserToken {
    private String iHealthId;
    /**
     * regionHost is a plain string with no format check here.
     */
    private String regionHost;
    private String accessToken;
    private String refreshToken;

    public String getIHealthId() {
        return iHealthId;
    }

    public void setIHealthId(String iHealthId) {
        this.iHealthId = iHealthId;
    }

    public String getRegionHost() {
        return regionHost;
    }

    public void setRegionHost(String regionHost) {
        this.regionHost = regionHost;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
