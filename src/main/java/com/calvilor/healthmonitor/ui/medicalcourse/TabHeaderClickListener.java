/*
 * Routes clicks on the medical course edit header to the owning fragment: the category row opens
 * the category wheel dialog and the date row opens the date picker, both starting from the
 * fragment's current course values.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class TabHeaderClickListener implements ViewClickCallback {
	final MedicalCourseEditTabFragment owner;

	TabHeaderClickListener(final MedicalCourseEditTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onViewClick(final View v) {
		Logger.logError(MedicalCourseEditTabFragment.TAG, "v=" + v.getId());
		// Only category and date are wired to this listener; other ids are ignored.
		switch (v.getId()) {
			case R.id.mceCategory:
				// The picked category comes back through the fragment's own
				// categorySelectListener, not through this class.
				owner.showCategoryDialog();
				break;
			case R.id.mceCreateDate:
				owner.showDatePicker();
				break;
		}
	}
}
