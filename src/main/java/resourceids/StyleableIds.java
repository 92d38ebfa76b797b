/*
 * Gives the custom views' attribute sets and their indices from the generated R class. Each int[]
 * is the set that obtainStyledAttributes takes. Each plain int beside it is the position to read
 * from the TypedArray that call returns.
 */
package resourceids;

import iHealth.AiJiaKang.MI.R;

/**
 * These are compile-time constants that callers inline, so changing one requires recompiling them.
 */
public final class StyleableIds {
    public static final int[] FontEditText = R.styleable.FontEditText;
    public static final int FontEditText_weight = R.styleable.FontEditText_weight;
    public static final int[] FontTextView = R.styleable.FontTextView;
    public static final int FontTextView_weight = R.styleable.FontTextView_weight;
    public static final int[] MyGifView = R.styleable.MyGifView;
    /**
     * Unlike its neighbours, this holds an attribute id from R.attr, not an index into the
     * MyGifView array, so it is not a position to read the TypedArray with.
     */
    public static final int MyGifView_defStyle = R.attr.myGifViewStyle;
    public static final int MyGifView_gif = R.styleable.MyGifView_gif;
    public static final int MyGifView_paused = R.styleable.MyGifView_paused;
    /**
     * The coordinate fields below are indices into this ResultsACoordinate set, despite their
     * shorter names.
     */
    public static final int[] coordinateAttrs = R.styleable.ResultsACoordinate;
    public static final int coordinateLineWidth = R.styleable.ResultsACoordinate_coordinateLineWidth;
    public static final int coordinateMaxValue = R.styleable.ResultsACoordinate_coordinateMaxValue;
    public static final int coordinateMinValue = R.styleable.ResultsACoordinate_coordinateMinValue;
    public static final int coordinatePointCount = R.styleable.ResultsACoordinate_coordinatePointCount;
    public static final int coordinatePointRadius = R.styleable.ResultsACoordinate_coordinatePointRadius;
    public static final int coordinateShowTitle = R.styleable.ResultsACoordinate_coordinateShowTitle;
    public static final int coordinateTickCount = R.styleable.ResultsACoordinate_coordinateTickCount;
    public static final int coordinateTitleText = R.styleable.ResultsACoordinate_coordinateTitleText;
}
