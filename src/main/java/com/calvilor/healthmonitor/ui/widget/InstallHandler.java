/*
 * Passes download messages to the install dialog activity on the handler's thread: a progress
 * message hands both integer arguments to updateProgress, and a finished message hands its first
 * argument to onDownloadFinished.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.os.Handler;
import android.os.Message;

/*package*/ class InstallHandler extends Handler {

    final InstallDialogActivity owner;

    InstallHandler(InstallDialogActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // download progress
            case 4104:
                owner.updateProgress(msg.arg1, msg.arg2);
                break;
            // download finished
            case 4105:
                owner.onDownloadFinished(msg.arg1);
                break;
            default:
                break;
        }
    }
}
