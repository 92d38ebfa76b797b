package app.health;

import java.util.Date;

/**
 * Entity for one HEALTH_BLOOD_PRESSED_ITEM row, matching HealthBloodPressedItemDao column for
 * column.
 */
public class HealthBloodPressedItem {

    /**
     *  "_id" INTEGER PRIMARY KEY AUTOINCREMENT , --ID
     *  "D_ID" INTEGER NOT NULL ,
     *  "YEAR" INTEGER NOT NULL , --年
     *  "MONTH" INTEGER NOT NULL ,--月
     *  "DAY" INTEGER NOT NULL , --日
     *  "OFFSET" INTEGER NOT NULL ,
     *  "DIAS_BLOOD" INTEGER NOT NULL ,--舒张压
     *  "SYS_BLOOD" INTEGER NOT NULL ,   --收缩压
     *   "DATE" INTEGER);
     */

    private Long bloodPressedItemId;
    /**
     * This class never assigns dId or date, so here they stay 0 and null. The DAO then binds 0 for
     * D_ID and NULL for DATE.
     */
    private long dId;
    public int year;   //年
    public int month;      //月
    public int day;    //日
    public int offset;
    public int diasBlood;   //舒张压
    public int sysBlood;  //收缩压
    private java.util.Date date;


    /**
     * Null before insert. The DAO's updateKeyAfterInsert sets it to the generated row id.
     */
    public Long getBloodPressedItemId() {
        return bloodPressedItemId;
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

    public int getDiasBlood() {
        return diasBlood;
    }

    public int getMonth() {
        return month;
    }

    public int getOffset() {
        return offset;
    }

    public int getSysBlood() {
        return sysBlood;
    }

    public int getYear() {
        return year;
    }

    public void setBloodPressedItemId(Long bloodPressedItemId) {
        this.bloodPressedItemId = bloodPressedItemId;
    }

    @Override
    public String toString() {
        return "HealthBloodPressedItem{" +
                "bloodPressedItemId=" + bloodPressedItemId +
                ", dId=" + dId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", offset=" + offset +
                ", dias_blood=" + diasBlood +
                ", sys_blood=" + sysBlood +
                ", date=" + date +
                '}';
    }
}
