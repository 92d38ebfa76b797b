package com.ellelor.communication.device.control;

/**
 * Stand-in for the device SDK's HS5 Wi-Fi scale control (the vendor's instruction set is not in
 * the tree). WifiDeviceManager only keeps it in a map.
 */
public class Hs5Control {
}
