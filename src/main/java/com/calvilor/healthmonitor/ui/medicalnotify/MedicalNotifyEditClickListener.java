/*
 * Routes clicks on the reminder editor's header fields. The time field opens the fragment's time
 * picker and the repeat field opens its repeat picker. Clicks on any other view id are ignored.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalNotifyEditClickListener implements ViewClickCallback {

    final MedicalNotifyEditFragment outer;

    MedicalNotifyEditClickListener(MedicalNotifyEditFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onViewClick(View v) {
        Logger.logError(MedicalNotifyEditFragment.TAG, "v=" + v.getId());
        switch (v.getId()) {
            case R.id.mneTime:
                outer.showTimePicker();
                break;
            case R.id.mneRepeat:
                outer.showRepeatPicker();
                break;
            default:
                break;
        }
    }
}
