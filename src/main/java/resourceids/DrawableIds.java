/*
 * Gathers drawable ids under the names the rest of the code uses. Four are fixed integer literals,
 * the rest are read from R.drawable, and several names point at the same drawable.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

public final class DrawableIds {
    /**
     * These four are plain literals rather than R.drawable references, so they keep these values
     * whatever R.drawable holds.
     */
    public static final int drawableId1 = 2130837505;
    public static final int drawableId2 = 2130837506;
    public static final int drawableId3 = 2130837522;
    public static final int drawableId4 = 2130837523;
    /**
     * blueBg and grayBg give camel-case names to blue_bg and gray_bg.
     */
    public static final int blueBg = R.drawable.blue_bg;
    public static final int grayBg = R.drawable.gray_bg;
    public static final int item_bg_off = R.drawable.item_bg_off;
    public static final int item_bg_on = R.drawable.item_bg_on;
    public static final int levelHighNormal = R.drawable.level_high_normal;
    public static final int levelIdeal = R.drawable.level_ideal;
    public static final int levelMild = R.drawable.level_mild;
    public static final int levelModerate = R.drawable.level_moderate;
    public static final int levelNone = R.drawable.level_none;
    public static final int levelNormal = R.drawable.level_normal;
    public static final int levelSevere = R.drawable.level_severe;
    public static final int pressed_background = R.drawable.pressed_background;
    public static final int power_0_plugin = R.drawable.power_0_plugin;
    public static final int power_1_plugin = R.drawable.power_1_plugin;
    public static final int power_2_plugin = R.drawable.power_2_plugin;
    public static final int power_3_plugin = R.drawable.power_3_plugin;
    public static final int power_4_plugin = R.drawable.power_4_plugin;
    public static final int share_thumb_plugin = R.drawable.share_thumb_plugin;
    public static final int use_introduce_5907 = R.drawable.use_introduce_5907;
    /**
     * battery0 to battery4 equal power_0_plugin to power_4_plugin, so either name gives the same
     * drawable.
     */
    public static final int battery0 = R.drawable.power_0_plugin;
    public static final int battery1 = R.drawable.power_1_plugin;
    public static final int battery2 = R.drawable.power_2_plugin;
    public static final int battery3 = R.drawable.power_3_plugin;
    public static final int battery4 = R.drawable.power_4_plugin;
    /**
     * Same drawable as use_introduce_5907, under a second name.
     */
    public static final int introImageOther = R.drawable.use_introduce_5907;
}
