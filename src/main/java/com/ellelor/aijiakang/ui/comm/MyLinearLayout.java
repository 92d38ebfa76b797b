/*
 * Passes each size change on to one optional listener after LinearLayout handles it; setting a
 * listener replaces the previous one, and null turns the relay off.
 */
package com.ellelor.aijiakang.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.OnSizeChangedListener;

public class MyLinearLayout extends LinearLayout {

    private OnSizeChangedListener listener;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null){
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setSizeChangedListener(OnSizeChangedListener listener){
        this.listener = listener;
    }

}
