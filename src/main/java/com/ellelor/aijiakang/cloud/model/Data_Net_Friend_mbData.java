/*
 * Mutable profile of one friend-group member, holding activity level, age, birthday text, gender,
 * a head image URL and its long value, height and weight as floats, a sporter int, an id, a rule,
 * a GUID, two token strings, a nickname and one more id string. Every field has exactly one getter
 * and one setter, which pass the value in or out with no range or null checks.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Friend_mbData {
	private int ActivityLevel;
	private int Age;
	private String Birthday;
	private int Gender;
	private long HeadImgTS;
	private String HeadImgUrl;
	/**
	 * Height and Weight are floats, so a value such as 70.15 is kept as the nearest float rather
	 * than exactly, with about seven significant digits.
	 */
	private float Height;
	/**
	 * IsSporter is an int, not a boolean, so setIsSporter keeps any int it is given, not just 0
	 * and 1.
	 */
	private int IsSporter;
	private int MberId;
	private String MberRule;
	private String MemberGUID;
	private String MemberRefreshToken;
	private String MemberToken;
	private String NickName;
	private float Weight;
	private String iHealthID;
	public int getActivityLevel() {
		return ActivityLevel;
	}
	public int getAge() {
		return Age;
	}
	public String getBirthday() {
		return Birthday;
	}
	public int getGender() {
		return Gender;
	}
	public long getHeadImgTS() {
		return HeadImgTS;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public float getHeight() {
		return Height;
	}
	public int getIsSporter() {
		return IsSporter;
	}
	public int getMberId() {
		return MberId;
	}
	public String getMberRule() {
		return MberRule;
	}
	public String getMemberGUID() {
		return MemberGUID;
	}
	public String getMemberRefreshToken() {
		return MemberRefreshToken;
	}
	public String getMemberToken() {
		return MemberToken;
	}
	public String getNickName() {
		return NickName;
	}
	public float getWeight() {
		return Weight;
	}
	/**
	 * This getter and its setter keep the lowercase i of the field name right after get and set.
	 */
	public String getiHealthID() {
		return iHealthID;
	}
	public void setActivityLevel(int activityLevel) {
		ActivityLevel = activityLevel;
	}
	public void setAge(int age) {
		Age = age;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public void setGender(int gender) {
		Gender = gender;
	}
	public void setHeadImgTS(long headImgTs) {
		HeadImgTS = headImgTs;
	}
	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}
	public void setHeight(float height) {
		Height = height;
	}
	public void setIsSporter(int isSporter) {
		IsSporter = isSporter;
	}
	public void setMberId(int mberId) {
		MberId = mberId;
	}
	public void setMberRule(String mberRule) {
		MberRule = mberRule;
	}
	public void setMemberGUID(String memberGUID) {
		MemberGUID = memberGUID;
	}
	public void setMemberRefreshToken(String memberRefreshToken) {
		MemberRefreshToken = memberRefreshToken;
	}
	public void setMemberToken(String memberToken) {
		MemberToken = memberToken;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}
}
