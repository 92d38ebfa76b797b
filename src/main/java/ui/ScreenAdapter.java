package ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view's fixed layout sizes and margins, given in pixels for a 1080 px wide design, to
 * the width of the current screen. Sizes like MATCH_PARENT and WRAP_CONTENT stay as they are.
 */
public class ScreenAdapter {
    private static final float DESIGN_WIDTH = 1080f;

    public static void adapt(View view) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float scale = metrics.widthPixels / DESIGN_WIDTH;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width > 0) {
            params.width = Math.round(params.width * scale);
        }
        if (params.height > 0) {
            params.height = Math.round(params.height * scale);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                    Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
        }
        view.setLayoutParams(params);
    }
}
