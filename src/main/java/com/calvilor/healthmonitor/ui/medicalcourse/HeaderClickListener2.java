package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class HeaderClickListener2 implements ViewClickCallback {
	final MedicalCourseEditFragment2 owner;

	HeaderClickListener2(final MedicalCourseEditFragment2 fragment) {
		owner = fragment;
	}

	@Override
	public void onViewClick(final View v) {
		Logger.logError(MedicalCourseEditFragment2.TAG, "v=" + v.getId());
		// Only category and date are wired to this listener; other ids are ignored.
		switch (v.getId()) {
			case R.id.mceCategory:
				owner.showCategoryDialog();
				break;
			case R.id.mceCreateDate:
				owner.showDatePicker();
				break;
		}
	}
}
