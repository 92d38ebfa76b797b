// Stand-in for the Xiaomi account SDK's XiaomiOAuthorize (vendor SDK, not served by any registry):
// opens the stand-in AuthorizeActivity for the result the caller waits for.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XiaomiOAuthorize {
    public static void startGetAccessToken(Activity activity, long appId, String redirectUri, Bundle options, int requestCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }
}
