/*
 * Text view that keeps FontTextView's typeface and weight setup, then hands itself and its current
 * alpha to TouchFeedback.setPressAlpha.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.utils.TouchFeedback;

/**
 * TextView 点击时增加透明效果
 */

public class ClickAlphaTextView extends FontTextView {
    private final String logTag = "ClickTextView"; 
    private float alpha = 0;
    
    public ClickAlphaTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This runs after the FontTextView constructor, so the font is already applied and
        // getAlpha returns the alpha attribute from inflation.
        applyAlphaEffect();
    }
    
    public void applyAlphaEffect(){
        alpha = getAlpha();
        TouchFeedback touchFeedback = new TouchFeedback();
        touchFeedback.setPressAlpha(this, alpha);
    }
}
