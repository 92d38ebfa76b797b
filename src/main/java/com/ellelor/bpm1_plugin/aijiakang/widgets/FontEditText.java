/*
 * Edit text that, on inflation, applies the shared MainActivity.fontTypeface and reads its own
 * weight attribute to switch fake bold on or off. The styled attributes are read once in the
 * constructor and recycled right after.
 */
package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ellelor.bpm1_plugin.activity.main.MainActivity;

import resourceids.StyleableIds;

public class FontEditText extends EditText{
    private final String tag = "FontEditText";
    private Context context;
    
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.FontEditText);
        setFont(MainActivity.fontTypeface);
        // A missing weight defaults to 0, which leaves fake bold off. A value of 1 or more turns
        // it on.
        setWeight(typedArray.getInteger(StyleableIds.FontEditText_weight, 0));
        // Recycling must come after the last read from the array.
        typedArray.recycle();
    }

    private void setWeight(int weight){
        // Fake bold thickens the strokes of the current typeface instead of choosing a bold face.
        if(weight > 0) getPaint().setFakeBoldText(true);
        else getPaint().setFakeBoldText(false);
    }
    
    private void setFont(Typeface font){
        setTypeface(font);
    }

}
