/*
 * Loads four typefaces from the app's assets and caches them on the application object. A font is
 * read from assets only when its slot is still null, so repeated calls reuse the first loaded
 * Typeface.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Typeface;

import com.ellelor.aijiakang.AppsDeviceParameters;

public class FontLoader {
    public final static void loadFonts(Activity act) {
        // The application context must be an AppsDeviceParameters instance, or this cast throws
        // ClassCastException.
        AppsDeviceParameters global = (AppsDeviceParameters) act.getApplicationContext();
        if (global.getRegularFont() == null) {
            global.setRegularFont(Typeface.createFromAsset(act.getAssets(),
                    "fonts/Roboto-Light.ttf"));
        }
        if (global.getNumberFont() == null) {
            global.setNumberFont(Typeface.createFromAsset(act.getAssets(),
                    "fonts/Roboto-Thin.ttf"));
        }
        if (global.getBoldFont() == null) {
            global.setBoldFont(Typeface.createFromAsset(act.getAssets(),
                    "fonts/bebas.ttf"));
        }
        if (global.getLightFont() == null) {
            global.setLightFont(Typeface.createFromAsset(act.getAssets(),
                    "fonts/lanting_medium.ttf"));
        }
    }
}
