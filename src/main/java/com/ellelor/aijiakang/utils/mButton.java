/*
 * Button that reports each size change to an optional SizeChangeListener, passing the new and
 * previous width and height after the superclass has handled the change.
 */
package com.ellelor.aijiakang.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class mButton extends AppCompatButton {

    private SizeChangeListener sizeListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are ignored. A listener set later hears only later
        // changes.
        if(sizeListener != null){
            sizeListener.onSizeChange(w,h,oldw,oldh);
        }
    }

    public mButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeListener = listener;
    }

    public interface SizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }
}
