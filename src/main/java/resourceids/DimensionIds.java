/*
 * Names the dimension resources for coordinate-chart margins, padding, axis width and label sizes,
 * plus the discover screen's text sizes and a list spacer height.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class DimensionIds {
    /**
     * Each field holds an R.dimen id, not a pixel size; a Resources lookup such as
     * getDimensionPixelSize turns it into pixels.
     */
    public static final int coordinateAxisWidth = R.dimen.coordinate_axis_width;
    public static final int coordinateBottomMargin = R.dimen.coordinate_bottom_margin;
    public static final int coordinateInnerPadding = R.dimen.coordinate_inner_padding;
    public static final int coordinateLabelOffset = R.dimen.coordinate_label_offset;
    public static final int coordinateLabelTextSize = R.dimen.coordinate_label_text_size;
    public static final int coordinateLeftMargin = R.dimen.coordinate_left_margin;
    public static final int coordinateRightMargin = R.dimen.coordinate_right_margin;
    public static final int coordinateTitleTextSize = R.dimen.coordinate_title_text_size;
    public static final int coordinateTopMargin = R.dimen.coordinate_top_margin;
    public static final int discoverLabelTextSize = R.dimen.discoverLabelTextSize;
    public static final int discoverTitleTextSize = R.dimen.discoverTitleTextSize;
    public static final int list_spacer_height = R.dimen.list_spacer_height;
}
