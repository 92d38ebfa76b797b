/*
 * One phone lookup match, holding a nickname, a phone string, an int UserID and an image string.
 * The UserID accessors keep the upper-case ID, unlike the UserId spelling in Data_Net_Friend_data.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Phone_ReturnValue {
	private String NickName;
	private String Phone;
	private int UserID;
	private String UserImg;
	public String getNickName() {
		return NickName;
	}
	public String getPhone() {
		return Phone;
	}
	public int getUserID() {
		return UserID;
	}
	public String getUserImg() {
		return UserImg;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public void setUserID(int userId) {
		UserID = userId;
	}
	public void setUserImg(String userImg) {
		UserImg = userImg;
	}
 
}
