package com.ellelor.bpm1_plugin.aijiakang.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that follows an on/off choice: state 1 is on (green text), any other state (the callers
 * use -1) is off (grey text). The state is kept as given.
 */
public class SwitchTextView extends TextView {
    private int currentState;

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwitchState(-1);
    }

    public void setSwitchState(int state) {
        currentState = state;
        setSelected(state == 1);
        setTextColor(state == 1 ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0x9E, 0x9E, 0x9E));
    }

    public int getCurrentState() {
        return currentState;
    }
}
