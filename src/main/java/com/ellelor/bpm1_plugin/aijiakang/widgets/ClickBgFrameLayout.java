/*
 * Frame layout that, during construction, takes the background it was inflated with and the shared
 * pressed_background drawable, and registers both with TouchFeedback.setPressBackground. The first
 * is the normal state and the second is the pressed state.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import com.ellelor.aijiakang.widgets.CustomFrameLayout;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import resourceids.DrawableIds;

import app.utils.TouchFeedback;

/**
 * FrameLayout 点击后更改背景
 */
public class ClickBgFrameLayout extends CustomFrameLayout {
    private final String tag = "ClickLinearLayout"; 
    private  Drawable background = null;
    private   Drawable clickBackground = null; 
    
    public ClickBgFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This must follow super so getBackground returns the XML background. With no background
        // attribute that value is null, and null is what gets passed along.
        applyBackgroundEffect();
    }
    
    public void applyBackgroundEffect(){
        background = getBackground();
        // The pressed drawable comes from one shared resource id, so every instance uses the same
        // pressed look.
        clickBackground = getResources().getDrawable(DrawableIds.pressed_background);
        TouchFeedback touchFeedback = new TouchFeedback();
        touchFeedback.setPressBackground(this, background, clickBackground);
    }
}
