/*
 * Mutable summary over a period: start and end times, total, longest and shortest duration, totals
 * for distance and calories, a count and a title. The constructor gives the title an empty string;
 * title and total distance have getters only, so no code in this class changes them from that
 * empty string and zero.
 */
package app.model3;

public class WeekSummary {
    private long startTime;
    private long totalDuration;
    private long endTime;
    private long maxDuration;
    private long minDuration;
    private long totalDistance;
    private long totalCalories;
    /**
     * Count is an int while every total is a long; nothing here derives totals from the count or
     * checks the minimum against the maximum.
     */
    private int count;
    private String summaryTitle;

    public WeekSummary() {
        this.summaryTitle = new String();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getTotalDuration() {
        return this.totalDuration;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getMaxDuration() {
        return this.maxDuration;
    }

    public long getMinDuration() {
        return this.minDuration;
    }

    public long getTotalDistance() {
        return this.totalDistance;
    }

    public long getTotalCalories() {
        return this.totalCalories;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummaryTitle() {
        return this.summaryTitle;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void setTotalDuration(long j) {
        this.totalDuration = j;
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public void setMaxDuration(long j) {
        this.maxDuration = j;
    }

    public void setMinDuration(long j) {
        this.minDuration = j;
    }

    public void setTotalCalories(long j) {
        this.totalCalories = j;
    }

    public void setCount(int i) {
        this.count = i;
    }
}
