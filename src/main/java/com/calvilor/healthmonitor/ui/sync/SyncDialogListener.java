/*
 * Handles the stop confirmation dialog: only the positive button calls stopSync, and any other
 * button just lets the dialog close.
 */
package com.calvilor.healthmonitor.ui.sync;

import android.content.DialogInterface;

class SyncDialogListener implements DialogInterface.OnClickListener {
    final DataSyncFragment owner;

    SyncDialogListener(DataSyncFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.stopSync();
                break;
            default:
                break;
        }
    }
}
