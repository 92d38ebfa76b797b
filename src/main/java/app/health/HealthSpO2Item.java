/*
 * One value sample at an offset within a day, bound by HealthSpO2ItemDao into HEALTH_SP_O2_ITEM.
 * Every field here is public. rowId receives the generated key after insert.
 */
package app.health;

import java.util.Date;

/**Ox 数据**/

public class HealthSpO2Item {
    /**
     * Null until inserted, which lets SQLite pick the key.
     */
    public Long rowId;
    /**原始数据编号**/
    public long dId;
    /**年**/
    public int year;
    /**月**/
    public int month;
    /**日**/
    public int day;

    /**偏移时间*/
    public int offset;

    /**单个血氧值*/
    public  int value;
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

    public Long getRowId() {
        return rowId;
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
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
