// Stand-in for com.miot.api.CommonHandler of the Xiaomi smart-home (MIoT) SDK: result callback of the legacy API.
package com.miot.api;

public interface CommonHandler<T> {
    void onSucceed(T result);

    void onFailed(int errorCode, String errorMessage);
}
