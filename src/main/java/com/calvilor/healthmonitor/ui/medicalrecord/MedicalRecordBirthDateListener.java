/*
 * Writes the picked date into the header's mreBirthDate field in display format and stores the raw
 * date string in medicalRecordItem.birthDate.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Date-picker callback for the birth-date field of MedicalRecordEditTabFragment.
 */
class MedicalRecordBirthDateListener implements DateSelectedCallback {

    final MedicalRecordEditTabFragment fragment;

    MedicalRecordBirthDateListener(MedicalRecordEditTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(int field, String date) {
        // The view gets the formatted text, while the record keeps the string as the picker
        // returned it; the field argument is not used.
        fragment.setFieldValue(fragment.headerView, R.id.mreBirthDate,
                Logger.formatDate(date));
        fragment.medicalRecordItem.birthDate = date;
    }
}
