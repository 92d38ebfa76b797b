/*
 * Has the same five fields as Data_Net_Chat_All_commentData but is a distinct type, so moving a
 * comment between the two trees means copying it field by field.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Chat_commentData {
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
