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
        if (unixTime <= 1262275200L) {
            gid = AppsDeviceParameters.userName + user + unixTime + local;
        } else {
            gid = AppsDeviceParameters.userName + user + unixTime;
        }

        record.setDataId(gid);
        record.setUserName(AppsDeviceParameters.userName);
        record.setRecordId(gid);
        record.setDeviceType("BP5S");
        record.setLoginUser(ShaPreferLogic.getCurrentUser(context));
        record.setDbp(dbp);
        record.setSbp(sbp);
        record.setUserNumber(user);
        int level = Act_BP3M_Test.getBloodPressureLevel(sbp, dbp);
        record.setBpLevel(level);
        record.setIrregular(arrhythmia ? 1 : 0);
        record.setNote("");
        record.setMeasureType(2);
        record.setMeasureTime(unixTime);

        // 设置地址
        record.setAddress("");
        //设置设备id
        record.setDeviceId(record.getDeviceMac());
        record.setMeasureState(1);
        record.setChangeTime(unixTime);
        record.setUploadTime(unixTime);
        record.setLatitude(AppsDeviceParameters.maxValue);
        record.setLongitude(AppsDeviceParameters.minValue);
        record.setTimeZone(UnitHelper.getTimeZoneOffsetHours());
        record.setTemperature(0);
        record.setBatteryLevel(AppsDeviceParameters.batteryLevel);
        record.setCuffPressure(AppsDeviceParameters.cuffPressure);
        record.setHeartRate(AppsDeviceParameters.heartRate);
        record.setLastReading(AppsDeviceParameters.lastReading);
        record.setExternal(0);
        record.setRetryCount(AppsDeviceParameters.retryCount);
        record.setDuration(0L);
        record.setExceptionInfo(-1);
        record.setExceptionChart("");
        record.setValidFlag(1);
        return record;
    }

}
