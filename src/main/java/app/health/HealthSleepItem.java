/*
 * Holds one timed sleep-state sample for a given day: sleepStatus at offsetMinute.
 * HealthSleepItemDao reads it through the getters and binds it into HEALTH_SLEEP_ITEM.
 */
package app.health;

import java.util.Date;

public class HealthSleepItem {

    /**
     * Null until the object is inserted; the DAO's updateKeyAfterInsert then fills it with the
     * generated row id.
     */
    private Long rowId;
    /**
     * 原始数据编号
     **/
    private long dId;
    /**
     * 年
     **/
    public int year;
    /**
     * 月
     **/
    public int month;
    /**
     * 日
     **/
    public int day;


    /**
     * 偏移时间
     **/
    public int offsetMinute;
    /**
     * 睡眠状态
     **/
    public int sleepStatus;

    /**
     * Bound as epoch milliseconds; a null leaves the DATE column NULL.
     */
    private Date date;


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

    public int getOffsetMinute() {
        return offsetMinute;
    }

    public Long getRowId() {
        return rowId;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public int getYear() {
        return year;
    }


    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // Prints every stored field except rowId.
        return "HealthSleepItem{" +
                ", dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", offsetMinute=" + offsetMinute +
                ", sleepStatus=" + sleepStatus +
                ", date=" + date +
                '}';
    }
}
