package com.ellelor.bpm1_plugin.aijiakang.widgets.wheel;

/**
 * Told when a shown item of the wheel is tapped, with that item's index.
 */
public interface OnWheelItemClickListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
