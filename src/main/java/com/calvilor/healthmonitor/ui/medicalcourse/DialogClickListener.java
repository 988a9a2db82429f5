/*
 * Handles the buttons of the recording prompt shown by recordAudio: the positive button stops and
 * stores the recording through saveAudio, and any other button value falls through without effect.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.DialogInterface;

import com.calvilor.healthmonitor.utils.Logger;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MedicalCourseEditFragment fragment;

    DialogClickListener(MedicalCourseEditFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Logger.logError(MedicalCourseEditFragment.TAG, "whichButton=" + whichButton);
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.saveAudio();
                break;
        }
    }
}
