/*
 * Sends clicks on the header's gender and birth-date fields of MedicalRecordEditTabFragment to the
 * matching picker; clicks on any other view are ignored.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalRecordViewClickListener implements ViewClickCallback {

    final MedicalRecordEditTabFragment fragment;

    MedicalRecordViewClickListener(MedicalRecordEditTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        Logger.logError(MedicalRecordEditTabFragment.TAG, "v=" + v.getId());
        // Matching is by view id, so only views bound with the ids mreGender or mreBirthDate open
        // a picker.
        switch (v.getId()) {
            case R.id.mreGender:
                fragment.showGenderPicker();
                break;
            case R.id.mreBirthDate:
                fragment.showBirthDatePicker();
                break;
            default:
                break;
        }
    }
}
