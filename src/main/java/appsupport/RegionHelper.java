/*
 * Answers region questions from two sources: the JVM default locale's country code and a
 * national-area value persisted through ShaPreferLogic. isDefaultRegion compares the stored value
 * with the R.string.nationalArea resource.
 */
package appsupport;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import app.logic.ShaPreferLogic;

import java.util.Locale;

public class RegionHelper {

    /**
     * Accepts the country code in either letter case; an empty country code gives false.
     */
    public static boolean isChinaRegion() {
        return "CN".equals(getCountry2()) || "cn".equals(getCountry2());
    }

    private static String getCountry2() {

        Locale locale = Locale.getDefault();
        return locale.getCountry();

    }

    public static String getStoredRegion() {
        return ShaPreferLogic.getNationalArea(AppsDeviceParameters.getInstance());
    }

    public static boolean isDefaultRegion() {
        return AppsDeviceParameters.getInstance().getString(R.string.nationalArea).equals(getStoredRegion());
    }

    public static void storeRegion(String region) {
        ShaPreferLogic.setNationalArea(AppsDeviceParameters.getInstance(), region);
    }
}
