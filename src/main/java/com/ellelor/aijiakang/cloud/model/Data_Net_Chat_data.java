/*
 * Groups Data_Net_Chat_commentData entries under one PhoneDataID string and is the element type of
 * the Data list in Data_Net_Chat_returnValue.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Chat_data {
	private List<Data_Net_Chat_commentData> CommentData;
	private String PhoneDataID;
	public List<Data_Net_Chat_commentData> getCommentData() {
		return CommentData;
	}
	public String getPhoneDataID() {
		return PhoneDataID;
	}
	public void setCommentData(List<Data_Net_Chat_commentData> commentData) {
		CommentData = commentData;
	}
	public void setPhoneDataID(String phoneDataId) {
		PhoneDataID = phoneDataId;
	}
}
