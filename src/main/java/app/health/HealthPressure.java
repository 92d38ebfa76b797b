package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_PRESSURE row. Fields follow HealthPressureDao's column order.
 */
public class HealthPressure {

    /**
     *  "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     *  "D_ID" INTEGER NOT NULL ,
     *  "YEAR" INTEGER NOT NULL , --年
     *  "MONTH" INTEGER NOT NULL ,--月
     *  "DAY" INTEGER NOT NULL , --日
     *  "START_TIME" INTEGER NOT NULL ,    --开始时间
     *   "DATE" INTEGER);
     */

    private Long pressureId;
    /**
     * This class never assigns dId, so here it stays 0. date is public and may be null, which is
     * stored as NULL.
     */
    private long dId;
    public int year;   //年
    public int month;      //月
    public int day;    //日
    public int startTime; //开始时间
    public Date date;

    public long getDId() {
        return dId;
    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    /**
     * Null until inserted. The DAO sets it to the new row id.
     */
    public Long getPressureId() {
        return pressureId;
    }

    public int getMonth() {
        return month;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getYear() {
        return year;
    }

    public void setPressureId(Long pressureId) {
        this.pressureId = pressureId;
    }

}
