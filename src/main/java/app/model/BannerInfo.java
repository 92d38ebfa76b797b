package app.model;

/**
 * The MeasureRemind text of a device-config answer.
 */
public class BannerInfo {
    private String measureRemind;

    public String getMeasureRemind() {
        return measureRemind;
    }

    public void setMeasureRemind(String measureRemind) {
        this.measureRemind = measureRemind;
    }
}
