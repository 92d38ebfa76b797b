/*
 * Builds a BpRecord for one blood pressure reading. It combines the arguments with the current
 * user and with values held in static fields of AppsDeviceParameters, such as the coordinates that
 * LocationHelper stored. The record id comes from the user name, the user number and the
 * timestamp, and the level comes from Act_BP3M_Test.
 */
package app.util2;

import android.content.Context;

import app.logic.ShaPreferLogic;
import app.model3.BpRecord;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;

public class MeasureRecordFactory {
    public static BpRecord buildRecord(long unixTime, long local, int dbp, int sbp, String mac,
            boolean arrhythmia, int user, Context context) {
        BpRecord record = new BpRecord();
        String gid;
        // For timestamps at or below this fixed threshold, local is also appended, so the id
        // differs by local value. Above it, the id uses the timestamp alone.
        if (unixTime <= 1262275200L) {
            gid = AppsDeviceParameters.userName + user + unixTime + local;
        } else {
            gid = AppsDeviceParameters.userName + user + unixTime;
        }

        // The same id is used as both the data id and the measure id.
        record.setBpDataId(gid);
        record.setBpmDeviceId(AppsDeviceParameters.userName);
        record.setBpMeasureId(gid);
        record.setDeviceType("BP5S");
        record.setIHealthCloud(ShaPreferLogic.getCurrentUser(context));
        record.setSys(dbp);
        record.setDia(sbp);
        record.setPulse(user);
        // The one computed level is stored as both bpLevel and the WHO value below.
        int level = Act_BP3M_Test.getBloodPressureLevel(sbp, dbp);
        record.setBpLevel(level);
        record.setIsIhb(arrhythmia ? 1 : 0);
        record.setBpNote("");
        record.setMeasureType(2);
        // unixTime also serves as the last-change time and the creation time, so a new record
        // starts with all three equal.
        record.setBpMeasureDate(unixTime);

        // 波形
        record.setWavelet("");
        // WHO 等级
        record.setWho(level);
        record.setChangeType(1);
        record.setLastChangeTime(unixTime);
        record.setDataCreatTime(unixTime);
        // Latitude is read from maxValue and longitude from minValue, the same pairing
        // LocationHelper writes.
        record.setLat(AppsDeviceParameters.maxValue);
        record.setLon(AppsDeviceParameters.minValue);
        // The time-zone offset is read when the record is built, not when the measurement was
        // taken.
        record.setTimeZone(AppUtils.getTimeZoneOffsetHours());
        record.setBpMood(0);
        record.setTemp(AppsDeviceParameters.batteryLevel);
        record.setWeather(AppsDeviceParameters.cuffPressure);
        record.setHumidity(AppsDeviceParameters.heartRate);
        record.setVisibility(AppsDeviceParameters.lastReading);
        record.setBpActivity(0);
        record.setBpUsedUserId(AppsDeviceParameters.retryCount);
        record.setNoteChangeTime(0L);
        record.setTakePill(-1);
        record.setPersonalized("");
        record.setIsDisplay(1);
        return record;
    }

}
