/*
 * Static helpers that resolve theme color attributes against a Context or View and mix colors.
 * blendColors scales the second color's alpha by a ratio and lays it over the first through
 * compositeColors, and blendViewAttrColors does the same with two attributes resolved from a view.
 * Attribute lookup is handed to AttrResolver.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import attr.AttrResolver;

public class ThemeColors {

    @ColorInt
    public static int resolveColorAttr(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue tv = AttrResolver.resolveTypedValue(context, attr);
        // Falls back to defaultColor only when the attribute cannot be resolved. A referenced
        // color resource is loaded; otherwise the resolved data is returned as is.
        if (tv != null && tv.resourceId != 0) {
            return ContextCompat.getColor(context, tv.resourceId);
        }
        return tv != null ? tv.data : defaultColor;
    }

    @ColorInt
    public static int blendColors(@ColorInt int color1, @ColorInt int color2, @FloatRange(from=0.0D, to=1.0D) float ratio) {
        // Ratio scales only color2's alpha: an opaque color2 at ratio 0.5 gets alpha round(127.5)
        // = 128, giving roughly half of each color, while ratio 0 leaves color1 showing alone.
        int mixed = ColorUtils.setAlphaComponent(color2, Math.round((float) Color.alpha(color2) * ratio));
        return compositeColors(color1, mixed);
    }

    @ColorInt
    public static int blendViewAttrColors(@NonNull View view, @AttrRes int attr1, @AttrRes int attr2, @FloatRange(from=0.0D, to=1.0D) float ratio) {
        return blendColors(resolveViewAttr(view, attr1), resolveViewAttr(view, attr2), ratio);
    }

    @ColorInt
    public static int resolveColorAttrByName(Context context, @AttrRes int attr, String name) {
        return AttrResolver.resolveColorByName(context, attr, name);
    }

    @ColorInt
    public static int resolveViewAttr(@NonNull View view, @AttrRes int attr) {
        return AttrResolver.resolveViewColor(view, attr);
    }

    @ColorInt
    public static int resolveViewAttrOrDefault(@NonNull View view, @AttrRes int attr, @ColorInt int defaultColor) {
        // Unlike resolveViewAttr, this goes through resolveColorAttr with the view's context, so
        // an unresolved attribute yields defaultColor.
        return resolveColorAttr(view.getContext(), attr, defaultColor);
    }

    @ColorInt
    public static int compositeColors(@ColorInt int background, @ColorInt int foreground) {
        // Takes the background first, then swaps to the foreground-first order that ColorUtils
        // expects.
        return ColorUtils.compositeColors(foreground, background);
    }
}
