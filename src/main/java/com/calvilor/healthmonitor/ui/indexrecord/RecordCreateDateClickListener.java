/*
 * Handles clicks forwarded from the edit fragment's fields and opens the date picker when the
 * create-date field is clicked.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Listens date click action, show date picker to select a new date.
 */
class RecordCreateDateClickListener implements ViewClickCallback {
    final private SingleIndexRecordEditFragment fragment;

    RecordCreateDateClickListener(SingleIndexRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        Logger.logError(SingleIndexRecordEditFragment.TAG, "v=" + v.getId());

        // Only the create-date field reacts. Clicks on any other view id are logged and ignored.
        switch (v.getId()) {
            case R.id.ireCreateDate:
                this.fragment.showDatePicker();
                break;
        }
    }
}
