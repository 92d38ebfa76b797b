// Stand-in for the vendor device SDK's DiscoveryTypeEnum (com.ellelor.communication.manager),
// not served by any registry: the device kinds a discovery looks for.
package com.ellelor.communication.manager;

public enum DiscoveryTypeEnum {
    BP3L, BP3M, BP5S
}
