package app.model;

/**
 * The DeviceConfig text of a device-config answer.
 */
public class NoticeInfo {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
