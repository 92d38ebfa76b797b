/*
 * Holds the state of one activity order as eight strings: activity code, order number, state, a
 * configuration id, begin and end times, a completion order number and the ordering user's id. No
 * field is numeric or parsed, so each accessor passes text through unchanged and nulls stay null.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnValueEventState {
	private String ActCode;// 活动码
	private String ActOrderNum;// 活动订单号
	/**
	 * The states 0 and 1 arrive as text, so checks compare against "0" and "1" rather than ints.
	 */
	private String ActSate;// 活动状态：0：取消 1：下单
	private String AppliId;// ProductProgram等详情页配置项主表ID
	/**
	 * BeginT and EndT stay as strings and must be parsed before any time comparison or ordering.
	 */
	private String BeginT;// 开始时间yyyy/MM/dd HH;mm:ss
	private String ComplOrderNum;// 完成订单号
	private String EndT;// 结束时间
	private String UserId;// 下单用户ID

	public String getActCode() {
		return ActCode;
	}

	public String getActOrderNum() {
		return ActOrderNum;
	}

	public String getActSate() {
		return ActSate;
	}

	public String getAppliId() {
		return AppliId;
	}

	public String getBeginT() {
		return BeginT;
	}

	public String getComplOrderNum() {
		return ComplOrderNum;
	}

	public String getEndT() {
		return EndT;
	}

	public String getUserId() {
		return UserId;
	}

	public void setActCode(String actCode) {
		ActCode = actCode;
	}

	public void setActOrderNum(String actOrderNum) {
		ActOrderNum = actOrderNum;
	}

	public void setActSate(String actSate) {
		ActSate = actSate;
	}

	public void setAppliId(String appliId) {
		AppliId = appliId;
	}

	public void setBeginT(String beginT) {
		BeginT = beginT;
	}

	public void setComplOrderNum(String complOrderNum) {
		ComplOrderNum = complOrderNum;
	}

	public void setEndT(String endT) {
		EndT = endT;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

}
