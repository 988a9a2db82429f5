/*
 * Applies a date chosen in the picker in two places: the formatted text goes into the create-date
 * field and the raw timestamp into the edited record, which a later save writes out. The request
 * code is ignored.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class DatePickListener implements DateSelectedCallback {

    final IndexRecordEditFragment fragment;

    DatePickListener(IndexRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(int requestCode, String timestamp) {
        fragment.setFieldValue(R.id.ireCreateDate, Logger.formatDate(timestamp));
        fragment.indexRecord.createDate = timestamp;
    }
}
