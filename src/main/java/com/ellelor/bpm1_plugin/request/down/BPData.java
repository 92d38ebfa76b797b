/*
 * Plain data holder for one downloaded batch of blood-pressure records. It holds a user id, the
 * list of readings, and two integer bounds, maxTs and minTs, exposed only through getters and
 * setters. Each reading is a nested BpdataBean whose values, including the pressures and heart
 * rate, are kept as strings, while its two times are ints. Data_Request_BPData carries a list of
 * these objects in its iHValue field.
 */
package com.ellelor.bpm1_plugin.request.down;

import java.util.List;

public class BPData {

    private String iHUserId;
    /**
     * The setter stores and the getter returns the same list reference with no copy, so edits
     * through getBpdata() change this object; it is null until setBpdata is called.
     */
    private List<BpdataBean> bpdata;
    /**
     * Both maxTs and minTs default to 0, and nothing checks that minTs is not above maxTs.
     */
    private int maxTs;
    public int getMaxTs() {
        return maxTs;
    }

    public void setMaxTs(int maxTs) {
        this.maxTs = maxTs;
    }

    public int getMinTs() {
        return minTs;
    }

    public void setMinTs(int minTs) {
        this.minTs = minTs;
    }

    /**
     * Declared after its accessors; field order in the class body does not affect them.
     */
    private int minTs;

    public String getIHUserId() {
        return iHUserId;
    }

    public void setIHUserId(String iHUserId) {
        this.iHUserId = iHUserId;
    }

    public List<BpdataBean> getBpdata() {
        return bpdata;
    }

    public void setBpdata(List<BpdataBean> bpdata) {
        this.bpdata = bpdata;
    }

    /**
     * One reading; it is static, so it can be created without a BPData instance. Apart from
     * measureTime and updateTime, the values are strings, so callers must parse lowBp, highBp or
     * heartRate before comparing them numerically.
     */
    public static class BpdataBean {
        private String cho;
        private String heartRate;
        private String deviceType;
        private String dataId;
        private String deviceId;
        private String iHUserId;
        private String lowBp;
        private String highBp;
        /**
         * Both time fields are int, unlike the string fields, and stay 0 until set.
         */
        private int measureTime;
        private String position;
        private String mood;
        private String takePill;
        private int updateTime;
        private String who;

        public String getCho() {
            return cho;
        }

        public void setCho(String cho) {
            this.cho = cho;
        }

        public String getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getIHUserId() {
            return iHUserId;
        }

        public void setIHUserId(String iHUserId) {
            this.iHUserId = iHUserId;
        }

        public String getLowBp() {
            return lowBp;
        }

        public void setLowBp(String lowBp) {
            this.lowBp = lowBp;
        }

        public String getHighBp() {
            return highBp;
        }

        public void setHighBp(String highBp) {
            this.highBp = highBp;
        }

        public int getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(int measureTime) {
            this.measureTime = measureTime;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getMood() {
            return mood;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public String getTakePill() {
            return takePill;
        }

        public void setTakePill(String takePill) {
            this.takePill = takePill;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public String getWho() {
            return who;
        }

        public void setWho(String who) {
            this.who = who;
        }
    }

}
