// Stand-in for the Xiaomi account SDK's AuthorizeActivity (vendor SDK, not served by any registry).
// There is no Xiaomi account service here: the sign-in screen ends at once as cancelled.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    public static final int RESULT_SUCCESS = -1;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCEL, new Intent());
        finish();
    }
}
