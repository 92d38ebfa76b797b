/*
 * Copies blood pressure readings field by field from the cloud ModelBPData type into the app's
 * BpRecord type. Both static methods take a ModelBPData and return a new BpRecord, and they do the
 * same copy, except that only fromCloudBpData also fills timezoneTime from getTimeZoneTS. No value
 * is converted or checked on the way, and a null argument throws at the first getter.
 */
package app.cloud;

import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;

import app.model3.BpRecord;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;

/**
 * 血压模型转换器
 */
public class BpDataMapper {

    /**
     * 将云端的血压数据转为app的血压数据
     *
     * @param cloud 云端的血压数据
     * @return app 的血压数据
     */
    public static BpRecord fromCloudBpData(ModelBPData cloud) {
        // A new record is created on each call; the source is only read.
        BpRecord bpRecord = new BpRecord();
        bpRecord.setBpActivity(cloud.getBpActivity());
        bpRecord.setBpDataId(cloud.getBpDataID());
        bpRecord.setBpLevel(cloud.getBpLevel());
        bpRecord.setBpmDeviceId(cloud.getBpmDeviceID());
        bpRecord.setBpMeasureDate(cloud.getBpMeasureDate());
        bpRecord.setBpMeasureId(cloud.getBpmDeviceID());
        bpRecord.setBpMood(cloud.getBpMood());
        bpRecord.setBpNote(cloud.getBpNote());
        bpRecord.setCareJson(cloud.getCare_Json());
        bpRecord.setChangeType(cloud.getChangeType());
        bpRecord.setContentJson(cloud.getContent_Json());
        bpRecord.setDataCreatTime(cloud.getDataCreatTime());
        bpRecord.setDeviceType(cloud.getDeviceType());
        bpRecord.setDia(cloud.getDia());
        bpRecord.setHumidity(cloud.getHumidity());
        bpRecord.setIHealthCloud(cloud.getiHealthCloud());
        bpRecord.setIsDisplay(cloud.getIsDisplay());
        bpRecord.setIsIhb(cloud.getIsIHB());
        bpRecord.setLastChangeTime(cloud.getLastChangeTime());
        bpRecord.setLat(cloud.getLat());
        bpRecord.setLon(cloud.getLon());
        bpRecord.setMeasureType(cloud.getMeasureType());
        bpRecord.setNoteChangeTime(cloud.getNoteChangeTime());
        bpRecord.setPersonalized(cloud.getPersonalized());
        bpRecord.setPulse(cloud.getPulse());
        bpRecord.setSys(cloud.getSys());
        bpRecord.setTakePill(cloud.getTakePill());
        bpRecord.setTemp(cloud.getTemp());
        bpRecord.setTimeZone(cloud.getTimeZone());
        // The cloud's used-user id lands in bpUsedUserId, whose name differs from the getter's.
        bpRecord.setBpUsedUserId(cloud.getUsedUserID());
        bpRecord.setVisibility(cloud.getVisibility());
        bpRecord.setWavelet(cloud.getWavelet());
        bpRecord.setWeather(cloud.getWeather());
        // Getter and setter casing differ between the two types here and elsewhere (getwHO to
        // setWho, getiHealthCloud to setIHealthCloud), so renaming a field on either type must
        // update both sides.
        bpRecord.setWho(cloud.getwHO());
        // TimeZoneTS becomes timezoneTime; toCloudBpData has no matching line.
        bpRecord.setTimezoneTime(cloud.getTimeZoneTS());
        return bpRecord;
    }

    /**
     * Takes a ModelBPData and returns a BpRecord, the same direction as fromCloudBpData. It copies
     * the same fields in the same order but leaves timezoneTime unset.
     */
    public static BpRecord toCloudBpData(ModelBPData local) {
        BpRecord modelBPData = new BpRecord();

        modelBPData.setBpActivity(local.getBpActivity());
        modelBPData.setBpDataId(local.getBpDataID());
        modelBPData.setBpLevel(local.getBpLevel());
        modelBPData.setBpmDeviceId(local.getBpmDeviceID());
        modelBPData.setBpMeasureDate(local.getBpMeasureDate());
        modelBPData.setBpMeasureId(local.getBpmDeviceID());
        modelBPData.setBpMood(local.getBpMood());
        modelBPData.setBpNote(local.getBpNote());
        modelBPData.setCareJson(local.getCare_Json());
        modelBPData.setChangeType(local.getChangeType());
        modelBPData.setContentJson(local.getContent_Json());
        modelBPData.setDataCreatTime(local.getDataCreatTime());
        modelBPData.setDeviceType(local.getDeviceType());
        modelBPData.setDia(local.getDia());
        modelBPData.setHumidity(local.getHumidity());
        modelBPData.setIHealthCloud(local.getiHealthCloud());
        modelBPData.setIsDisplay(local.getIsDisplay());
        modelBPData.setIsIhb(local.getIsIHB());
        modelBPData.setLastChangeTime(local.getLastChangeTime());
        modelBPData.setLat(local.getLat());
        modelBPData.setLon(local.getLon());
        modelBPData.setMeasureType(local.getMeasureType());
        modelBPData.setNoteChangeTime(local.getNoteChangeTime());
        modelBPData.setPersonalized(local.getPersonalized());
        modelBPData.setPulse(local.getPulse());
        modelBPData.setSys(local.getSys());
        modelBPData.setTakePill(local.getTakePill());
        modelBPData.setTemp(local.getTemp());
        modelBPData.setTimeZone(local.getTimeZone());
        modelBPData.setBpUsedUserId(local.getUsedUserID());
        modelBPData.setVisibility(local.getVisibility());
        modelBPData.setWavelet(local.getWavelet());
        modelBPData.setWeather(local.getWeather());
        modelBPData.setWho(local.getwHO());
        // The result is a new BpRecord; a null local throws at the first getter.
        return modelBPData;
    }

}
