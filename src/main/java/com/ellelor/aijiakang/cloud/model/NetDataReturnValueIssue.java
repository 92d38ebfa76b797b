/*
 * Holds an issue record with two strings, CreateTime and FKContent, both stored and returned
 * unchanged with no parsing.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnValueIssue {
	private String CreateTime;
	private String FKContent;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getFKContent() {
		return FKContent;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFKContent(String fKContent) {
		FKContent = fKContent;
	}

}
