// Stand-in for the Xiaomi account SDK's AuthorizeActivity (vendor SDK, not served by any registry), a sign-in
// service: the person at the phone signs in with the phone's Mi account and consents, so the screen ends at once
// with an access token (and MAC key) that it issues for this sign-in; XiaomiOAuthorize.callOpenApi answers for it.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = -1;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 0;

    /** The Mi account signed in on this phone. */
    static final long ACCOUNT_ID = 1000000000L + new SecureRandom().nextInt(900000000);
    /** Issued access tokens (of ACCOUNT_ID), each with the MAC key issued with it. */
    static final Map<String, String> ISSUED = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = "V3_" + Long.toHexString(new SecureRandom().nextLong());
        String macKey = Long.toHexString(new SecureRandom().nextLong());
        synchronized (ISSUED) {
            ISSUED.put(token, macKey);
        }
        setResult(RESULT_SUCCESS, new Intent().putExtra("access_token", token).putExtra("expires_in", "7776000")
                .putExtra("mac_key", macKey).putExtra("mac_algorithm", "HmacSha1").putExtra("token_type", "mac"));
        finish();
    }
}
