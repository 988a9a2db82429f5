/*
 * Receives the OK pick from the wheel dialog, plus a call for each item whenever the wheel
 * rebuilds its visible items.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.widget.LinearLayout;

public interface WheelPickerListener {
    void onPicked(int position, int itemIndex);
    void onItemRebuilt(LinearLayout panel, int childIndex, boolean selected);
}
