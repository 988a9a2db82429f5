/*
 * Serves as both buttons of the weekday dialog. Only the positive button collects the ticked days
 * and reports them, so Cancel just lets the dialog close.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.DialogInterface;

class WeekdayOkClickListener implements DialogInterface.OnClickListener {
    final WeekdayPickerDialog owner;

    WeekdayOkClickListener(WeekdayPickerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.collectSelection();
                break;
            default:
                break;
        }
    }
}
