/*
 * Receives the value chosen in the repeat dialog, which is shown for reminders where
 * AlarmNotifier.isOnce is false. The header shows the RepeatDialogHelper label for the value, and
 * notifyItem.notifyRepeat keeps the raw value until save.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.RepeatDialogHelper;
import com.calvilor.healthmonitor.ui.widget.ValueCallback;

class RepeatDialogListener implements ValueCallback {

    final MedicalNotifyEditFragment outer;

    RepeatDialogListener(MedicalNotifyEditFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int requestCode, String newValue) {
        outer.setFieldValue(outer.headerView, R.id.mneRepeat, RepeatDialogHelper.getRepeatLabel(outer.getHostActivity(), newValue));
        outer.notifyItem.notifyRepeat = newValue;
    }
}
