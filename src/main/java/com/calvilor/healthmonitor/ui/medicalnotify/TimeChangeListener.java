/*
 * Receives the time from the time picker. The header field shows it formatted by
 * Logger.formatTime, and notifyItem.notifyTime keeps the raw value, which save later checks is not
 * empty.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.TimeSelectCallback;
import com.calvilor.healthmonitor.utils.Logger;

class TimeChangeListener implements TimeSelectCallback {

    final MedicalNotifyEditFragment outer;

    TimeChangeListener(MedicalNotifyEditFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int requestCode, String time) {
        outer.setFieldValue(outer.headerView, R.id.mneTime, Logger.formatTime(time));
        outer.notifyItem.notifyTime = time;
    }
}
