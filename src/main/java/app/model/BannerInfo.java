package app.model;

/**
 * The MeasureRemind text of a device-config answer.
 */
public class BannerInfo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
