package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_HEART_RATE row. Fields follow the column order bound by
 * HealthHeartRateDao.
 */
public class HealthHeartRate {

    /**
     *
     * "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     * "D_ID" INTEGER NOT NULL ,
     * "YEAR" INTEGER NOT NULL , --年
     * "MONTH" INTEGER NOT NULL ,--月
     * "DAY" INTEGER NOT NULL , --日
     * "START_TIME" INTEGER NOT NULL ,
     * "SILENT_HEART" INTEGER NOT NULL , --静息心率
     * "BURN_FAT_THRESHOLD" INTEGER NOT NULL , -- 燃脂阈值
     * "AEROBIC_THRESHOLD" INTEGER NOT NULL , -- 有氧阈值
     * "LIMIT_THRESHOLD" INTEGER NOT NULL , --极限阈值
     * "BURN_FAT_MINS" INTEGER NOT NULL , -- 燃脂心率时间
     * "AEROBIC_MINS" INTEGER NOT NULL ,--有氧心率时间
     * "LIMIT_MINS" INTEGER NOT NULL , --极限心率时间
     * "USER_MAX_HR" INTEGER NOT NULL ,--最大心率
     * "RANGE1" INTEGER NOT NULL ,
     * "RANGE2" INTEGER NOT NULL ,
     * "RANGE3" INTEGER NOT NULL ,
     * "RANGE4" INTEGER NOT NULL ,
     * "RANGE5" INTEGER NOT NULL ,
     * "DATE" INTEGER);
     */

    private Long heartRateId;
    /**
     * This class never assigns dId, range1 to range5 or date, so here they keep 0 and null. The
     * DAO writes those values.
     */
    private long dId;
    public int year;   //年
    public int month;  //月
    public int day;    //日
    public int startTime;    //开始时刻
    public int silentHeart;  //静息心率
    public int burnFatThreshold;  // 燃脂阈值
    public int aerobicThreshold;  // 有氧阈值
    public int limitThreshold;     //极限阈值
    public int burnFatMins;        //燃脂心率时间
    public int aerobicMins;           //有氧心率时间
    public int limitMins;             //极限心率时间
    public int userMaxHr;           //最大心率
    /**
     * RANGE1 to RANGE5 are NOT NULL columns, so each is bound even when it is 0.
     */
    private int range1;
    private int range2;
    private int range3;
    private int range4;
    private int range5;
    private java.util.Date date;

    public int getAerobicMins() {
        return aerobicMins;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public int getBurnFatMins() {
        return burnFatMins;
    }

    public int getBurnFatThreshold() {
        return burnFatThreshold;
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

    public int getLimitMins() {
        return limitMins;
    }

    public int getLimitThreshold() {
        return limitThreshold;
    }

    public int getMonth() {
        return month;
    }

    public int getRange1() {
        return range1;
    }

    public int getRange2() {
        return range2;
    }

    public int getRange3() {
        return range3;
    }

    public int getRange4() {
        return range4;
    }

    public int getRange5() {
        return range5;
    }

    /**
     * Null until the row is inserted. The DAO then sets it through setHeartRateId.
     */
    public Long getHeartRateId() {
        return heartRateId;
    }

    public int getSilentHeart() {
        return silentHeart;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getUserMaxHr() {
        return userMaxHr;
    }

    public int getYear() {
        return year;
    }

    /**
     * The output does not include heartRateId.
     */
    @Override
    public String toString() {
        return "HealthHeartRate{" +
                "dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", startTime=" + startTime +
                ", silentHeart=" + silentHeart +
                ", burn_fat_threshold=" + burnFatThreshold +
                ", aerobic_threshold=" + aerobicThreshold +
                ", limit_threshold=" + limitThreshold +
                ", burn_fat_mins=" + burnFatMins +
                ", aerobic_mins=" + aerobicMins +
                ", limit_mins=" + limitMins +
                ", UserMaxHr=" + userMaxHr +
                ", Range1=" + range1 +
                ", Range2=" + range2 +
                ", Range3=" + range3 +
                ", Range4=" + range4 +
                ", Range5=" + range5 +
                ", date=" + date +
                '}';
    }

    public void setHeartRateId(Long heartRateId) {
        this.heartRateId = heartRateId;
    }

}
