// Stand-in for com.miot.common.config.AppConfiguration of the Xiaomi smart-home (MIoT) SDK: app id and key.
package com.miot.common.config;

public class AppConfiguration {
    private Long appId;
    private String appKey;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
