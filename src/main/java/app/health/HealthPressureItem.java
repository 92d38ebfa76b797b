package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_PRESSURE_ITEM row. All fields are public, so callers can set dId and date
 * directly before insert.
 */
public class HealthPressureItem {

    /**
     *  "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     *  "D_ID" INTEGER NOT NULL ,
     *  "YEAR" INTEGER NOT NULL , --年
     *  "MONTH" INTEGER NOT NULL ,--月
     *  "DAY" INTEGER NOT NULL , --日
     *  "OFFSET" INTEGER NOT NULL ,
     *  "VALUE" INTEGER NOT NULL ,--值
     *   "DATE" INTEGER);
     */

    public Long pressureItemId;
    public long dId;

    public int year;   //年
    public int month;      //月
    public int day;    //日
    public int offset;
    public int value;   //值
    /**
     * Null is stored as NULL in DATE. Any other value is stored as epoch milliseconds.
     */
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

    public Long getPressureItemId() {
        return pressureItemId;
    }

    public int getMonth() {
        return month;
    }

    public int getOffset() {
        return offset;
    }

    public int getValue() {
        return value;
    }

    public int getYear() {
        return year;
    }

    public void setPressureItemId(Long pressureItemId) {
        this.pressureItemId = pressureItemId;
    }

}
