/*
 * A plain holder for one TB_AM8 row: the article's text, picture name and link, with its owning
 * user, time and display flag. All fields are get/set pairs without checks.
 */
package app.model3;

/**
 * The "8 a.m." article: a row of TB_AM8.
 */
public class Am8Info {
    private int id;
    private int userId;
    private long ts;
    /**
     * A picture name kept apart from url, which holds a separate string.
     */
    private String picName;
    private String title;
    private String content;
    private String url;
    /**
     * An int flag that stays 0 until set.
     */
    private int isDisplay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }
}
