package app.chart;

/**
 * The model of an alarm - the dataset shown in the chart.
 * Has an hour, minute, enabled and active properties.
 */
public class Alarm {
    private int hour = 0;
    private boolean enabled = false;
    private boolean active = false;
    private int minute = 0;

    /**
     * Gives an alarm at 00:00, disabled and inactive.
     */
    public Alarm(){

    }
    /**
     * active is not set here and starts false; only setActive changes it.
     */
    public Alarm(int hourOfDay, boolean enabled, int minute) {
        this.hour = hourOfDay;
        this.enabled = enabled;
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active){
        this.active = active;
    }
}
