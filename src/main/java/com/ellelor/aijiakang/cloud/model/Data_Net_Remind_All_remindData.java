/*
 * One remind entry, holding an int RemindState, a sponsor id and a long TS. The sponsor accessors
 * are spelled getSponsorId and setSponsorId, unlike getSponsorID in the comment classes.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Remind_All_remindData {
	private int RemindState;
	private int SponsorID;
	private long TS;
	public int getRemindState() {
		return RemindState;
	}
	public int getSponsorId() {
		return SponsorID;
	}
	public long getTS() {
		return TS;
	}
	public void setRemindState(int remindState) {
		RemindState = remindState;
	}
	public void setSponsorId(int sponsorId) {
		SponsorID = sponsorId;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
