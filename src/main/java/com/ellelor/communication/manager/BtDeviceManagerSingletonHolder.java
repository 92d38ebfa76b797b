/*
 * Holds the single BtDeviceManager, created when getInstance first loads this class.
 */
package com.ellelor.communication.manager;

class BtDeviceManagerSingletonHolder {
    static final BtDeviceManager INSTANCE = new BtDeviceManager();

    private BtDeviceManagerSingletonHolder() {
    }
}
