package app.data;

/**
 * The answer to an upload: data and phoneDataId.
 */
public class UploadResult {
    private String data;
    private String phoneDataId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPhoneDataId() {
        return phoneDataId;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }
}
