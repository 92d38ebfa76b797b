/*
 * Holds a friend request: the sender's user id, display name and head image URL, the target user,
 * a message text and a long TS. Both user ids are strings here, so comparing them with an int id
 * such as NetDataReturnValueUser's ID needs a conversion first.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentTaskAddFriend {
	private String FromHeadImg;
	private String FromName;
	private String FromUser;
	private String Msg;
	private long TS;
	private String ToUser;

	public String getFromHeadImg() {
		return FromHeadImg;
	}

	public String getFromName() {
		return FromName;
	}

	public String getFromUser() {
		return FromUser;
	}

	public String getMsg() {
		return Msg;
	}

	public long getTS() {
		return TS;
	}

	public String getToUser() {
		return ToUser;
	}

	public void setFromHeadImg(String fromHeadImg) {
		FromHeadImg = fromHeadImg;
	}

	public void setFromName(String fromName) {
		FromName = fromName;
	}

	public void setFromUser(String fromUser) {
		FromUser = fromUser;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public void setTS(long tS) {
		TS = tS;
	}

	public void setToUser(String toUser) {
		ToUser = toUser;
	}
}
