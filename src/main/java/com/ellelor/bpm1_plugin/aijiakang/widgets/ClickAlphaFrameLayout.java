/*
 * Frame layout that, as soon as it is built, passes itself and its alpha at that moment to
 * TouchFeedback.setPressAlpha, so the press effect starts from whatever alpha the layout
 * attributes gave it.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import com.ellelor.aijiakang.widgets.CustomFrameLayout;
import android.util.AttributeSet;

import app.utils.TouchFeedback;

/**
 * FrameLayout点击透明效果
 */
public class ClickAlphaFrameLayout extends CustomFrameLayout{
    private final String tag = "ClickFrameLayout";
    private float alpha = 0;

    public ClickAlphaFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This runs after super, so getAlpha already holds the inflated alpha attribute, or 1 when
        // none was set.
        applyAlphaEffect();
    }

    public void applyAlphaEffect(){
        alpha = getAlpha();
        TouchFeedback touchFeedback = new TouchFeedback();
        touchFeedback.setPressAlpha(this, alpha);
    }
}
