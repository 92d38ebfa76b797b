/*
 * Plain holder for one item in the list carried by Data_Net_AM8_All_returnValue: nine fields, each
 * with a getter and setter that read or write it directly, with no checks, defaults or copying, so
 * unset strings stay null and unset numbers stay 0.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_AM8_All_data {
    private String CreateDate;
    private int DataId;
    private String ImgUrl;
    /**
     * Kept as an int rather than a boolean, so any value passed to setIsActive comes back
     * unchanged from getIsActive.
     */
    private int IsActive;
    private String PaperContent;
    private String PaperUrl;
    private String Source;
    /**
     * A 64-bit long, unlike the int DataId, stored by setTS exactly as passed.
     */
    private long TS;
    private String Title;

    public String getCreateDate() {
        return this.CreateDate;
    }

    public int getDataId() {
        return this.DataId;
    }

    public String getImgUrl() {
        return this.ImgUrl;
    }

    public int getIsActive() {
        return this.IsActive;
    }

    public String getPaperContent() {
        return this.PaperContent;
    }

    public String getPaperUrl() {
        return this.PaperUrl;
    }

    public String getSource() {
        return this.Source;
    }

    public long getTS() {
        return this.TS;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public void setDataId(int dataId) {
        this.DataId = dataId;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public void setIsActive(int isActive) {
        this.IsActive = isActive;
    }

    public void setPaperContent(String paperContent) {
        this.PaperContent = paperContent;
    }

    public void setPaperUrl(String paperUrl) {
        this.PaperUrl = paperUrl;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
