/*
 * Opens the editor for the tapped row. It takes the record from the tag that
 * MedicalRecordAdapter.getView set, not from the position, and does nothing for rows tagged with
 * null.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalRecordItemClickListener implements AdapterView.OnItemClickListener {

    final MedicalRecordFragment fragment;

    MedicalRecordItemClickListener(MedicalRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.logError(MedicalRecordFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        MedicalRecord record = (MedicalRecord) view.getTag();
        if (record != null) {
            // Only the record number is passed; the course and file numbers are left null.
            fragment.openEditor(record.recordNo, null, null);
        }
    }
}
