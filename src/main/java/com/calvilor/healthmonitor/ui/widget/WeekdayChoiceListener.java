/*
 * Records each tick or untick in the weekday dialog's checked array at the clicked row index,
 * which collectSelection later turns into day flags.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.DialogInterface;

class WeekdayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final WeekdayPickerDialog owner;

    WeekdayChoiceListener(WeekdayPickerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checked[which] = isChecked;
    }
}
