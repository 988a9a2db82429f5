package com.calvilor.healthmonitor.ui.widget.wheel.widget;

/**
 * Told when a row of a wheel is tapped, with the index of the item that row shows.
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
