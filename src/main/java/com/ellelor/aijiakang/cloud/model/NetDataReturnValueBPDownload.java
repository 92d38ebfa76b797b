/*
 * Carries the result of comparing stored readings with the phone's copy: two Gson JsonArray lists
 * and a long MinMTS. Either array is null when unset, so callers check it before iterating.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class NetDataReturnValueBPDownload {
	private JsonArray BPData;// 云端有数据而手机中没有的数据
	private JsonArray DelBPData;// 手机中有而云端没有的数据（即需要手机删除的数据,取BPID与本地相同的数据id即可）
	private long MinMTS;// 最近计算血压时间戳

	public JsonArray getBPData() {
		return BPData;
	}

	public JsonArray getDelBPData() {
		return DelBPData;
	}

	public long getMinMTS() {
		return MinMTS;
	}

	public void setBPData(JsonArray bPData) {
		BPData = bPData;
	}

	public void setDelBPData(JsonArray delBPData) {
		DelBPData = delBPData;
	}

	public void setMinMTS(long minMTS) {
		MinMTS = minMTS;
	}

}
