/*
 * Holds one article-style record: title, source, paper type, content and URL, an image URL, an
 * active flag, a creation date, an int DataId and a long TS. Every accessor stores or returns its
 * field unchanged, with no validation, so unset strings read as null and numbers as zero.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentEvent {
	/**
	 * TS is the only numeric time field; CreateDate is text in whatever form it was set and needs
	 * parsing before any comparison.
	 */
	private String CreateDate;
	private int DataId;
	private String ImgUrl;
	/**
	 * IsActive is a String here, while NetDataReturnContentWelcomeAct keeps a field of the same
	 * name as an int, so copying between the two needs a conversion.
	 */
	private String IsActive;
	private String PaperContent;
	private String PaperType;
	private String PaperUrl;
	private String Source;
	private long TS;
	private String Title;

	public String getCreateDate() {
		return CreateDate;
	}

	public int getDataId() {
		return DataId;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getIsActive() {
		return IsActive;
	}

	public String getPaperContent() {
		return PaperContent;
	}

	public String getPaperType() {
		return PaperType;
	}

	public String getPaperUrl() {
		return PaperUrl;
	}

	public String getSource() {
		return Source;
	}

	public long getTS() {
		return TS;
	}

	public String getTitle() {
		return Title;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setDataId(int dataId) {
		DataId = dataId;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

	public void setPaperContent(String paperContent) {
		PaperContent = paperContent;
	}

	public void setPaperType(String paperType) {
		PaperType = paperType;
	}

	public void setPaperUrl(String paperUrl) {
		PaperUrl = paperUrl;
	}

	public void setSource(String source) {
		Source = source;
	}

	public void setTS(long tS) {
		TS = tS;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
