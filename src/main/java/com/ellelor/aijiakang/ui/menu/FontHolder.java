package com.ellelor.aijiakang.ui.menu;

import android.graphics.Typeface;

import com.ellelor.aijiakang.AppsDeviceParameters;

/**
 * The typeface of the figures on the statistics screen: the number font FontLoader loads into the
 * application, or null until it has been loaded.
 */
public class FontHolder {

    public static Typeface getTypeface() {
        AppsDeviceParameters app = AppsDeviceParameters.getInstance();
        return app == null ? null : app.getNumberFont();
    }
}
