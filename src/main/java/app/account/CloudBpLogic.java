package app.account;

import android.content.Context;

import app.util2.AppUtils;

/**
 * BpCloudSync 的 token 刷新与同步状态: token 过期 (212) 时用密码重新登录, 保存新 token 后重试。
 */
public class CloudBpLogic {
    private static CloudBpLogic instance;
    private Context context;
    private String token = "";
    private String password = "";
    /** 0 when no BP sync is running. */
    private int syncState = 0;

    public static synchronized CloudBpLogic getInstance(Context c) {
        if (instance == null) {
            instance = new CloudBpLogic(c.getApplicationContext());
        }
        return instance;
    }

    private CloudBpLogic(Context c) {
        context = c;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * Signs in again with the password and stores the new token; false when the cloud refuses.
     */
    public boolean refreshToken(String un, String password) {
        try {
            AccountClient client = AccountClient.getInstance(context);
            if (client.validateUsername(un, password) == 100) {
                this.token = client.loginAccessToken;
                this.password = password;
                AppUtils.updateToken(context, un, token);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }
}
