/*
 * Maps blood-pressure level and category codes, and sex codes, to display resources and text.
 * Codes 1 to 6 run from severe to ideal, and any other code falls to a "none" resource. The
 * resource lookups need a Context and return null, 0 or an empty string without one. getLevelName
 * instead uses hard-coded Chinese names and needs no Context. Sex code 1 counts as male and
 * decides both the sex label and whether formatValue converts the value.
 */
package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import resourceids.ColorIds;
import resourceids.DrawableIds;
import resourceids.StringIds;

import java.math.BigDecimal;

public class BloodPressureUtils
{
    private final String tag = "BpUtils";
    private static BloodPressureUtils instance;

    private BloodPressureUtils()
    {
    }

    public static BloodPressureUtils getInstance()
    {
        if (instance == null)
            instance = new BloodPressureUtils();
        return instance;
    }

    public Drawable getLevelDrawable(Context context, int level)
    {
        Drawable dle;
        if (context == null)
            return null;

        // Only codes 1 to 6 have their own drawable; 0, 7 or a negative code all get the "none"
        // drawable.
        switch (level)
        {
            case 1:
                dle = context.getResources().getDrawable(DrawableIds.levelSevere);
                break;
            case 2:
                dle = context.getResources().getDrawable(DrawableIds.levelModerate);
                break;
            case 3:
                dle = context.getResources().getDrawable(DrawableIds.levelMild);
                break;
            case 4:
                dle = context.getResources().getDrawable(DrawableIds.levelHighNormal);
                break;
            case 5:
                dle = context.getResources().getDrawable(DrawableIds.levelNormal);
                break;
            case 6:
                dle = context.getResources().getDrawable(DrawableIds.levelIdeal);
                break;

            default:
                dle = context.getResources().getDrawable(DrawableIds.levelNone);
        }
        return dle;
    }

    public int getLevelColor(Context context, int level)
    {
        int color;
        // A missing context yields 0, which callers get in place of a colour resource.
        if (context == null)
            return 0;

        switch (level)
        {
            case 1:
                color = context.getResources().getColor(ColorIds.levelSevere);
                break;
            case 2:
                color = context.getResources().getColor(ColorIds.levelModerate);
                break;
            case 3:
                color = context.getResources().getColor(ColorIds.levelMild);
                break;
            case 4:
                color = context.getResources().getColor(ColorIds.levelHighNormal);
                break;
            case 5:
                color = context.getResources().getColor(ColorIds.levelNormal);
                break;
            case 6:
                color = context.getResources().getColor(ColorIds.levelIdeal);
                break;

            default:
                color = context.getResources().getColor(ColorIds.levelNone);
        }
        return color;
    }

    public String getLevelText(Context context, int level)
    {
        String str;
        if (context == null)
            return "";

        // Same code mapping as the drawable and colour lookups, with unknown codes getting the
        // "none" string.
        switch (level)
        {
            case 1:
                str = context.getResources().getString(StringIds.levelSevere);
                break;
            case 2:
                str = context.getResources().getString(StringIds.levelModerate);
                break;
            case 3:
                str = context.getResources().getString(StringIds.levelMild);
                break;
            case 4:
                str = context.getResources().getString(StringIds.levelHighNormal);
                break;
            case 5:
                str = context.getResources().getString(StringIds.levelNormal);
                break;
            case 6:
                str = context.getResources().getString(StringIds.levelIdeal);
                break;
            default:
                str = context.getResources().getString(StringIds.levelNone);
        }
        return str;
    }

    /**
     * Static and free of resources: codes 0 and 1 both give the severe name, while the
     * Context-based lookups give "none" for 0; any code outside 0 to 6 returns an empty string.
     */
    public static String getLevelName(int level)
    {
        String err;
        switch (level)
        {
            case 0:
            case 1:
                err = "重度";
                break;
            case 2:
                err = "中度";
                break;
            case 3:
                err = "轻度";
                break;
            case 4:
                err = "正常偏高";
                break;
            case 5:
                err = "正常";
                break;
            case 6:
                err = "理想";
                break;

            default:
                err = "";
        }

        return err;
    }

    public boolean isMale(int sex)
    {
        // Only code 1 yields true; 0, 2 or any other value yields false.
        boolean ret = false;

        switch (sex)
        {
            case 1:
                ret = true;
                break;
        }

        return ret;
    }

    // Divides by 7.5 (mmHg to kPa) and rounds half up to one decimal
    public float convertUnit(float value)
    {
        // BigDecimal is built from the float's exact binary value, so half-up rounding acts on
        // that; e.g. 125 gives about 16.666666, which becomes 16.7, and 120 gives exactly 16.0.
        float fBpValue = (float) (value / 7.5);
        BigDecimal b = new BigDecimal(fBpValue);
        fBpValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return fBpValue;
    }

    public String getSexLabel(Context context, int sex)
    {
        if (context == null)
            return "";

        String label;
        if (isMale(sex))
            label = context.getResources().getString(StringIds.maleLabel);
        else
            label = context.getResources().getString(StringIds.femaleLabel);
        return label;
    }

    public String formatValue(Context context, int value, int sex)
    {
        if (context == null)
            return "";

        // A non-male code returns the integer unchanged, e.g. 120 gives "120", while code 1
        // converts it, so 120 gives "16.0".
        if (!isMale(sex))
            return "" + value;
        else
            return "" + convertUnit(value);
    }

    public String formatInt(Context context, int value)
    {
        if (context == null)
            return "";
        // The context is only checked for null and is not otherwise used.
        return "" + value;
    }

    public String getCategoryText(Context context, int category)
    {
        String str;
        if (context == null)
            return "";

        // Codes 1 to 6 pick the category strings from severe to ideal; anything else gives the
        // "none" category string.
        switch (category)
        {
            case 1:
                str = context.getResources().getString(StringIds.categorySevere);
                break;
            case 2:
                str = context.getResources().getString(StringIds.categoryModerate);
                break;
            case 3:
                str = context.getResources().getString(StringIds.categoryMild);
                break;
            case 4:
                str = context.getResources().getString(StringIds.categoryHighNormal);
                break;
            case 5:
                str = context.getResources().getString(StringIds.categoryNormal);
                break;
            case 6:
                str = context.getResources().getString(StringIds.categoryIdeal);
                break;

            default:
                str = context.getResources().getString(StringIds.categoryNone);
                break;
        }
        return str;
    }
}
