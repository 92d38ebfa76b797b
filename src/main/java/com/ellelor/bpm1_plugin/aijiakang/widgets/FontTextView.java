/*
 * Text view that applies MainActivity.fontTypeface in both constructors. Only the attribute
 * constructor also reads the weight attribute and turns fake bold on for values above zero. The
 * code-only constructor leaves the paint's bold flag untouched.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellelor.bpm1_plugin.activity.main.MainActivity;

import resourceids.StyleableIds;

public class FontTextView extends TextView {
	
	private final String tag = "FontTextView";
	
	/**
	 * This constructor is for building the view in code. Having no attributes, it reads no weight.
	 */
	public FontTextView(Context context) {
        super(context);
        setFont(MainActivity.fontTypeface);
    }
	
	private void setWeight(int weight){
        if(weight > 0) getPaint().setFakeBoldText(true);
        else getPaint().setFakeBoldText(false);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.FontTextView);
        setFont(MainActivity.fontTypeface);
        // A weight of 0 or no weight keeps the normal stroke; for example, a weight of 2 turns
        // fake bold on.
        setWeight(typedArray.getInteger(StyleableIds.FontTextView_weight, 0));
        // Recycling must come after the last read from the array.
        typedArray.recycle();
    }
    
    private void setFont(Typeface font){
        setTypeface(font);
    }
}
