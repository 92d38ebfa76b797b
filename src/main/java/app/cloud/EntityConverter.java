/*
 * Builds new model instances by copying fields one by one. toBpEntity builds a ModelBPData from a
 * BpRecord, the opposite direction of BpDataMapper.fromCloudBpData. toSecondaryEntity builds a new
 * UserInfo from an existing one. Neither method validates or transforms values, and the source
 * object is only read.
 */
package app.cloud;

import app.model3.BpRecord;
import app.model3.UserInfo;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;

public class EntityConverter {

    /**
     * 将血压模型转为数据库模型
     */
    public static ModelBPData toBpEntity(BpRecord model) {
        // Nothing checks for a null model, so a null model throws at the first getter.
        ModelBPData entity = new ModelBPData();
        entity.setBpActivity(model.getBpActivity());
        entity.setBpDataID(model.getBpDataId());
        entity.setBpLevel(model.getBpLevel());
        entity.setBpmDeviceID(model.getBpmDeviceId());
        entity.setBpMeasureDate(model.getBpMeasureDate());
        entity.setBpMeasureDeviceId(model.getBpmDeviceId());
        entity.setBpMood(model.getBpMood());
        entity.setBpNote(model.getBpNote());
        entity.setCare_Json(model.getCareJson());
        entity.setChangeType(model.getChangeType());
        entity.setContent_Json(model.getContentJson());
        entity.setDataCreatTime(model.getDataCreatTime());
        entity.setDeviceType(model.getDeviceType());
        entity.setDia(model.getDia());
        entity.setHumidity(model.getHumidity());
        // Setters follow ModelBPData's casing (setiHealthCloud, setIsIHB, setwHO) while getters
        // follow BpRecord's, so a rename on either type must update these lines.
        entity.setiHealthCloud(model.getIHealthCloud());
        entity.setIsDisplay(model.getIsDisplay());
        entity.setIsIHB(model.getIsIhb());
        entity.setLastChangeTime(model.getLastChangeTime());
        entity.setLat(model.getLat());
        entity.setLon(model.getLon());
        entity.setMeasureType(model.getMeasureType());
        entity.setNoteChangeTime(model.getNoteChangeTime());
        entity.setPersonalized(model.getPersonalized());
        entity.setPulse(model.getPulse());
        entity.setSys(model.getSys());
        entity.setTakePill(model.getTakePill());
        entity.setTemp(model.getTemp());
        entity.setTimeZone(model.getTimeZone());
        // The record's bpUsedUserId becomes the entity's UsedUserID.
        entity.setUsedUserID(model.getBpUsedUserId());
        entity.setVisibility(model.getVisibility());
        entity.setWavelet(model.getWavelet());
        entity.setWeather(model.getWeather());
        entity.setwHO(model.getWho());
        // Only the fields above are set; nothing here sets TimeZoneTS from the record's
        // timezoneTime.
        return entity;
    }

    /**
     * Copies the user fields into a UserInfo, including the password value. A null model throws
     * at the first getter.
     */
    public static UserInfo toSecondaryEntity(UserInfo model) {
        // Any UserInfo field not set below keeps the value of a new UserInfo.
        UserInfo entity = new UserInfo();
        entity.setActivityLevel(model.getActivityLevel());
        entity.setAutoLogin(model.getAutoLogin());
        entity.setBirthDay(model.getBirthDay());
        entity.setBasalMetabolicRate(model.getBasalMetabolicRate());
        entity.setCloudSerialNumber(model.getCloudSerialNumber());
        entity.setCloudUserMac(model.getCloudUserMac());
        entity.setEmail(model.getEmail());
        entity.setGender(model.getGender());
        entity.setHeight(model.getHeight());
        entity.setIsRememberPassword(model.getIsRememberPassword());
        entity.setIsSporter(model.getIsSporter());
        entity.setLanguage(model.getLanguage());
        entity.setLastTime(model.getLastTime());
        entity.setLogo(model.getLogo());
        entity.setLogoTs(model.getLogoTs());
        entity.setName(model.getName());
        entity.setNation(model.getNation());
        entity.setPassWord(model.getPassWord());
        entity.setTimeZone(model.getTimeZone());
        // syncTimestamp and logoTs are carried over unchanged, so the copy keeps the source's sync
        // and logo timestamps.
        entity.setSyncTimestamp(model.getSyncTimestamp());
        entity.setUserCloud(model.getUserCloud());
        entity.setUserId(model.getUserId());
        entity.setUserName(model.getUserName());
        entity.setWeight(model.getWeight());
        return entity;
    }

}
