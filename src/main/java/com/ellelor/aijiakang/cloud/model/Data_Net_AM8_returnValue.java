/*
 * Single item with six of the fields that Data_Net_AM8_All_data holds; it lacks IsActive, Source
 * and TS. Each accessor reads or writes its field directly.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_AM8_returnValue {
    /**
     * Kept as text and never parsed, so its format is whatever the setter was given.
     */
    private String CreateDate;
    /**
     * Reads as 0 when never set, since it is a primitive int.
     */
    private int DataId;
    private String ImgUrl;
    private String PaperContent;
    private String PaperUrl;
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

    public String getPaperContent() {
        return this.PaperContent;
    }

    public String getPaperUrl() {
        return this.PaperUrl;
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

    public void setPaperContent(String paperContent) {
        this.PaperContent = paperContent;
    }

    public void setPaperUrl(String paperUrl) {
        this.PaperUrl = paperUrl;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
