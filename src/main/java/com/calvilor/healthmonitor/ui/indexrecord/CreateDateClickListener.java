/*
 * Routes clicks on the record edit page to the fragment. Only the create-date field opens the date
 * picker; clicks on any other view id are logged and ignored.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CreateDateClickListener implements ViewClickCallback {

    final IndexRecordEditFragment fragment;

    CreateDateClickListener(IndexRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        Logger.logError(IndexRecordEditFragment.TAG, "v=" + v.getId());
        switch (v.getId()) {
            case R.id.ireCreateDate:
                fragment.showDatePicker();
                break;
        }
    }
}
