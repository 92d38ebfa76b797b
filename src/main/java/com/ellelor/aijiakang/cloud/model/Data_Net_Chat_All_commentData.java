/*
 * Mutable record of one comment, with an int CID, text content, receiver and sponsor ids, and a
 * long TS, all read and written through plain accessors.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Chat_All_commentData {
	/**
	 * Primitive fields start at 0 until set, so a zero id cannot be told apart from one that was
	 * never set.
	 */
	private int CID;
	private String Content;
	private int ReceiverID;
	private int SponsorID;
	private long TS;
	public int getCID() {
		return CID;
	}
	public String getContent() {
		return Content;
	}
	public int getReceiverID() {
		return ReceiverID;
	}
	public int getSponsorID() {
		return SponsorID;
	}
	public long getTS() {
		return TS;
	}
	public void setCID(int cid) {
		CID = cid;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setReceiverID(int receiverId) {
		ReceiverID = receiverId;
	}
	public void setSponsorID(int sponsorId) {
		SponsorID = sponsorId;
	}
	public void setTS(long ts) {
		TS = ts;
	}
}
