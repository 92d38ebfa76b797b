/*
 * A plain mutable holder for one property reading, made up of a property id, its value as text, a
 * time, and uid and did identifiers. It has a getter and setter for each field and a toString that
 * prints them all.
 */
package com.ellelor.miotsupport.model;

/**
 * des 米家 spec 属性值的实体类
 */
public class MiotSpecValueModel {

    /**
     * Boxed, so it stays null until set, whereas time defaults to 0.
     */
    private Integer piid;
    private String value;
    private int time;
    private String uid;
    private String did;

    public String getDid() {
        return did;
    }

    public Integer getPiid() {
        return piid;
    }

    public int getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPiid(Integer piid) {
        this.piid = piid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and concatenation prints a null field as the
        // text null, for example value='null'.
        return "MiotSpecValueModel{" +
                "piid=" + piid +
                ", value='" + value + '\'' +
                ", time=" + time +
                ", uid='" + uid + '\'' +
                ", did='" + did + '\'' +
                '}';
    }
}
