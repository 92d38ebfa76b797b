// Stand-in for the Xiaomi account SDK's XiaomiOAuthFuture (vendor SDK, not served by any registry): the answer
// of an open-API call, already worked out.
package com.xiaomi.account.openauth;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    public V getResult() throws IOException {
        return result;
    }
}
