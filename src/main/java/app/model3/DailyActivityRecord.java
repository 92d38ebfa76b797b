/*
 * Mutable record of one day's activity totals, each count paired with a long time field for
 * calories, steps, sleep minutes, distance, floors and heart rate, plus a source identifier.
 * Getter and setter names follow the measures rather than the field names, so getCalories reads
 * caloriesCount and setSteps writes stepCount.
 */
package app.model3;

public class DailyActivityRecord {
    /**
     * Counts are int and their matching times are long; nothing here checks that a time is set
     * whenever its count is.
     */
    private int caloriesCount;
    private long caloriesTime;
    private int stepCount;
    private long stepTime;
    private int sleepMinutes;
    private long sleepTime;
    private int distanceCount;
    private long distanceTime;
    private int floorCount;
    private long floorTime;
    private String sourceId;
    private int heartRate;
    private long heartRateTime;

    /**
     * Only sourceId gets a starting value: it becomes an empty string, so getSourceId returns
     * non-null until setSourceId is called with null, while every number starts at zero.
     */
    public DailyActivityRecord() {
        this.sourceId = new String();
    }

    public int getCalories() {
        return this.caloriesCount;
    }

    public long getCaloriesTime() {
        return this.caloriesTime;
    }

    public int getSteps() {
        return this.stepCount;
    }

    public long getStepsTime() {
        return this.stepTime;
    }

    public int getSleepMinutes() {
        return this.sleepMinutes;
    }

    public long getSleepTime() {
        return this.sleepTime;
    }

    public int getDistance() {
        return this.distanceCount;
    }

    public long getDistanceTime() {
        return this.distanceTime;
    }

    public int getFloors() {
        return this.floorCount;
    }

    public long getFloorsTime() {
        return this.floorTime;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public long getHeartRateTime() {
        return this.heartRateTime;
    }

    public void setCalories(int i) {
        this.caloriesCount = i;
    }

    public void setCaloriesTime(long j) {
        this.caloriesTime = j;
    }

    public void setSteps(int i) {
        this.stepCount = i;
    }

    public void setStepsTime(long j) {
        this.stepTime = j;
    }

    public void setSleepMinutes(int i) {
        this.sleepMinutes = i;
    }

    public void setSleepTime(long j) {
        this.sleepTime = j;
    }

    public void setDistance(int i) {
        this.distanceCount = i;
    }

    public void setDistanceTime(long j) {
        this.distanceTime = j;
    }

    public void setFloors(int i) {
        this.floorCount = i;
    }

    public void setFloorsTime(long j) {
        this.floorTime = j;
    }

    public void setSourceId(String str) {
        this.sourceId = str;
    }

    public void setHeartRate(int i) {
        this.heartRate = i;
    }

    public void setHeartRateTime(long j) {
        this.heartRateTime = j;
    }
}
