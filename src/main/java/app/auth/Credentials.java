package app.auth;

/**
 * User name, token and secret that a cloud request is signed with (built by TokenLogic).
 */
public class Credentials {
    private String userName = "";
    private String token = "";
    private String secret = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    // 账号即用户名
    public String getAccount() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // 请求里的VerifyToken即登录token
    public String getVerifyToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
