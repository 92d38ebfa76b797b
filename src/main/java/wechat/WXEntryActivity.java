/*
 * Receives WeChat's callback intent and lets the WeChat SDK decode it into a request or a
 * response. It reports a sign-in result to WeChatLogin, and closes itself once the intent is
 * handled or rejected.
 */
package wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat calls back after a sign-in (the manifest names it
 * {@code <applicationId>.wxapi.WXEntryActivity}, as the WeChat SDK expects): it hands the
 * authorization code to WeChatLogin, or a failed result, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new result can reach this activity while it is still open, so the new intent is
        // handled the same way as the first.
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = ((AppsDeviceParameters) getApplicationContext()).getWechatAppId();
        // handleIntent returns false for an intent it cannot read. The activity then closes
        // without telling WeChatLogin anything.
        if (!WXAPIFactory.createWXAPI(this, appId, false).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatLogin login = WeChatLogin.getInstance(getApplicationContext(),
                ((AppsDeviceParameters) getApplicationContext()).getWechatAppId());
        // Only a successful SendAuth response carries a code. A cancelled or denied sign-in, or
        // any other response type, is reported as a failure with no data.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            login.login(((SendAuth.Resp) resp).code);
        } else {
            login.notifyResult(false, null);
        }
        finish();
    }
}
