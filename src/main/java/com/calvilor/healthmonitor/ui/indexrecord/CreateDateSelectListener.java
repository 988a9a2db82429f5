/*
 * Takes a date chosen in the date picker and applies it to the edit fragment. The create-date
 * field shows the formatted date, and the record being edited keeps the raw date string.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CreateDateSelectListener implements DateSelectedCallback {
    final private SingleIndexRecordEditFragment fragment;

    CreateDateSelectListener(SingleIndexRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(int code, String newDate) {
        this.fragment.setFieldValue(R.id.ireCreateDate, Logger.formatDate(newDate));
        this.fragment.mIndexRecordItem.createDate = newDate;
    }
}
