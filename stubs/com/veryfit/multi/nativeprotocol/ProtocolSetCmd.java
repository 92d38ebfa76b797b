package com.veryfit.multi.nativeprotocol;

/**
 * Stand-in for the command half of the wristband vendor's native protocol library (JNI, not
 * served by any registry). Only the members protocol.ProtocolApi calls; they do nothing.
 */
public class ProtocolSetCmd {
	private static final ProtocolSetCmd INSTANCE = new ProtocolSetCmd();

	public static ProtocolSetCmd a() {
		return INSTANCE;
	}

	public void ProtocolSetNoticeEvt(int evtId, byte[] time, byte[] date, byte[] tail) {
	}

	public void ProtocolSetCallEvt(byte[] callType, byte[] tail) {
	}

	public void ProtocolSetAlarmEnd() {
	}

	public void ProtocolStopCallEvt() {
	}

	public void ProtooclCleanAlarm() {
	}
}
