/*
 * Callback that receives the WeChat login outcome as a JSONObject, which is null on failure.
 */
package wechat;

import org.json.JSONObject;

public interface LoginCallback {
    public void onLoginResult(JSONObject jsonObject);
}
