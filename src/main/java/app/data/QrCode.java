package app.data;

/**
 * The url of a QR-code answer.
 */
public class QrCode {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // The QR code link under the name DeviceControl reads.
    public String getContent() {
        return getUrl();
    }
}
