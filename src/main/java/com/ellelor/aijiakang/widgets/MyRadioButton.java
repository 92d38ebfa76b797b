package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import iHealth.AiJiaKang.MI.R;

public class MyRadioButton extends RadioButton {

	private Drawable drawable;

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The first attribute of MyRadioButton is shown on the left at a fixed 44 by 44 pixels, not scaled by
		// density.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		drawable = array.getDrawable(0);
		array.recycle();
		drawable.setBounds(0, 0, 44, 44);  //修改图片的显示宽高
		this.setCompoundDrawables(drawable, null, null, null);
	}
	
}
