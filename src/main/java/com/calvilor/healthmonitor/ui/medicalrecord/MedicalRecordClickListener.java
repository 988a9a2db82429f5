/*
 * Routes taps on the two header buttons of the record list to the fragment: the picture button
 * starts a camera capture and the new-record button opens an empty editor.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;

import com.calvilor.healthmonitor.R;

class MedicalRecordClickListener implements View.OnClickListener {

    final MedicalRecordFragment fragment;

    MedicalRecordClickListener(MedicalRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mrlTakePicture:
                fragment.takePicture();
                break;
            case R.id.mrlNewRecord:
                fragment.openEditor(null, null, null);
                break;
        }
    }
}
