/*
 * Holds one promotional record with the same ten content fields as NetDataReturnContentEvent plus
 * four display fields for a banner colour, a return button, an icon URL and a title colour.
 * Accessors store and return values unchanged, with no checks. Most accessors take their names
 * from the fields, but the banner colour's pair is getBannerBg and setBannerBg, so callers must
 * use those names to reach bannerBgColor.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentWelcomeAct {
	
	/**
	 * These first ten fields keep the capitalised names of NetDataReturnContentEvent; only
	 * IsActive differs in type.
	 */
	private String CreateDate;
	private int DataId;
	private String ImgUrl;
	/**
	 * IsActive is an int here, whereas NetDataReturnContentEvent stores it as a String, so values
	 * moved between the two classes must be converted.
	 */
	private int IsActive;
	private String PaperContent;
	private String PaperType;
	private String PaperUrl;
	private String Source;
	private long TS;
	private String Title;
	
	/**
	 * This field is read and written only through getBannerBg and setBannerBg, whose names drop
	 * the Color suffix.
	 */
	private String bannerBgColor;// 背景颜色
	private String returnButtonBg;// 返回按钮
	private String iconUrl;// 广告图标
	private String titleColor;// 标题颜色

	public String getBannerBg() {
		return bannerBgColor;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getDataId() {
		return DataId;
	}



	public String getIconUrl() {
		return iconUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public int getIsActive() {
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

	

	public String getReturnButtonBg() {
		return returnButtonBg;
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

	public String getTitleColor() {
		return titleColor;
	}

	public void setBannerBg(String bannerBg) {
		this.bannerBgColor = bannerBg;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setDataId(int dataId) {
		DataId = dataId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public void setIsActive(int isActive) {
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


	public void setReturnButtonBg(String returnButtonBg) {
		this.returnButtonBg = returnButtonBg;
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

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}


}
