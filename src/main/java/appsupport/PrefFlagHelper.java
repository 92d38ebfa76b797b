/*
 * Reads and sets the policy-agreed flag kept by ShaPreferLogic for the AppsDeviceParameters
 * instance; the setter only ever writes true.
 */
package appsupport;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.logic.ShaPreferLogic;

public class PrefFlagHelper {

    public static boolean isFlagSet() {
        return ShaPreferLogic.isPolicyAgreed(AppsDeviceParameters.getInstance());
    }

    public static void setFlagTrue() {
        ShaPreferLogic.setPolicyAgreed(AppsDeviceParameters.getInstance(), true);
    }
}
