/*
 * Routes clicks on the course header fields to the fragment's pickers by view id: the create date
 * field opens the date dialog and the category field opens the category wheel. Clicks from any
 * other id are logged and otherwise ignored.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;

class HeaderClickListener implements ViewClickCallback {
    final MedicalCourseEditFragment fragment;

    HeaderClickListener(MedicalCourseEditFragment f) {
        fragment = f;
    }

    @Override
    public void onViewClick(View view) {
        com.calvilor.healthmonitor.utils.Logger.logError(MedicalCourseEditFragment.TAG, "v="+view.getId());
        switch (view.getId()) {
            case R.id.mceCreateDate:
                fragment.showDateDialog();
                break;

            case R.id.mceCategory:
                fragment.showCategoryDialog();
                break;
        }
    }
}
