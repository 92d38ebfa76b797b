/*
 * Holds one tip: its text, an int TipsId and a long TipsTS; setters store each value as given,
 * with no checks.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataTip {

	private String TextContent;
	private int TipsId;
	private long TipsTS;

	public String getTextContent() {
		return TextContent;
	}

	public int getTipsId() {
		return TipsId;
	}

	public long getTipsTS() {
		return TipsTS;
	}

	public void setTextContent(String textContent) {
		TextContent = textContent;
	}

	public void setTipsId(int tipsId) {
		TipsId = tipsId;
	}

	public void setTipsTS(long tipsTS) {
		TipsTS = tipsTS;
	}

}
