package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An on/off switch drawn as an image: state 0 is off (grey), any other state (the device voice
 * switch uses 50) is on (green). The state is kept as given.
 */
public class SwitchImageView extends ImageView {
    private int currentState;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwitchState(0);
    }

    public void setSwitchState(int state) {
        currentState = state;
        setSelected(state != 0);
        setImageDrawable(new ColorDrawable(state != 0 ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD)));
    }

    public int getCurrentState() {
        return currentState;
    }
}
