/*
 * Sends account requests to the cloud and keeps the latest outcome in public fields of one shared
 * instance. Each public method builds the common form with baseParams, adds its own fields, posts
 * it through post and reads the status with resultOf. The calls that return tokens go through
 * requestTokens, or repeat its steps in registerThirdParty. resultMessage, the tokens, existResult
 * and userInfo are overwritten request after request, so a caller should read them right after its
 * own call, before another request on this instance. Bp3mCloudApi uses baseParams, post and
 * resultOf as well, so changing them changes its requests too.
 */
package app.account;

import android.content.Context;

import com.google.gson.Gson;

import com.ellelor.aijiakang.AppsDeviceParameters;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.api.ApiConfig;
import app.api2.ApiUrls;
import app.config.RequestConfig;
import app.model3.UserInfo;
import app.util2.AppUtils;
import device.DeviceInfo2;
import log.Logger2;
import network.HttpPoster;

/**
 * 账号相关的云端接口: 登录校验、注册、第三方账号注册、用户是否存在、短信验证码、用户资料上传下载及修改密码。
 * Form posts to the user/* and message/* paths of ApiUrls; the answer is JSON with Result,
 * ResultMessage (100 means success), TS, QueueNum and ReturnValue. One shared instance serves every
 * caller, and the public result fields are overwritten by each request.
 */
public class AccountClient {
    /** existResult values of checkUserExists: not registered, registered, registration forbidden. */
    public static final String STATUS_ZERO = "0";
    public static final String STATUS_ONE = "1";
    public static final String STATUS_TWO = "2";

    /**
     * Created lazily by getInstance and holds only the application context.
     */
    private static AccountClient instance;
    private final String logTag = "AccountClient";
    private Context context;

    /**
     * ResultMessage of the most recent request. It is 0 when no JSON object came back, so 0 also
     * covers no reply and an unparsable reply.
     */
    public int resultMessage = 0;
    /**
     * The tokens, region host and user id come from the last successful requestTokens or
     * registerThirdParty. A failed call leaves the earlier values in place.
     */
    public String loginAccessToken = "";
    public String loginRefreshToken = "";
    public String regionHost = "";
    public int userId = 0;
    /**
     * Holds the ReturnValue of a successful checkUserExists, to be compared with the STATUS_
     * constants. A failed check leaves the old value.
     */
    public String existResult = "";
    /** The profile downloadUserInfo got. */
    public UserInfo userInfo = new UserInfo();

    /**
     * Synchronized so that two threads calling first at the same time still get one instance. The
     * context passed by any later call is ignored.
     */
    public static synchronized AccountClient getInstance(Context c) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to an activity that
            // passed itself in.
            instance = new AccountClient(c.getApplicationContext());
        }
        return instance;
    }

    private AccountClient(Context c) {
        context = c;
    }

    /**
     * The parameters every request carries, as in BpCloudSync.
     */
    static Map<String, String> baseParams(String un, String accessToken, String refreshToken) {
        // Each call builds a fresh map, so a caller can add its own fields without touching other
        // requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getPhoneName());
        params.put("PhoneID", DeviceInfo2.getPhoneId());
        // Language and country are read from the default locale on every call, so a locale change
        // shows in the next request.
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "101");
        params.put("Token", "");
        // Un, VerifyToken and RefreshToken identify the session. Calls made before login pass
        // empty strings for both tokens.
        params.put("Un", un);
        params.put("VerifyToken", accessToken);
        params.put("RefreshToken", refreshToken);
        return params;
    }

    /**
     * Posts the form and returns the answer, or null when there is none or it is not JSON.
     */
    static JSONObject post(String logTag, String url, Map<String, String> params) {
        // The request runs on the calling thread, using the shared request configuration.
        String strResult = HttpPoster.getInstance().post(url, params, RequestConfig.getInstance().getConfig());
        Logger2.info(logTag, url + " 返回 = " + strResult);
        // An empty reply is handled like a failed parse: both give null, which resultOf turns into
        // 0.
        if (strResult.length() == 0) {
            return null;
        }
        try {
            // The cast throws for a reply that is valid JSON but not an object, such as an array.
            // The catch maps that case to null as well.
            return (JSONObject) new JSONTokener(strResult).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** ResultMessage of the answer, 0 when there is none. */
    static int resultOf(JSONObject answer) {
        // Parsing through float accepts both integer and decimal codes: "100.0" becomes 100.0f and
        // then 100. A missing field gives "0" and so 0.
        return answer == null ? 0 : (int) Float.parseFloat(answer.optString("ResultMessage", "0"));
    }

    /**
     * Shared by validateUsername and login, which differ only in the URL. The password is encoded
     * by ApiConfig and no tokens are sent. resultMessage is always overwritten, but the token
     * fields change only when the code is 100 and ReturnValue is an object.
     */
    private int requestTokens(String url, String un, String password) {
        Map<String, String> params = baseParams(un, "", "");
        params.put("PassWord", ApiConfig.encodePassword(password));
        JSONObject answer = post(logTag, url, params);
        resultMessage = resultOf(answer);
        JSONObject value = answer == null ? null : answer.optJSONObject("ReturnValue");
        if (resultMessage == 100 && value != null) {
            loginAccessToken = value.optString("AccessToken");
            loginRefreshToken = value.optString("RefreshToken");
            regionHost = value.optString("RegionHost");
            userId = value.optInt("ID");
        }
        return resultMessage;
    }

    /**
     * 登录校验; 100 为成功, 其余为服务端的错误码 (204, 205, 206, 207, 209, 222 ...)。
     */
    public int validateUsername(String un, String password) throws ConnectTimeoutException, SocketTimeoutException {
        return requestTokens(ApiUrls.userVerifyUrl, un, password);
    }

    /**
     * 手机号注册 (验证码已校验), 成功时返回 100 并得到 token。
     */
    public int login(String un, String password) throws ConnectTimeoutException, SocketTimeoutException {
        return requestTokens(ApiUrls.userRegisterUrl, un, password);
    }

    /**
     * 第三方账号 (小米、微信) 注册或登录, 成功时得到 token。
     */
    public boolean registerThirdParty(String un, String password) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = baseParams(un, "", "");
        params.put("PassWord", ApiConfig.encodePassword(password));
        params.put("ThirdParty", "1");
        // Follows the same steps as requestTokens on the register path, with ThirdParty set to 1,
        // and reports the outcome as a boolean instead of the code.
        JSONObject answer = post(logTag, ApiUrls.userRegisterUrl, params);
        resultMessage = resultOf(answer);
        JSONObject value = answer == null ? null : answer.optJSONObject("ReturnValue");
        if (resultMessage == 100 && value != null) {
            loginAccessToken = value.optString("AccessToken");
            loginRefreshToken = value.optString("RefreshToken");
            regionHost = value.optString("RegionHost");
            userId = value.optInt("ID");
            return true;
        }
        return false;
    }

    /**
     * 查询手机号是否已注册, 结果在 existResult (STATUS_ZERO / STATUS_ONE / STATUS_TWO)。
     */
    public boolean checkUserExists(String un) throws ConnectTimeoutException, SocketTimeoutException {
        JSONObject answer = post(logTag, ApiUrls.userIsExistUrl, baseParams(un, "", ""));
        resultMessage = resultOf(answer);
        // A code of 100 can only come from a non-null answer, because resultOf gives 0 for null,
        // so answer is never null here.
        if (resultMessage == 100) {
            existResult = answer.optString("ReturnValue");
            return true;
        }
        return false;
    }

    /**
     * 获取注册短信验证码; resultMessage 为 2 时手机号无效。The request is BpCloudSync's (the one the
     * code is checked through), so both halves of the SMS flow go out in the app's one form.
     */
    public boolean requestVerifyCode(String phone) throws ConnectTimeoutException, SocketTimeoutException {
        BpCloudSync sms = BpCloudSync.getInstance(context);
        // The code is copied from BpCloudSync with an int cast, so callers read resultMessage here
        // just as after the other methods.
        boolean sent = sms.requestVerifyCode(phone);
        resultMessage = (int) sms.resultMessage;
        return sent;
    }

    /**
     * 下载用户资料到 userInfo; 返回 100 为成功。
     */
    public int downloadUserInfo(String un, String accessToken, String refreshToken) throws ConnectTimeoutException, SocketTimeoutException {
        JSONObject answer = post(logTag, ApiUrls.userDownloadInfoUrl, baseParams(un, accessToken, refreshToken));
        resultMessage = resultOf(answer);
        // userInfo is replaced only on success with a ReturnValue object; otherwise the earlier
        // profile stays.
        if (resultMessage == 100 && answer.optJSONObject("ReturnValue") != null) {
            // The profile travels under UserInfo's own field names.
            userInfo = new Gson().fromJson(answer.optJSONObject("ReturnValue").toString(), UserInfo.class);
        }
        return resultMessage;
    }

    /**
     * 上传用户资料。
     */
    public boolean uploadUserInfo(String un, String accessToken, String refreshToken, UserInfo info) throws ConnectTimeoutException, SocketTimeoutException {
        Map<String, String> params = baseParams(un, accessToken, refreshToken);
        // The whole profile goes as one JSON string under UploadData, with the field names Gson
        // writes for UserInfo.
        params.put("UploadData", new Gson().toJson(info));
        resultMessage = resultOf(post(logTag, ApiUrls.userUploadInfoUrl, params));
        return resultMessage == 100;
    }

    /**
     * 修改密码 (旧密码校验后设置新密码)。
     */
    public boolean resetPassword(String un, String oldPassword, String newPassword) throws ConnectTimeoutException, SocketTimeoutException {
        // The access token is the one stored for un, not one from the caller, and no refresh token
        // is sent.
        Map<String, String> params = baseParams(un, AppUtils.getInstance(context).getUserToken(un).getAccessToken(), "");
        // Both passwords go through the same encoding that login uses.
        params.put("OldPassWord", ApiConfig.encodePassword(oldPassword));
        params.put("NewPassWord", ApiConfig.encodePassword(newPassword));
        resultMessage = resultOf(post(logTag, ApiUrls.userChangePasswordUrl, params));
        return resultMessage == 100;
    }
}
