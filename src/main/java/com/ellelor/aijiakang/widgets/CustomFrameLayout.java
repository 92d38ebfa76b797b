/*
 * A FrameLayout that forwards each size change to one optional listener after the normal handling;
 * while no listener is set, size changes are only handled by the parent class.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util2.OnSizeChangedListener;

/**
 * size改变监听
 */
public class CustomFrameLayout extends FrameLayout {

    private OnSizeChangedListener sizeChangedListener = null;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (null != sizeChangedListener) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	
	public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
		// Replaces any earlier listener; null stops the callbacks.
		this.sizeChangedListener = sizeChangedListener;
	}
	
	
}
