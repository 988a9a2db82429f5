package com.calvilor.healthmonitor.ui.widget;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
    final InstallDialogActivity owner;

    InstallClickListener(InstallDialogActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancels the download only when a helper exists. The activity closes either way.
        if (owner.downloadHelper != null) {
            owner.downloadHelper.cancelDownload(owner.downloadId);
        }
        owner.finish();
    }
}
