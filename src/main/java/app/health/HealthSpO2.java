/*
 * Per-day SpO2 record (year, month, day, startTime, date) that HealthSpO2Dao stores in
 * HEALTH_SP_O2. rowId stays null until the DAO writes back the generated key.
 */
package app.health;

import java.util.Date;

/**Ox 数据**/

public class HealthSpO2 {
    private Long rowId;
    /**原始数据编号**/
    private long dId;
    /**年**/
    public int year;
    /**月**/
    public int month;
    /**日**/
    public int day;
    /**开始时间**/
    public int startTime;

    /**日期时间*/
    public Date date;


    public long getDId() {
        return dId;
    }

    /**
     * date is a public field and may be null; the DAO then stores NULL for it.
     */
    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public Long getRowId() {
        return rowId;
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

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
