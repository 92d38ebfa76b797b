package app.settings;

/**
 * Plain holder of device settings. Every field starts with a non-null default, so a getter returns
 * null only after its setter was given null.
 */
public class DeviceSettings {
    private String mode = "mmhg";
    private String dateFormat = "ymd";
    private String status = "off";
    private int index = 0;
    private String description = "";
    private String channel = "c";
    private String label = "";
    /**
     * Interval and level are kept as strings, not numbers, so callers must parse them.
     */
    private String interval = "12";
    private String level = "8";
    /**
     * Timestamp has a setter but no getter, so code outside this class can only write it.
     */
    private long timestamp = 0;

    public String getMode() {
        return mode;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getChannel() {
        return channel;
    }

    public String getLabel() {
        return label;
    }

    public String getInterval() {
        return interval;
    }

    public String getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
