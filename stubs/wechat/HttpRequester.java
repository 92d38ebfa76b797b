package wechat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat sign-in service's web API that WeChatLogin asks (a sign-in service, which
 * can't be had here): nothing leaves the machine. The token exchange answers for the code WeChat
 * handed back (the person at the phone consented) with the openid and unionid it derives from the app
 * id and code, and an access token it issues for that openid; the user-info request answers, for an
 * access token it issued, the nickname and picture it keeps for the openid. Anything else answers
 * WeChat's error form.
 */
public class HttpRequester {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String[]> PROFILES = new HashMap<>();

    public String request(String url, Map<String, String> params, String encoding) throws IOException {
        try {
            synchronized (TOKENS) {
                if (url.endsWith("/sns/oauth2/access_token?") && "authorization_code".equals(params.get("grant_type"))
                        && params.get("code") != null && params.get("code").length() > 0) {
                    String openId = "o" + derive(params.get("appid") + ":" + params.get("code"));
                    String token = derive(openId + new SecureRandom().nextLong());
                    TOKENS.put(token, openId);
                    if (!PROFILES.containsKey(openId)) {
                        PROFILES.put(openId, new String[]{"WeChat user " + openId.substring(1, 7), "wxhead_" + openId + ".png"});
                    }
                    return new JSONObject().put("access_token", token).put("expires_in", 7200)
                            .put("refresh_token", derive(token)).put("openid", openId).put("scope", "snsapi_userinfo")
                            .put("unionid", "u" + derive(openId)).toString();
                }
                String openId = TOKENS.get(params.get("access_token"));
                if (url.endsWith("/sns/userinfo?") && openId != null && openId.equals(params.get("openid"))) {
                    String[] profile = PROFILES.get(openId);
                    return new JSONObject().put("openid", openId).put("nickname", profile[0]).put("sex", 0)
                            .put("headimgurl", profile[1]).put("privilege", new JSONArray())
                            .put("unionid", "u" + derive(openId)).toString();
                }
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential").toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** 27 URL-safe characters worked out from the text. */
    private static String derive(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
