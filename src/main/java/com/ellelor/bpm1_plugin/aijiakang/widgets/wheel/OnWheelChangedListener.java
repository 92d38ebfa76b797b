package com.ellelor.bpm1_plugin.aijiakang.widgets.wheel;

/**
 * Told when the wheel's current item changes, with the old and the new index.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
