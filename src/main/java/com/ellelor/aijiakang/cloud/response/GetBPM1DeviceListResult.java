/*
 * Wraps a device-list reply; bpm1Device starts empty, and contains or remove on it match entries
 * by bpm1DeviceId through DeviceData.equals.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

import java.util.ArrayList;

public class GetBPM1DeviceListResult extends BaseResponseResult {

	public Device iHValue;

	public static class Device {
		public ArrayList<DeviceData> bpm1Device = new ArrayList<DeviceData>();
	}

}
