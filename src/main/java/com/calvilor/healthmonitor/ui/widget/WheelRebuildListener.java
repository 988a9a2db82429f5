/*
 * After the wheel rebuilds its item panel, tells the dialog's pick listener for each child view
 * whether that child is the current item.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.widget.LinearLayout;

import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelRebuildListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;

class WheelRebuildListener implements OnWheelRebuildListener {
    final WheelPickerDialog owner;

    WheelRebuildListener(WheelPickerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onRebuild(WheelView wheel, LinearLayout panel, int start) {
        if (wheel != null && panel != null) {
            final int currentIndex = wheel.getCurrentItem();
            for (int i = 0; i < panel.getChildCount(); i++) {
                if (owner.pickListener != null) {
                    // Child i shows item start + i; for example, with start 3 and current item 5,
                    // only child 2 is marked selected.
                    owner.pickListener.onItemRebuilt(panel, i, currentIndex == start + i);
                }
            }
        }
    }
}
