/*
 * Lazily created singleton that reports whether the current user's family-doctor service is still
 * valid. It reads an end time in seconds, stored in the "family_doctor" preferences under the
 * current user's key, and compares it with the present time.
 */
package app.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

import app.logic.ShaPreferLogic;
import log.Logger2;

public class FamilyDoctorChecker {

    private Context context;
    /**
     * Created on the first getInstance call and kept from then on; the Context given then is used
     * for every later query.
     */
    public static FamilyDoctorChecker instance;

    // Messages are received but not acted upon.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;

                default:
                    break;
            }
        }
    };

    private FamilyDoctorChecker(Context c) {
        this.context = c;
    }

    public static FamilyDoctorChecker getInstance(Context c) {
        if (instance == null) {
            instance = new FamilyDoctorChecker(c);
        }
        return instance;
    }

    public boolean isServiceActive() {
        SharedPreferences sPref = context.getSharedPreferences("family_doctor", Context.MODE_PRIVATE);
        // A missing key yields 0, which is treated as no service at all.
        long endTime = sPref.getLong(ShaPreferLogic.getCurrentUser(context), 0);
        long nowTime = Calendar.getInstance().getTimeInMillis();
        Logger2.debug("Application", "serviceEndTime ＝ " + endTime);

        // Converted to seconds to match the stored end time.
        nowTime = nowTime / 1000;
        Logger2.debug("Application", "currentTime ＝ " + nowTime);
        if (endTime > 0) {
            // Expiry needs strictly greater: with endTime 5000, a nowTime of 5000 still returns
            // true and 5001 returns false.
            if (nowTime > endTime) {
                Logger2.debug("FamilyDoctorChecker", "电话医生服务已到期");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
