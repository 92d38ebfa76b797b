/*
 * Upload answer that copies data into the inherited result field, so getResult returns the same
 * text as getData.
 */
package app.data;

/**
 * The answer to an upload: data and phoneDataId.
 */
public class UploadResult extends app.data.model.InterpretResult {
    private String data;
    private String phoneDataId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        // Keeps getResult in step with getData. Calling setResult alone does not update data.
        setResult(data);
    }

    public String getPhoneDataId() {
        return phoneDataId;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }
}
