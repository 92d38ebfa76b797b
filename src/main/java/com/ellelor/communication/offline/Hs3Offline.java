/*
 * Turns weight readings into database rows along three paths. A broadcast carrying raw scale bytes
 * becomes one online record, a manual entry becomes another, and a block of 16-byte timestamped
 * records becomes a batch of offline records. Each path builds a result object and fills the
 * fields the input lacks from the static values in AppsDeviceParameters (current user, location,
 * weather). It computes BMI from the current user's height, then writes the row to a result table
 * and a copy to a matching upload table through the DataBaseTools handle. init must run first,
 * since it sets the Context and db that every path uses.
 */
package com.ellelor.communication.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_WeightoffLineResult;
import com.ellelor.communication.db.dao.Data_TB_WeightoffLineResult_Upload;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult_Upload;
import com.ellelor.communication.utils.Method;
import com.ellelor.communication.utils.PublicMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Hs3Offline {
    private static String TAG = Hs3Offline.class.getSimpleName();
    private DataBaseTools db;
    private Context mContext;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent resultIntent) {
            String action = resultIntent.getAction();
            // Only the HS3 history action is registered and handled; the MAC and the raw bytes are
            // read from fixed extra keys.
            if (action.equals("com.msg.hs3.history")) {
                String mac = resultIntent
                        .getStringExtra("com.ellelor.msg.devicemanager.mac");
                byte[] bytes = resultIntent
                        .getByteArrayExtra("com.msg.hs3.history.extra");
                // addOnlineData reads the weight from bytes 0 and 1, so a null or shorter array is
                // dropped without writing a record.
                if (bytes == null || bytes.length < 2) {
                    return;
                }
                addOnlineData(bytes, mac);

            }
        }
    };

    public static Hs3Offline getInstance() {
        return SingletonHolder.INSTANCE;
    }

    Hs3Offline() {
    }

    public void init(Context context) {
        mContext = context;
        initReceiver();
        db = new DataBaseTools(context);
    }

    /**
     * Only unregisters the receiver; the singleton keeps its Context and db references.
     */
    public void destory() {
        unReceiver();
    }

    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.msg.hs3.history");
        // From Android 13 a runtime receiver must declare whether other apps can reach it; here it
        // is limited to this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Throws IllegalArgumentException if the receiver is not registered, for example when called
     * twice or before init.
     */
    public void unReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Stores one reading as an online record stamped with the phone's current time rather than a
     * time from the device. The same record is then copied into the upload table.
     */
    final void addOnlineData(byte[] mmsghs_byData, String strDeviceMac) {
        Log.d("", "应用层收到的在线数据====" + PublicMethod.Bytes2HexString(mmsghs_byData));

        // The weight is a big-endian 16-bit count of tenths: bytes 0x02 and 0x8A give 2*256+138 =
        // 650, so 65.0.
        float weightValues = ((mmsghs_byData[0] & 0xFF) * 256 + (mmsghs_byData[1] & 0xFF)) / 10f;
        float bmiValues = getBMIValues(
                AppsDeviceParameters.currentUser.getCurrentUserInfo().getHeight(), weightValues);
        long lTime = System.currentTimeMillis();
        // The millisecond clock is divided by 1000, so measure time is in whole seconds, the same
        // unit the offline records use.
        lTime = lTime / 1000;
        // Colons are stripped so the stored device ID, and the phone data ID built from it, hold
        // the bare hex MAC.
        if (strDeviceMac != null && strDeviceMac.contains(":"))
            strDeviceMac = strDeviceMac.replace(":", "");
        Data_TB_WeightonLineResult data_small_tblooddata = new Data_TB_WeightonLineResult();
        data_small_tblooddata.setBMI(bmiValues);
        data_small_tblooddata.setMeasureTime(lTime);
        data_small_tblooddata.setMeasureType(2);
        data_small_tblooddata.setBoneValue(0);
        data_small_tblooddata.setChangeType(1);
        data_small_tblooddata.setDCI(0);
        data_small_tblooddata.setMood(0);
        data_small_tblooddata.setFatValue(0);
        data_small_tblooddata.setiHealthID(AppsDeviceParameters.CurrentUser);
        data_small_tblooddata.setLastChangeTime(Method.getTS());
        data_small_tblooddata.setLat(AppsDeviceParameters.lat);
        data_small_tblooddata.setLon(AppsDeviceParameters.lon);
        data_small_tblooddata.setMeasureTime(lTime);
        // This later assignment replaces the earlier measure type, so the stored row has measure
        // type 0.
        data_small_tblooddata.setMeasureType(0);
        data_small_tblooddata.setMechineDeviceID(strDeviceMac);
        data_small_tblooddata.setMechineType("HS3");
        data_small_tblooddata.setMuscaleValue(0);
        data_small_tblooddata.setNote("");
        data_small_tblooddata.setNoteTS(0);
        data_small_tblooddata.setPhoneCreateTime(Method.getTS());
        data_small_tblooddata.setPhoneDataID(getID(strDeviceMac, lTime, weightValues));
        data_small_tblooddata.setTimeZone(Method.getTimeZone());
        data_small_tblooddata.setVisceraFatLevel(0);
        data_small_tblooddata.setWaterValue(0);
        data_small_tblooddata.setWeightValue(weightValues);
        data_small_tblooddata.setActivity(0);
        data_small_tblooddata.setHumidity(AppsDeviceParameters.humidity);
        data_small_tblooddata.setTemp(AppsDeviceParameters.temp);
        data_small_tblooddata.setVisibility(AppsDeviceParameters.pressure);
        data_small_tblooddata.setWeather(AppsDeviceParameters.code);

        data_small_tblooddata.setUsedUserid(0);
        data_small_tblooddata.setIsMeVisiable(1);
        // addData returns whether the insert succeeded; the outcome is only logged, and the upload
        // copy below is written either way.
        boolean flag = db.addData("TB_WEIGHTONLINERESULT",
                data_small_tblooddata);
        if (flag) {
            Log.e("", "HS3在线数据存储成功");
        } else {
            Log.e("", "HS3在线数据存储失败");

        }
        Data_TB_WeightonLineResult_Upload uploaddata = onLineToOnLineUploadResult(data_small_tblooddata);
        flag = db.addData("TB_WEIGHTONLINERESULT_UPLOAD", uploaddata);
        if (flag) {
            Log.e("", "HS3在线待上传数据存储成功");
        } else {
            Log.e("", "HS3在线待上传数据存储失败");

        }
    }

    /**
     * Stores a manually entered reading with the caller's time and body values and returns the
     * phone data ID built for it, so the caller can refer to the row. The ID is HS followed by the
     * time and the weight as Java prints them: lTime 1234 and weight 65.5 give HS123465.5, so two
     * entries with the same time and weight get the same ID.
     */
    public String addHSInputData(long lTime, float weightValues, float flatValues, float fboneValues,
                               float fwaterValues, float fmuscleValues, float fDCIValues, int masvisceralFat, String note) {
        float bmiValues = getBMIValues(
                AppsDeviceParameters.currentUser.getCurrentUserInfo().getHeight(), weightValues);
        String id = "HS" + lTime + weightValues;
        Data_TB_WeightonLineResult data_small_tblooddata = new Data_TB_WeightonLineResult();
        data_small_tblooddata.setMeasureTime(lTime);
        data_small_tblooddata.setWeightValue(weightValues);
        data_small_tblooddata.setFatValue(flatValues);
        data_small_tblooddata.setBoneValue(fboneValues);
        data_small_tblooddata.setWaterValue(fwaterValues);
        data_small_tblooddata.setMuscaleValue(fmuscleValues);
        data_small_tblooddata.setDCI(fDCIValues);
        data_small_tblooddata.setVisceraFatLevel(masvisceralFat);
        data_small_tblooddata.setNote(note);

        // The note's timestamp is the measurement time passed in, not the time of entry.
        data_small_tblooddata.setNoteTS(lTime);

        data_small_tblooddata.setBMI(bmiValues);
        data_small_tblooddata.setMeasureType(1);
        data_small_tblooddata.setChangeType(1);
        data_small_tblooddata.setMood(0);
        data_small_tblooddata.setiHealthID(AppsDeviceParameters.CurrentUser);
        data_small_tblooddata.setLastChangeTime(Method.getTS());
        data_small_tblooddata.setLat(AppsDeviceParameters.lat);
        data_small_tblooddata.setLon(AppsDeviceParameters.lon);
        data_small_tblooddata.setMeasureTime(lTime);
        data_small_tblooddata.setMechineDeviceID("HS");
        data_small_tblooddata.setMechineType("HS");

        data_small_tblooddata.setPhoneCreateTime(Method.getTS());
        data_small_tblooddata.setPhoneDataID(id);
        data_small_tblooddata.setTimeZone(Method.getTimeZone());
        data_small_tblooddata.setActivity(0);
        data_small_tblooddata.setHumidity(AppsDeviceParameters.humidity);
        data_small_tblooddata.setTemp(AppsDeviceParameters.temp);
        data_small_tblooddata.setVisibility(AppsDeviceParameters.pressure);
        data_small_tblooddata.setWeather(AppsDeviceParameters.code);

        data_small_tblooddata.setUsedUserid(0);
        data_small_tblooddata.setIsMeVisiable(1);

        boolean flag = db.addData("TB_WEIGHTONLINERESULT",
                data_small_tblooddata);
        if (flag) {
            Log.e(TAG, "手动输入HS4在线数据存储成功");
        } else {
            Log.e(TAG, "手动输入HS4在线数据存储失败");
        }
        Data_TB_WeightonLineResult_Upload uploaddata = onLineToOnLineUploadResult(data_small_tblooddata);
        flag = db.addData("TB_WEIGHTONLINERESULT_UPLOAD", uploaddata);
        if (flag) {
            Log.e(TAG, "手动输入HS4在线待上传数据存储成功");
        } else {
            Log.e(TAG, "手动输入HS4在线待上传数据存储失败");
        }


        return id;
    }

    /**
     * Parses fixed 16-byte records into offline rows and inserts them with two batch calls, one
     * per table. Bytes 0-1 hold a big-endian year; bytes 2-6 hold month, day, hour, minute and
     * second; bytes 7-8 hold the weight in tenths. The rest of each record is not read. A trailing
     * block shorter than 16 bytes is ignored, and a null array throws.
     */
    private void addOfflineData(byte[] byteData, String strDeviceMac) {
        long currenttime = Method.getTS();
        List<Object> list = new ArrayList<Object>();
        List<Object> listupload = new ArrayList<Object>();

        // each record takes 16 bytes
        for (int i = 0; i + 16 <= byteData.length; i = i + 16) {
            Data_TB_WeightoffLineResult weightData = new Data_TB_WeightoffLineResult();
            int year = (byteData[i + 0] & 0xFF) * 256
                    + (byteData[i + 1] & 0xFF);
            Log.e("", "year" + (byteData[i + 0] & 0xFF));
            Log.e("", "year" + (byteData[i + 1] & 0xFF));
            Log.e("", "year" + year);
            int month = byteData[i + 2] & 0xFF;
            int day = byteData[i + 3] & 0xFF;
            int hour = byteData[i + 4] & 0xFF;
            int minute = byteData[i + 5] & 0xFF;
            int second = byteData[i + 6] & 0xFF;

            float weight = ((byteData[i + 7] & 0xFF) * 256 + (byteData[i + 8] & 0xFF)) / 10f;

            float bmi = getBMIValues(
                    AppsDeviceParameters.currentUser.getCurrentUserInfo().getHeight(),
                    weight);

            // The deprecated Date constructor takes years since 1900 and a zero-based month and
            // reads the fields in the phone's default time zone, so the same bytes give a
            // different instant on phones set to other zones; dividing by 1000 turns milliseconds
            // into seconds.
            Date date = new Date(year - 1900, month - 1, day, hour, minute,
                    second);
            long measuretime = date.getTime() / 1000;
            // Records timed after the value Method.getTS returned before the loop are skipped, so
            // a scale clock running ahead adds no future readings.
            if (measuretime > currenttime) {
                Log.e("", "未来时间，不加入list");
                Log.e("", "不加入list的日期=" + PublicMethod.TS2String(measuretime));
                Log.e("", "不加入list的体重=" + weight);
                continue;
            }

            weightData.setBMI(bmi);
            weightData.setMeasureTime(measuretime);
            weightData.setMeasureType(2);
            weightData.setBoneValue(0);
            weightData.setChangeType(1);
            weightData.setDCI(0);
            weightData.setMood(0);
            weightData.setFatValue(0);
            weightData.setiHealthID("");
            weightData.setLastChangeTime(Method.getTS());
            weightData.setLat(AppsDeviceParameters.lat);
            weightData.setLon(AppsDeviceParameters.lon);
            weightData.setMeasureTime(measuretime);
            weightData.setMeasureType(2);
            // The first record strips the colons; later records find none and reuse the cleaned
            // MAC.
            if (strDeviceMac.contains(":"))
                strDeviceMac = strDeviceMac.replace(":", "");
            weightData.setMechineDeviceID(strDeviceMac);
            weightData.setMechineType("HS4");
            weightData.setMuscaleValue(0);
            weightData.setNote("");
            weightData.setNoteTS(0);
            weightData.setPhoneCreateTime(Method.getTS());
            weightData.setPhoneDataID(getID(strDeviceMac, measuretime, weight));
            weightData.setTimeZone(8);
            weightData.setVisceraFatLevel(0);
            weightData.setWaterValue(0);
            weightData.setWeightValue(weight);
            weightData.setActivity(0);
            weightData.setHumidity(AppsDeviceParameters.humidity);
            weightData.setTemp(AppsDeviceParameters.temp);
            weightData.setVisibility(AppsDeviceParameters.pressure);
            weightData.setWeather(AppsDeviceParameters.code);

            // Offline rows get visibility 0 and an empty user ID, while online rows get 1 and the
            // current user.
            weightData.setIsMeVisiable(0);
            weightData.setUsedUserid(0);
            list.add(weightData);
            listupload.add(offLineToOffLineUploadResult(weightData));

        }
        // An empty list skips both database calls, so a block holding only future records writes
        // nothing.
        if (list.size() > 0) {
            db.addHugeData("TB_WEIGHTOFFLINERESULT", list);
            db.addHugeData("TB_WEIGHTOFFLINERESULT_UPLOAD", listupload);
        }
    }

    /**
     * Converts height from centimetres to metres, divides the weight by the squared height and
     * rounds half-up to one decimal. For 170 and 65.0 this gives 65 / 2.89 = 22.49..., stored as
     * 22.5. A zero height gives an infinite or NaN quotient, which BigDecimal rejects; the
     * exception is swallowed and the unrounded value is returned.
     */
    private float getBMIValues(float height, float weight) {
        float h = height / 100;
        float bmi = weight / (h * h);
        try {
            BigDecimal big = new BigDecimal(bmi);
            big = big.setScale(1, BigDecimal.ROUND_HALF_UP);
            bmi = big.floatValue();
        } catch (Exception e) {
        }
        return bmi;
    }

    /**
     * Builds a phone data ID from the MAC, the measure time in seconds, the weight's two-digit tag
     * from get2bgValye and eight zeros: MAC A1B2, time 1234 and weight 65.0 give A1B2123465
     * followed by 00000000.
     */
    private String getID(String mac, long measureTime, float weight) {
        if (mac.contains(":"))
            mac.replace(":", "");
        return mac + measureTime + get2bgValye(weight) + "00000000";
    }

    /**
     * Rounds the weight half-up to a whole number and keeps exactly two digits. 7.4 becomes 07 and
     * 65.0 becomes 65, while 123.6 rounds to 124 and keeps its last two digits, 24.
     */
    private String get2bgValye(float val) {
        int valAfter = new BigDecimal(val).setScale(0,
                BigDecimal.ROUND_HALF_UP).intValue();
        String value = "";
        if (valAfter < 10) {
            value = "0" + valAfter;
        } else {
            value = valAfter + "";
            if (value.length() != 2) {
                value = value.substring(value.length() - 2, value.length());
            }
        }
        return value;
    }

    /**
     * Builds the upload-table twin of an offline row field by field, so both rows carry the same
     * phone data ID and values; a field added to the row class reaches the upload table only if it
     * is copied here too.
     */
    private Data_TB_WeightoffLineResult_Upload offLineToOffLineUploadResult(
            Data_TB_WeightoffLineResult orignal) {
        Data_TB_WeightoffLineResult_Upload result = new Data_TB_WeightoffLineResult_Upload();
        result.setBMI(orignal.getBMI());
        result.setBoneValue(orignal.getBoneValue());
        result.setChangeType(orignal.getChangeType());
        result.setDCI(orignal.getDCI());
        result.setMood(orignal.getMood());
        result.setFatValue(orignal.getFatValue());
        result.setiHealthID(orignal.getiHealthID());
        result.setLastChangeTime(orignal.getLastChangeTime());
        result.setLat(orignal.getLat());
        result.setLon(orignal.getLon());
        result.setMeasureTime(orignal.getMeasureTime());
        result.setMeasureType(orignal.getMeasureType());
        result.setMechineDeviceID(orignal.getMechineDeviceID());
        result.setMechineType(orignal.getMechineType());
        result.setMuscaleValue(orignal.getMuscaleValue());
        result.setNote(orignal.getNote());
        result.setNoteTS(orignal.getNoteTS());
        result.setPhoneCreateTime(orignal.getPhoneCreateTime());
        result.setPhoneDataID(orignal.getPhoneDataID());
        result.setWeightValue(orignal.getWeightValue());
        result.setWaterValue(orignal.getWaterValue());
        result.setVisceraFatLevel(orignal.getVisceraFatLevel());
        result.setTimeZone(orignal.getTimeZone());
        result.setActivity(orignal.getActivity());
        result.setHumidity(orignal.getHumidity());
        result.setVisibility(orignal.getVisibility());
        result.setTemp(orignal.getTemp());
        result.setWeather(orignal.getWeather());
        result.setUsedUserid(orignal.getUsedUserid());

        return result;
    }

    /**
     * The same field-by-field copy for online rows; addOnlineData and addHSInputData insert its
     * result right after the main row.
     */
    private Data_TB_WeightonLineResult_Upload onLineToOnLineUploadResult(
            Data_TB_WeightonLineResult orignal) {
        Data_TB_WeightonLineResult_Upload result = new Data_TB_WeightonLineResult_Upload();
        result.setBMI(orignal.getBMI());
        result.setBoneValue(orignal.getBoneValue());
        result.setChangeType(orignal.getChangeType());
        result.setDCI(orignal.getDCI());
        result.setMood(orignal.getMood());
        result.setFatValue(orignal.getFatValue());
        result.setiHealthID(orignal.getiHealthID());
        result.setLastChangeTime(orignal.getLastChangeTime());
        result.setLat(orignal.getLat());
        result.setLon(orignal.getLon());
        result.setMeasureTime(orignal.getMeasureTime());
        result.setMeasureType(orignal.getMeasureType());
        result.setMechineDeviceID(orignal.getMechineDeviceID());
        result.setMechineType(orignal.getMechineType());
        result.setMuscaleValue(orignal.getMuscaleValue());
        result.setNote(orignal.getNote());
        result.setNoteTS(orignal.getNoteTS());
        result.setPhoneCreateTime(orignal.getPhoneCreateTime());
        result.setPhoneDataID(orignal.getPhoneDataID());
        result.setWeightValue(orignal.getWeightValue());
        result.setWaterValue(orignal.getWaterValue());
        result.setVisceraFatLevel(orignal.getVisceraFatLevel());
        result.setTimeZone(orignal.getTimeZone());
        result.setActivity(orignal.getActivity());
        result.setHumidity(orignal.getHumidity());
        result.setVisibility(orignal.getVisibility());
        result.setTemp(orignal.getTemp());
        result.setWeather(orignal.getWeather());
        result.setUsedUserid(orignal.getUsedUserid());

        return result;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the singleton is created
     * lazily and only once, without explicit locking.
     */
    private static class SingletonHolder {
        static final Hs3Offline INSTANCE = new Hs3Offline();
    }

}
