/*
 * Holds one day's activity totals, along with a startTime and timeSpace pair, for HealthSportDao
 * to read through the getters and write to HEALTH_SPORT. The four totals and the date parts are
 * public fields. rowId is null until an insert sets it through setRowId.
 */
package app.health;

import java.util.Date;

public class HealthSport {

    /**
     * Null means not yet inserted; the DAO then leaves the key for SQLite to assign.
     */
    private Long rowId;

    private long dId;

    public int year;

    public int month;

    public int day;

    public int totalStepCount;

    public int totalCalory;

    public int totalDistance;

    public int totalActiveTime;

    private int startTime;

    private int timeSpace;

    /**
     * Bound as epoch milliseconds; a null stores SQL NULL in DATE.
     */
    private Date date;

    public HealthSport() {
    }

    public long getDId() {
        return dId;
    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public Long getRowId() {
        return rowId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTimeSpace() {
        return timeSpace;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getYear() {
        return year;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // Prints rowId under the label "sportDataId", followed by every other stored field.
        return "HealthSport{" +
                "sportDataId=" + rowId +
                ", dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", totalStepCount=" + totalStepCount +
                ", totalCalory=" + totalCalory +
                ", totalDistance=" + totalDistance +
                ", totalActiveTime=" + totalActiveTime +
                ", startTime=" + startTime +
                ", timeSpace=" + timeSpace +
                ", date=" + date +
                '}';
    }

}
