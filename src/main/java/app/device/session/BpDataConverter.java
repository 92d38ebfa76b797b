package app.device.session;

import android.content.Context;
import android.text.format.DateFormat;

import com.ellelor.bpm1_plugin.request.down.BPData;
import com.ellelor.miotsupport.model.Bpm1cProperty;
import com.miot.common.devicelog.DeviceLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.RiskScorer;
import app.data.model.CloudBpData;
import entity.BpDataItem;

/**
 * Turns the plugin's readings from the cloud (BPData beans) and from the smart-home device log
 * into CloudBpData / BpDataItem, and formats their times for lists and charts.
 */
public class BpDataConverter {

    /**
     * A cloud reading: highBp/lowBp/heartRate as numbers, position "1" (first user) or "2"
     * (second user), times in seconds. The reading is current (changeType 1).
     */
    public static CloudBpData fromBean(BPData.BpdataBean bean) {
        CloudBpData data = new CloudBpData();
        data.setDataId(bean.getDataId());
        data.setBpmDeviceId(bean.getDeviceId());
        data.setDeviceType(bean.getDeviceType());
        data.setSys(parseInt(bean.getHighBp()));
        data.setDia(parseInt(bean.getLowBp()));
        data.setPulse(parseInt(bean.getHeartRate()));
        data.setMeasureDate(bean.getMeasureTime());
        data.setCreateTime(bean.getMeasureTime());
        data.setLastChangeTime(bean.getUpdateTime());
        int position = parseInt(bean.getPosition());
        data.setBpm1Position(position);
        data.setUserIndex(position);
        data.setMeasureUser(parseInt(bean.getWho()));
        data.setChangeType(1);
        return data;
    }

    public static CloudBpData convert(BPData.BpdataBean bean) {
        return fromBean(bean);
    }

    /**
     * Event logs of a bpm1c: the log value is a JSON array of {"piid": n, "value": v} with the
     * properties of Bpm1cProperty (systolic, diastolic, heart rate, measure time, irregular rate,
     * who, mood); key "4.5" holds the first user's readings, "4.6" the second user's. The level is
     * the plugin's own (RiskScorer, diastolic first); mood and pill start as the plugin's "not chosen".
     */
    public static ArrayList<BpDataItem> convert(Context context, List<DeviceLog> logs) {
        ArrayList<BpDataItem> items = new ArrayList<>();
        if (logs == null) {
            return items;
        }
        for (DeviceLog log : logs) {
            BpDataItem item = new BpDataItem();
            item.setDataId(log.getDid() + "_" + log.getKey() + "_" + log.getTime());
            item.setBpmDeviceId(log.getDid());
            item.setUsedUserId(session.UserSession.getInstance().getUserId(context));
            item.setDeviceType("BPM1");
            item.setMeasureDate(log.getTime());
            item.setCreateTime(log.getTime());
            item.setLastChangeTime(log.getTime());
            item.setChangeType(1);
            item.setBpm1Position("4.6".equals(log.getKey()) ? 2 : 1);
            item.setMedicineState(-1);
            try {
                JSONArray values = new JSONArray(log.getValue());
                for (int i = 0; i < values.length(); i++) {
                    JSONObject value = values.getJSONObject(i);
                    int piid = value.getInt("piid");
                    if (piid == Bpm1cProperty.SYSTOLIC_PIID) {
                        item.setSys(value.getInt("value"));
                    } else if (piid == Bpm1cProperty.DIASTOLIC_PIID) {
                        item.setDia(value.getInt("value"));
                    } else if (piid == Bpm1cProperty.HEART_RATE_PIID) {
                        item.setPulse(value.getInt("value"));
                    } else if (piid == Bpm1cProperty.MEASURE_TIME_PIID) {
                        item.setMeasureDate(value.getLong("value"));
                    } else if (piid == Bpm1cProperty.IRREGULAR_RATE_PIID) {
                        item.setArrhythmia(value.getInt("value"));
                    } else if (piid == Bpm1cProperty.WHO_PIID) {
                        item.setMeasureUser(value.getInt("value"));
                    } else if (piid == Bpm1cProperty.MOOD_PIID) {
                        item.setBpMood(value.getInt("value"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            item.setBpLevel(RiskScorer.getInstance().minLevel((int) item.getDia(), (int) item.getSys()));
            items.add(item);
        }
        return items;
    }

    /**
     * One label per reading, from its measure date: "M/d", or "M/d HH:mm" with withTime.
     */
    public static ArrayList<String> getDateLabels(List<BpDataItem> items, boolean withTime, Context context) {
        ArrayList<String> labels = new ArrayList<>();
        if (items == null) {
            return labels;
        }
        String pattern = withTime ? "M/d HH:mm" : "M/d";
        for (BpDataItem item : items) {
            labels.add(DateFormat.format(pattern, new Date(item.getMeasureDate() * 1000L)).toString());
        }
        return labels;
    }

    /**
     * Time of day of a reading for the result list, in the phone's 12/24-hour setting.
     */
    public static String formatTime(Context context, long millis) {
        return DateFormat.getTimeFormat(context).format(new Date(millis));
    }

    private static int parseInt(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
