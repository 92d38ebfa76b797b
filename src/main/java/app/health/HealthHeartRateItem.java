package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_HEART_RATE_ITEM row, matching HealthHeartRateItemDao column for column.
 */
public class HealthHeartRateItem {
    /**
     *
     * "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     * "D_ID" INTEGER NOT NULL ,
     * "YEAR" INTEGER NOT NULL , --年
     * "MONTH" INTEGER NOT NULL ,--月
     * "DAY" INTEGER NOT NULL , --日
     * "OFFSET_MINUTE" INTEGER NOT NULL ,
     * "HEART_RAVE_VALUE" INTEGER NOT NULL , --心率值
     * "DATE" INTEGER);
     */

    private Long heartRateItemId;
    /**
     * This class never assigns dId or date, so here they stay 0 and null. The DAO binds 0 and NULL
     * for them.
     */
    private long dId;

    public int year;   //年
    public int month;  //月
    public int day;    //日
    public int offsetMinute;
    public int heartRaveValue;   //心率值
    private java.util.Date date;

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
     * Null before insert. The DAO fills it with the generated row id.
     */
    public Long getHeartRateItemId() {
        return heartRateItemId;
    }

    public int getHeartRaveValue() {
        return heartRaveValue;
    }

    public int getMonth() {
        return month;
    }

    public int getOffsetMinute() {
        return offsetMinute;
    }

    public int getYear() {
        return year;
    }

    public void setHeartRateItemId(Long heartRateItemId) {
        this.heartRateItemId = heartRateItemId;
    }

    @Override
    public String toString() {
        // The label reads heartRateDataId but prints heartRateItemId.
        return "HealthHeartRateItem{" +
                "heartRateDataId=" + heartRateItemId +
                ", dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", offsetMinute=" + offsetMinute +
                ", HeartRaveValue=" + heartRaveValue +
                ", date=" + date +
                '}';
    }
}
