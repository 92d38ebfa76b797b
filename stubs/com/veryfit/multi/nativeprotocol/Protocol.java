package com.veryfit.multi.nativeprotocol;

/**
 * Stand-in for the wristband vendor's native protocol library (JNI, not served by any registry).
 * Only the members protocol.ProtocolApi calls; with no band attached every call answers 0
 * (success) and does nothing.
 */
public class Protocol {
	private static final Protocol INSTANCE = new Protocol();

	public static Protocol a() {
		return INSTANCE;
	}

	public int SetSyncHealthOffset(int hrOffset, int bsOffset) {
		return 0;
	}

	public int SysEvtSet(int languageSet, int timeFormat, int dateFormat, int unitSet) {
		return 0;
	}

	public void callBackEnable() {
	}

	public void EnableLog(boolean enableSave, boolean enable, byte[] dir) {
	}

	public int ReceiveDatafromBle(byte[] data) {
		return 0;
	}

	public int WriteJsonData(byte[] data, int mode) {
		return 0;
	}

	public void SetMode(int mode) {
	}

	public int startSyncActivityData() {
		return 0;
	}

	public int StartSyncConfigInfo() {
		return 0;
	}

	public int StartSyncHealthData() {
		return 0;
	}

	public int stopSyncActivityData() {
		return 0;
	}

	public int StopSyncConfigInfo() {
		return 0;
	}

	public int StopSyncHealthData() {
		return 0;
	}

	public int tranDataSendComplete() {
		return 0;
	}
}
