/*
 * Holds the fields of one activity or paper entry: image, icon and paper URLs, title and content
 * text, colour strings, state and limit codes, IDs and timestamps. It is a plain mutable holder in
 * which every accessor reads or writes its field directly. No field has an initializer, so Strings
 * start as null and numbers as 0. Nothing here checks URLs, colours or how the time fields relate.
 */
package com.ellelor.aijiakang.cloud.modelReturn;

public class ModelWelcomeAct {
    private String ImgUrl;
    private String CreateDate;
    /**
     * EndTime and TS are longs while CreateDate is a String, so the creation date is kept as text
     * and cannot be compared numerically with EndTime without parsing.
     */
    private long EndTime;
    private String ActLimit;
    /**
     * ActIsView, DataId and IsActive are ints while ActState and ActLimit are Strings; the class
     * maps none of them to named values.
     */
    private int ActIsView;
    private String ActCode;
    private int DataId;


    private long TS;
    private String PaperType;
    private String Source;
    private int IsActive;
    private String ActState;
    private String Title;
    private String PaperContent;
    private String PaperUrl;
    /**
     * These four fields start lowercase while the others start uppercase; callers reach every
     * field through its accessor names, which for bannerBgColor differ from the field name.
     */
    private String titleColor;
    private String returnButtonBg;
    private String iconUrl;
    private String bannerBgColor;

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public long getEndTime() {
        return EndTime;
    }

    public String getActLimit() {
        return ActLimit;
    }

    public int getActIsView() {
        return ActIsView;
    }

    public String getActCode() {
        return ActCode;
    }

    public int getDataId() {
        return DataId;
    }

    public long getTS() {
        return TS;
    }

    public String getPaperType() {
        return PaperType;
    }

    public String getSource() {
        return Source;
    }

    public int getIsActive() {
        return IsActive;
    }

    public String getActState() {
        return ActState;
    }

    public String getTitle() {
        return Title;
    }

    public String getPaperContent() {
        return PaperContent;
    }

    public String getPaperUrl() {
        return PaperUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getReturnButtonBg() {
        return returnButtonBg;
    }

    /**
     * Returns bannerBgColor although the accessor is named BannerBg; code that finds properties
     * through getter and setter names sees bannerBg, not bannerBgColor.
     */
    public String getBannerBg() {
        return bannerBgColor;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public void setActLimit(String actLimit) {
        ActLimit = actLimit;
    }

    public void setActIsView(int actIsView) {
        ActIsView = actIsView;
    }

    public void setActCode(String actCode) {
        ActCode = actCode;
    }

    public void setDataId(int dataId) {
        DataId = dataId;
    }

    public void setTS(long TS) {
        this.TS = TS;
    }

    public void setPaperType(String paperType) {
        PaperType = paperType;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setIsActive(int isActive) {
        IsActive = isActive;
    }

    public void setActState(String actState) {
        ActState = actState;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setPaperContent(String paperContent) {
        PaperContent = paperContent;
    }

    public void setPaperUrl(String paperUrl) {
        PaperUrl = paperUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setReturnButtonBg(String returnButtonBg) {
        this.returnButtonBg = returnButtonBg;
    }

    /**
     * Stores into bannerBgColor and pairs with getBannerBg.
     */
    public void setBannerBg(String bannerBgColor) {
        this.bannerBgColor = bannerBgColor;
    }
}
