package common;

import iHealth.AiJiaKang.MI.R;

/**
 * Screen transition animations of the plugin screens: a new screen slides in from the right,
 * a finished one slides out to the right.
 */
public class BaseDevice {
    public static final int START_ENTER_ANIM = R.anim.slide_in_right;
    public static final int START_EXIT_ANIM = R.anim.slide_out_left;
    public static final int FINISH_ENTER_ANIM = R.anim.slide_in_left;
    public static final int FINISH_EXIT_ANIM = R.anim.slide_out_right;
}
