/*
 * Wraps a single string, TaskContent, with one getter and one setter.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentTaskEvalApp {
	private String TaskContent;		// 评价

	public String getTaskContent() {
		return TaskContent;
	}

	public void setTaskContent(String taskContent) {
		TaskContent = taskContent;
	}
	
	
}
