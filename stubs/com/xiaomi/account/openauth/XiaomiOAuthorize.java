// Stand-in for the Xiaomi account SDK's XiaomiOAuthorize (vendor SDK, not served by any registry):
// opens the stand-in AuthorizeActivity for the result the caller waits for, and answers the open API's
// profile call for the tokens that AuthorizeActivity issued (the phone's Mi account).
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiOAuthorize {
    public static void startGetAccessToken(Activity activity, long appId, String redirectUri, Bundle options, int requestCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long clientId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        String issuedMacKey;
        synchronized (AuthorizeActivity.ISSUED) {
            issuedMacKey = AuthorizeActivity.ISSUED.get(accessToken);
        }
        try {
            if (issuedMacKey == null || !issuedMacKey.equals(macKey)) {
                return new XiaomiOAuthFuture<>(new JSONObject().put("result", "error").put("code", 96008)
                        .put("description", "invalid access token").toString());
            }
            if (!"/user/profile".equals(path)) {
                return new XiaomiOAuthFuture<>(new JSONObject().put("result", "error").put("code", 96013)
                        .put("description", "no such api").toString());
            }
            JSONObject data = new JSONObject().put("userId", AuthorizeActivity.ACCOUNT_ID);
            return new XiaomiOAuthFuture<>(new JSONObject().put("result", "ok").put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
