/*
 * Gives the checked and unchecked mipmap ids of the app's R class as constants.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

public final class IconIds {
    public static final int ic_checked = R.mipmap.ic_checked;
    public static final int ic_unchecked = R.mipmap.ic_unchecked;
}
