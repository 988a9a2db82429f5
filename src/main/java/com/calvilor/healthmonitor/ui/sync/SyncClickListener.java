/*
 * Routes clicks on the sync screen's start and stop buttons to the fragment's startSync and
 * stopSync, logging the clicked view first; other view ids are ignored.
 */
package com.calvilor.healthmonitor.ui.sync;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

class SyncClickListener implements View.OnClickListener {
    final DataSyncFragment owner;

    SyncClickListener(DataSyncFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.logError(DataSyncFragment.logTag, "v="+v);
        switch (v.getId()) {
            case R.id.dsStart:
                owner.startSync();
                break;
            case R.id.dsStop:
                owner.stopSync();
                break;
            default:
                break;
        }
    }
}
