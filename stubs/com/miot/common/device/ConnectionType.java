// Stand-in for the connection type enum of the Xiaomi smart-home (MIoT) SDK: MIOT_WIFI = found on the LAN, not yet
// bound; MIOT_WAN = bound to the account, reached through the cloud.
package com.miot.common.device;

public enum ConnectionType {
    UNKNOWN, MIOT_WIFI, MIOT_WAN
}
