/*
 * Serves as both wheel dialog buttons. On OK it reports the dialog's position together with the
 * wheel's current index to the pick listener; it does nothing on Cancel or when the wheel view or
 * listener is missing.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.DialogInterface;

import com.calvilor.healthmonitor.utils.Logger;

class WheelDialogClickListener implements DialogInterface.OnClickListener {
    final WheelPickerDialog owner;

    WheelDialogClickListener(WheelPickerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logError(WheelPickerDialog.TAG, "which=" + which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner.wheelView != null && owner.pickListener != null) {
                owner.pickListener.onPicked(owner.position, owner.wheelView.getItemIndex());
            }
        }
    }
}
