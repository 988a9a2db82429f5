/*
 * Moves the wheel to whichever item was tapped, after logging the tap. It does not report a pick;
 * that happens only when the dialog's OK button is pressed.
 */
package com.calvilor.healthmonitor.ui.widget;

import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelClickedListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;
import com.calvilor.healthmonitor.utils.Logger;

class WheelClickListener implements OnWheelClickedListener {
    final WheelPickerDialog owner;

    WheelClickListener(WheelPickerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        Logger.logError(WheelPickerDialog.TAG, "wheel=" + wheel + ",itemIndex=" + itemIndex);
        if (wheel != null) {
            wheel.setCurrentItem(itemIndex, true);
        }
    }
}
