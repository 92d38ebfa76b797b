/*
 * Mutable record of one family member, holding a head image URL and its long value, an int id, a
 * rule string, a GUID, two token strings and a nickname. No accessor checks or copies its value.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Family_member {
	private long headImgTs;
	private String headImgUrl;
	private int mberId;
	private String mberRule;
	private String memberGUID;
	private String memberRefreshToken;
	private String memberToken;
	private String nickName;
	public long getHeadImgTs() {
		return headImgTs;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public int getMberId() {
		return mberId;
	}
	public String getMberRule() {
		return mberRule;
	}
	public String getMemberGUID() {
		return memberGUID;
	}
	public String getMemberRefreshToken() {
		return memberRefreshToken;
	}
	public String getMemberToken() {
		return memberToken;
	}
	public String getNickName() {
		return nickName;
	}
	/**
	 * Writes the same field as setHeadImgTs below, so getHeadImgTs returns whatever value either
	 * spelling set last.
	 */
	public void setHeadImgTS(long headImgTs) {
		this.headImgTs = headImgTs;
	}
	public void setHeadImgTs(long headImgTs) {
		this.headImgTs = headImgTs;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public void setMberId(int mberId) {
		this.mberId = mberId;
	}
	public void setMberRule(String mberRule) {
		this.mberRule = mberRule;
	}
	public void setMemberGUID(String memberGUID) {
		this.memberGUID = memberGUID;
	}
	/**
	 * The token strings are kept as plain fields and returned unchanged by their getters.
	 */
	public void setMemberRefreshToken(String memberRefreshToken) {
		this.memberRefreshToken = memberRefreshToken;
	}
	public void setMemberToken(String memberToken) {
		this.memberToken = memberToken;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
