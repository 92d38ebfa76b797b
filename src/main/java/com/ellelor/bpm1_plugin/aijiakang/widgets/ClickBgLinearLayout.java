/*
 * Linear layout version of the background swap. When it is built, its inflated background and the
 * shared pressed_background drawable are both given to TouchFeedback.setPressBackground.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import resourceids.DrawableIds;

import app.utils.TouchFeedback;

/**
 * LinearLayout 点击后更改背景
 */

public class ClickBgLinearLayout extends LinearLayout {
    private final String tag = "ClickLinearLayout"; 
    private Drawable background = null;
    private Drawable clickBackground = null; 
        
    public ClickBgLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // It is called after super so the background attribute has been applied. A layout without
        // one passes a null normal background.
        applyBackgroundEffect();
    }
    
    public void applyBackgroundEffect(){
        background = getBackground();
        // This is the same resource id used by the frame layout variant, so both share one pressed
        // look.
        clickBackground = getResources().getDrawable(DrawableIds.pressed_background);
        TouchFeedback touchFeedback = new TouchFeedback();
        touchFeedback.setPressBackground(this, background, clickBackground);
    }
}
