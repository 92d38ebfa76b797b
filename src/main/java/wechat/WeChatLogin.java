/*
 * Runs WeChat sign-in in two steps. sendAuthRequest asks the installed WeChat app for
 * authorization with the snsapi_userinfo scope, and login takes an authorization code and starts a
 * TokenFetchTask. That task exchanges the code for tokens and then fetches the user's profile,
 * storing both in public static fields shared across the app. It then reports the outcome to the
 * registered LoginCallback on the UI thread. getInstance keeps one lazily created instance.
 */
package wechat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class WeChatLogin {
    /**
     * Filled in by TokenFetchTask on a background thread; these start empty and are not cleared by
     * a later failed login.
     */
    public static String openId = "";
    public static String nickname = "";
    public static String headImgUrl = "";
    public static String accessToken = "";
    public static String refreshToken = "";
    public static String unionId = "";

    /**
     * The Application object, which supplies the app id and secret used by login.
     */
    private AppsDeviceParameters params;
    private Context context;
    private String appId;
    private LoginCallback callback;

    public WeChatLogin(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // Precondition: the Application must be an AppsDeviceParameters, or this cast throws
        // ClassCastException.
        this.params = (AppsDeviceParameters) context.getApplicationContext();
    }

    /**
     * Returns null when no network is connected, the response is empty or the body is not valid
     * JSON. An IOException from the request propagates to the caller.
     */
    private JSONObject requestAccessToken(Context context, String appid, String secret, String code, String grant_type)
            throws IOException {
        boolean networkAvailable = isNetworkAvailable(context);
        if (!networkAvailable) {
            return null;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", appid);
            params.put("secret", secret);
            params.put("code", code);
            params.put("grant_type", grant_type);
            HttpRequester httpRequester = new HttpRequester();
            String str = httpRequester.request("https://api.weixin.qq.com/sns/oauth2/access_token?", params, "UTF-8");
            if (str.length() == 0) {
                return null;
            } else {
                JSONObject json;
                try {
                    json = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return json;
            }
        }
    }

    /**
     * Follows the same null rules as requestAccessToken, using the access token and open id from
     * the first request.
     */
    private JSONObject requestUserInfo(Context context, String access_token, String openid) throws IOException {
        boolean networkAvailable = isNetworkAvailable(context);
        if (!networkAvailable) {
            return null;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", access_token);
            params.put("openid", openid);
            HttpRequester httpRequester = new HttpRequester();
            String str = httpRequester.request("https://api.weixin.qq.com/sns/userinfo?", params, "UTF-8");
            if (str.length() == 0) {
                return null;
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return json;
            }
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
     * manager, a null array or no connected entry gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                int i = 0;

                while (i < info.length) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                    ++i;
                }
            }

            return false;
        }
    }

    /**
     * Uses the id and secret from the Application, not the constructor's appId, with the fixed
     * grant type authorization_code. It runs asynchronously, and the result arrives through the
     * callback.
     */
    public void login(String code) {
        new TokenFetchTask(context, params.getWechatAppId(), params.getWechatSecret(), code, "authorization_code").execute(new Void[0]);
    }

    public void sendAuthRequest() {
        // Set before the install check, so it is 1 even when WeChat is missing and the method
        // returns after the toast.
        WeChatConfig.loginType = 1;

        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, false);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The app id is registered with the SDK before the request is sent.
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";

        wxApi.sendReq(req);
    }

    /**
     * A false result replaces userInfo with null, so the callback sees null on any failure.
     * Without a registered callback the result is dropped.
     */
    public void notifyResult(Boolean result, JSONObject userInfo) {
        if (result == false) {
            userInfo = null;
        }
        if (callback != null) {
            callback.onLoginResult(userInfo);
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    private static WeChatLogin instance;

    /**
     * Creates the instance on the first call; later calls return it and ignore their context and
     * appId.
     */
    public static WeChatLogin getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new WeChatLogin(context, appId);
        }
        return instance;
    }

    private class TokenFetchTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        private String appId;
        private String secret;
        private String code;
        private String grantType;

        private JSONObject userInfo = null;

        public TokenFetchTask(Context context, String appId, String secret, String code, String grantType) {
            this.context = context;
            this.appId = appId;
            this.secret = secret;
            this.code = code;
            this.grantType = grantType;
        }

        /**
         * A JSONException from a missing key such as unionid falls into the catch-all and is
         * reported as failure. Tokens are stored before the profile request, so they stay set even
         * if that request fails.
         */
        protected Boolean doInBackground(Void... arg0) {

            JSONObject json = null;
            boolean result = true;

            try {
                json = requestAccessToken(context, appId, secret, code, grantType);

                if (json != null) {
                    openId = json.getString("openid");
                    accessToken = json.getString("access_token");
                    refreshToken = json.getString("refresh_token");
                    unionId = json.getString("unionid");

                    json = requestUserInfo(context, accessToken, openId);

                    if (json != null) {
                        Logger2.d("Alex", "json_userinfo = " + json.toString());
                        nickname = json.getString("nickname");
                        headImgUrl = json.getString("headimgurl");
                        // On success the callback receives this new JSONObject, while nickname and
                        // headImgUrl are kept in the static fields.
                        userInfo = new JSONObject();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread, so the callback is invoked there.
         */
        @Override
        protected void onPostExecute(Boolean bool) {
            notifyResult(bool, userInfo);
        }
    }
}
