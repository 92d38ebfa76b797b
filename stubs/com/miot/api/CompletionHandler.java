// Stand-in for com.miot.api.CompletionHandler of the Xiaomi smart-home (MIoT) SDK: completion without data.
package com.miot.api;

public interface CompletionHandler {
    void onSucceed();

    void onFailed(int errorCode, String errorMessage);
}
