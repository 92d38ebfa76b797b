/*
 * Theme attribute ids from the R class, under the same names as the attributes.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

public final class ThemeKeys {
    public static final int blendColor = R.attr.blendColor;
    public static final int blendEnabled = R.attr.blendEnabled;
    public static final int keyColor = R.attr.keyColor;
}
