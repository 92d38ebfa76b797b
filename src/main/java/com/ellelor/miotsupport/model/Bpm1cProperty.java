/*
 * Holds the numeric property ids (piid) used for this monitor's spec properties, plus factories
 * for device-log queries. Each factory creates a new DeviceLogQueryParams, so callers never share
 * query state. The father and mother variants start from the same base query and differ only in
 * the key they set, "4.5" or "4.6".
 */
package com.ellelor.miotsupport.model;

import com.miot.common.devicelog.DeviceLogQueryParams;

public class Bpm1cProperty {


    public static final String MIOT_KEYS_BABY_REMINDER = "babyreminder";


    /**
     * The ids run from 16 to 41 with no gaps except 36, which has no constant here.
     */
    public static final int TYPE_OF_DATA_PIID = 16;
    public static final int USER_ID_PIID = 17;
    public static final int MEASURE_TIME_PIID = 18;
    public static final int SYSTOLIC_PIID = 19;
    public static final int DIASTOLIC_PIID = 20;
    public static final int HEART_RATE_PIID = 21;
    public static final int IRREGULAR_RATE_PIID = 22;
    public static final int EFFECTIVE_PIID = 23;
    public static final int WHO_PIID = 24;
    public static final int ROOM_TEMPERATURE_PIID = 25;
    public static final int OUTDOOR_TEMPERATURE_PIID = 26;
    public static final int WEATHER_INFORMATION_PIID = 27;
    public static final int COUNTRY_PIID = 28;
    public static final int LONGITUDE_SYMBOL_PIID = 29;
    public static final int LONGITUDE_INTEGER_PIID = 30;
    public static final int LONGITUDE_DECIMAL_PIID = 31;
    public static final int LATITUDE_SYMBOL_PIID = 32;
    public static final int LATITUDE_INTEGER_PIID = 33;
    public static final int LATITUDE_DECIMAL_PIID = 34;
    public static final int BABY_PIID = 35;
    public static final int OUTDOOR_REMINDER_PIID = 37;
    public static final int MOOD_PIID = 38;
    public static final int MEDICINE_REMINDER_PIID = 39;
    public static final int BABY_REMINDER_PIID = 40;
    public static final int IS_ACTIVE_PIID = 41;


    /**
     * Builds the base query: "event" type entries for device did between startTime and endTime,
     * capped at 20 results. No key is set here, so the query is not narrowed to one property.
     */
    public static DeviceLogQueryParams getBpDataParams(String did,long startTime,long endTime){
        DeviceLogQueryParams params = new DeviceLogQueryParams();
        params.setDid(did);
        params.setType("event");
        params.setLimit(20);
        params.setTimeStart(startTime);
        params.setTimeEnd(endTime);
        return params;
    }

    /**
     * Same as the base query, with key "4.5" added.
     */
    public static DeviceLogQueryParams getFatherBpDataParams(String did,long startTime,long endTime){
        DeviceLogQueryParams params = Bpm1cProperty.getBpDataParams(did, startTime, endTime);
        params.setKey("4.5");
        return params;
    }

    /**
     * Same as the base query, with key "4.6" added.
     */
    public static DeviceLogQueryParams getMotherBpDataParams(String did,long startTime,long endTime){
        DeviceLogQueryParams params = Bpm1cProperty.getBpDataParams(did, startTime, endTime);
        params.setKey("4.6");
        return params;
    }
}
