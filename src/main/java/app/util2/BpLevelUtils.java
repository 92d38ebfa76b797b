/*
 * Ranks blood pressure readings into levels 1 to 6 and maps a level to its text, drawable and card
 * background. The mapping methods use the same level numbers that getBloodPressureLevel returns,
 * and unknown levels get a default. It also compares dotted version strings, converts mmHg to kPa
 * and gives a gender label. The class is used through a lazily created shared instance.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ellelor.aijiakang.R;

import java.math.BigDecimal;

public class BpLevelUtils {
    private final String tag = "BpUtils";

    private static BpLevelUtils instance;

    private BpLevelUtils() {

    }

    /**
     * A null argument returns 0, the same as equal versions. Otherwise the value is a length
     * difference or a compareTo result, so callers should test only its sign.
     */
    public static int compareVersion(String ver1, String ver2) { // 返回值为正数则ver1版本号较大，为0则两版本号相等，负数则ver1较小
        if (ver1 == null || ver2 == null) {
            Log.i("compareVersion", "error compareVersion version1 == null || version2 == null");
            return 0;
        }
        String[] parts1 = ver1.split("\\.");
        for (int i = 0; i < parts1.length; i++) {
            // Single-character parts get a leading zero so that "2" and "10" compare by length
            // first. As "02" against "10" they have equal length, and "02" sorts lower.
            if (parts1[i].length() == 1) {
                parts1[i] = "0" + parts1[i];
            }
        }

        String[] parts2 = ver2.split("\\.");
        for (int i = 0; i < parts2.length; i++) {
            if (parts2[i].length() == 1) {
                parts2[i] = "0" + parts2[i];
            }
        }

        // 如果前面字符串长度较短的进行补0，如1.2和1.2.1，前者补0，后者就是大于
        int len = Math.min(parts1.length, parts2.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // A longer part counts as larger. Only parts of equal length are compared by
            // character, which works for numeric parts with no leading zeros.
            diff = parts1[i].length() - parts2[i].length();
            if (diff == 0) {
                diff = parts1[i].compareTo(parts2[i]);
                if (diff != 0) {
                    break;
                }
            }
            if (diff != 0) {
                break;
            }
        }
        // When all shared parts match, the version with more parts wins: "1.2" against "1.2.1"
        // gives 2 - 3 = -1.
        diff = diff == 0 ? parts1.length - parts2.length : diff;
        if (diff != 0) {
            return diff;
        }

        return 0;
    }

    /**
     * The instance is created on the first call and then reused.
     */
    public static BpLevelUtils getInstance() {
        if (instance == null) {
            instance = new BpLevelUtils();
        }
        return instance;
    }

    /**
     * 分别按舒张压和收缩压分级，返回两者中数值较小的等级
     */
    public int getBloodPressureLevel(int sbp, int dbp) {
        // Lower levels mean higher pressure. Diastolic 110 or above falls to the else branch and
        // gets level 1, and below 80 gets level 6.
        int dbpLevel = 1;
        int sbpLevel = 1;
        if (dbp < 80) {
            dbpLevel = 6;
        } else if (dbp < 85 && dbp >= 80) {
            dbpLevel = 5;
        } else if (dbp < 90 && dbp >= 85) {
            dbpLevel = 4;
        } else if (dbp < 100 && dbp >= 90) {
            dbpLevel = 3;
        } else if (dbp < 110 && dbp >= 100) {
            dbpLevel = 2;
        } else {
            dbpLevel = 1;
        }

        if (sbp < 120) {
            sbpLevel = 6;
        } else if (sbp < 130 && sbp >= 120) {
            sbpLevel = 5;
        } else if (sbp < 140 && sbp >= 130) {
            sbpLevel = 4;
        } else if (sbp < 160 && sbp >= 140) {
            sbpLevel = 3;
        } else if (sbp < 160 || sbp >= 180) {
            sbpLevel = 1;
        } else {
            sbpLevel = 2;
        }

        // The result is the smaller of the two levels, which is the higher-pressure class. For sbp
        // 135 (level 4) and dbp 95 (level 3), the result is 3.
        return dbpLevel >= sbpLevel ? sbpLevel : dbpLevel;
    }

    /**
     * Only the value 1 counts as male. Every other value, including 0 and negatives, is treated as
     * female by getGenderText.
     */
    public boolean isMale(int sex) {
        if (sex == 1) {
            return true;
        }
        return false;
    }

    public String getGenderText(Context context, int gender) {
        if (context == null) {
            return "";
        }
        return isMale(gender) ? context.getResources().getString(R.string.male) : context.getResources().getString(R.string.female);
    }

    public Drawable getLevelDrawable(Context context, int level) {
        if (context == null) {
            return null;
        }
        Drawable drawable;
        // Levels 1 to 6 each pick their own drawable, and any other value falls to the default
        // entry.
        switch (level) {
            case 1:
                drawable = context.getResources().getDrawable(2131231202);
                break;
            case 2:
                drawable = context.getResources().getDrawable(2131231194);
                break;
            case 3:
                drawable = context.getResources().getDrawable(2131231192);
                break;
            case 4:
                drawable = context.getResources().getDrawable(2131231198);
                break;
            case 5:
                drawable = context.getResources().getDrawable(2131231196);
                break;
            case 6:
                drawable = context.getResources().getDrawable(2131231190);
                break;
            default:
                drawable = context.getResources().getDrawable(2131231200);
                break;
        }
        return drawable;
    }

    public int getLevelBackground(Context context, int level) {
        if (context == null) {
            return 0;
        }
        // Level 1 and any value outside 2 to 6 keep the first card. A null context returns 0
        // rather than a resource id.
        int background = R.drawable.result_level_card_1;
        switch (level) {
            case 2:
                background = R.drawable.result_level_card_2;
                break;
            case 3:
                background = R.drawable.result_level_card_3;
                break;
            case 4:
                background = R.drawable.result_level_card_4;
                break;
            case 5:
                background = R.drawable.result_level_card_5;
                break;
            case 6:
                background = R.drawable.result_level_card_6;
                break;

        }
        return background;
    }

    public String getLevelText(Context context, int level) {
        if (context == null) {
            return "";
        }
        // The unknown-type string is the fallback for levels outside 1 to 6.
        String levelStr = context.getResources().getString(R.string.blood_pressure_type_unknow);
        switch (level) {
            case 1:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_dc);
                break;
            case 2:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_zcg);
                break;
            case 3:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_zc);
                break;
            case 4:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_clzg);
                break;
            case 5:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_zzzg);
                break;
            case 6:
                levelStr = context.getResources().getString(R.string.blood_pressure_type_zdzg);
                break;

        }
        return levelStr;
    }

    public float convertMmHgToKpa(float mmHgValue) {
        // The value is divided by 7.5 and then rounded half-up to one decimal: 125 mmHg gives
        // 16.666… and rounds to 16.7 kPa.
        return new BigDecimal((float) (mmHgValue / 7.5)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
