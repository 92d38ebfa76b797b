/*
 * Holds one day's sleep summary that HealthSleepDao reads through the getters and binds, in getter
 * order, into the HEALTH_SLEEP table. Most values sit in public int fields. rowId stays null until
 * an insert, when the DAO writes the generated key back through setRowId.
 */
package app.health;

import java.util.Date;

public class HealthSleep {

    /**
     * Null marks an object that has not been inserted yet; the DAO then leaves bind index 1 empty
     * so SQLite assigns the key. After the insert it holds the generated row id.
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
     * 睡眠结束时间h
     **/
    public int sleepEndedTimeH;
    /**
     * 睡眠结束时间m
     **/
    public int sleepEndedTimeM;
    /**
     * 睡眠总时长
     **/
    public int totalSleepMinutes;
    /**
     * 浅睡次数
     **/
    public int lightSleepCount;
    /**
     * 深睡次数
     **/
    public int deepSleepCount;
    /**
     * 醒来次数
     **/
    public int awakeCount;
    /**
     * 浅睡时长
     **/
    public int lightSleepMinutes;
    /**
     * 深睡时长
     **/
    public int deepSleepMinutes;

    /**
     * Stored as epoch milliseconds from Date.getTime(). A null here becomes SQL NULL in the DATE
     * column, the only value column that is not NOT NULL.
     */
    private Date date;

    public int getAwakeCount() {
        return awakeCount;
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

    public int getDeepSleepCount() {
        return deepSleepCount;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public int getLightSleepCount() {
        return lightSleepCount;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public int getMonth() {
        return month;
    }

    public Long getRowId() {
        return rowId;
    }

    public int getSleepEndedTimeH() {
        return sleepEndedTimeH;
    }

    public int getSleepEndedTimeM() {
        return sleepEndedTimeM;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public int getYear() {
        return year;
    }



    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // Lists every stored field except rowId, so an object prints the same before and after it
        // is inserted.
        return "HealthSleep{" +
                "dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", sleepEndedTimeH=" + sleepEndedTimeH +
                ", sleepEndedTimeM=" + sleepEndedTimeM +
                ", totalSleepMinutes=" + totalSleepMinutes +
                ", lightSleepCount=" + lightSleepCount +
                ", deepSleepCount=" + deepSleepCount +
                ", awakeCount=" + awakeCount +
                ", lightSleepMinutes=" + lightSleepMinutes +
                ", deepSleepMinutes=" + deepSleepMinutes +
                ", date=" + date +
                '}';
    }
}
