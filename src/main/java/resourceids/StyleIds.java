/*
 * Style ids from the R class; dialogStyle is the BaseDialog style under another name.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

public final class StyleIds {
    public static final int Widget_MyGifView = R.style.Widget_MyGifView;
    public static final int dialogStyle = R.style.BaseDialog;
}
