/*
 * Writes the picked date into the header's mreBirthDate field in display format and keeps the raw
 * string in the fragment's recordItem.birthDate; the field argument is not used.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalRecordBirthDateSetter implements DateSelectedCallback {

    final MedicalRecordEditFragment fragment;

    MedicalRecordBirthDateSetter(MedicalRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(int field, String date) {
        fragment.setFieldValue(fragment.headerView, R.id.mreBirthDate,
                Logger.formatDate(date));
        fragment.recordItem.birthDate = date;
    }
}
