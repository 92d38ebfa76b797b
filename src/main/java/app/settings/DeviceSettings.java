/*
 * Mutable holder of device display and unit preferences, such as blood-pressure, temperature and
 * date formats. Each private field starts at a fixed default and changes only through its setter,
 * and no value is validated.
 */
package app.settings;

public class DeviceSettings {
    /**
     * Defaults are plain strings such as "mmhg" and "c"; the setters accept any string, including
     * null.
     */
    private String bpUnit = "mmhg";
    private String dateFormat = "ymd";
    private String daylightSaving = "off";
    /**
     * Starts at zero; setVolume stores any int, including negative values, without clamping.
     */
    private int volume = 0;
    /**
     * Language and timbre default to the empty string, not null, until a setter changes them.
     */
    private String language = "";
    private String tempUnit = "c";
    private String timbre = "";
    /**
     * Time format and time zone are kept as strings, not numbers, so callers must parse them.
     */
    private String timeFormat = "12";
    private String timeZone = "8";
    /**
     * Defaults to zero and changes only through setTimestamp.
     */
    private long timestamp = 0;

    public String getBpUnit() {
        return bpUnit;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getDaylightSaving() {
        return daylightSaving;
    }

    public String getLanguage() {
        return language;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public String getTimbre() {
        return timbre;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getVolume() {
        return volume;
    }

    public void setBpUnit(String bpUnit) {
        this.bpUnit = bpUnit;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDaylightSaving(String daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setTimbre(String timbre) {
        this.timbre = timbre;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
