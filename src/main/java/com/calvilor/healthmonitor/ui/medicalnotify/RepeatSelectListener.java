/*
 * Receives the weekdays chosen in the weekday picker, which is shown when AlarmNotifier.isOnce
 * holds. The header shows them through WeekdayPickerDialog.formatDays, and notifyItem.notifyRepeat
 * keeps the raw string.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.WeekdayPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WeekdaySelectListener;

class RepeatSelectListener implements WeekdaySelectListener {

    final MedicalNotifyEditFragment outer;

    RepeatSelectListener(MedicalNotifyEditFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onWeekdaysSelected(int requestCode, String weekdays) {
        outer.setFieldValue(outer.headerView, R.id.mneRepeat, WeekdayPickerDialog.formatDays(weekdays));
        outer.notifyItem.notifyRepeat = weekdays;
    }
}
