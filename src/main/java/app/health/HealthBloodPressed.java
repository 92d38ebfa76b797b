package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_BLOOD_PRESSED row. Field order follows the columns bound by
 * HealthBloodPressedDao.
 */
public class HealthBloodPressed {

    /**
     *  "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     *  "D_ID" INTEGER NOT NULL ,
     *  "YEAR" INTEGER NOT NULL , --年
     *  "MONTH" INTEGER NOT NULL ,--月
     *  "DAY" INTEGER NOT NULL , --日
     *  "MAX_BP" INTEGER NOT NULL  --最高血压
     *
     *   MINUTE_OFFSET INTEGER NOT NULL , --保留字段。不使用。
     *  "SLEEP_AVG_BP" INTEGER NOT NULL  --平均血压
     *   "DATE" INTEGER);
     */

    private Long bloodPressedId;
    /**
     * This class never assigns dId, minuteOffset or date, so here they keep 0, 0 and null. The DAO
     * stores exactly those values.
     */
    private long dId;
    public int year;   //年
    public int month;      //月
    public int day;    //日
    public int maxBp;    //最高血压

    /**
     * Kept because MINUTE_OFFSET is NOT NULL. The DAO still binds it, as 0 when it was never
     * assigned.
     */
    @Deprecated  //不使用
    private int minuteOffset; //保留字段。不使用。

    public int sleepAvgBp;   //平均血压
    private java.util.Date date;
    /**
     * Null until the row is inserted. The DAO then sets the generated key through
     * setBloodPressedId.
     */
    public Long getBloodPressedId() {
        return bloodPressedId;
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

    public int getMaxBp() {
        return maxBp;
    }

    public int getMinuteOffset() {
        return minuteOffset;
    }

    public int getMonth() {
        return month;
    }

    public int getSleepAvgBp() {
        return sleepAvgBp;
    }

    public int getYear() {
        return year;
    }

    public void setBloodPressedId(Long bloodPressedId) {
        this.bloodPressedId = bloodPressedId;
    }

    @Override
    public String toString() {
        return "HealthBloodPressed{" +
                "bloodPressedId=" + bloodPressedId +
                ", dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", max_bp=" + maxBp +
                ", minute_offset=" + minuteOffset +
                ", sleep_avg_bp=" + sleepAvgBp +
                ", date=" + date +
                '}';
    }
}
