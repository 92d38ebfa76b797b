// Stand-in for com.miot.common.device.DiscoveryType of the Xiaomi smart-home (MIoT) SDK: what a scan looks for.
package com.miot.common.device;

public enum DiscoveryType {
    MIOT_WIFI, MIOT_WAN
}
