package com.calvilor.healthmonitor.ui.medicalfile;

import android.content.DialogInterface;

import com.calvilor.healthmonitor.utils.Logger;

/**
 * Handles OK on the recording dialog. Since that dialog cannot be cancelled, every recording
 * started there ends in saveRecording.
 */
class ActionDialogListener implements DialogInterface.OnClickListener {
    final MedicalFileListFragment owner;

    ActionDialogListener(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Logger.logError(MedicalFileListFragment.TAG, "whichButton=" + whichButton);
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.saveRecording();
                break;
        }
    }
}
