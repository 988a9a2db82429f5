/*
 * Receives the date chosen in the list editor's date picker, shows it formatted in the header's
 * create-date field and stores the raw string on the course item.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CourseDateSelectListener implements DateSelectedCallback {
	final MedicalCourseEditFragment owner;

	CourseDateSelectListener(final MedicalCourseEditFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onDateSelected(final int id, final String date) {
		owner.setFieldValue(owner.headerView, R.id.mceCreateDate, Logger.formatDate(date));

		owner.medicalCourseItem.createDate = date;
	}
}
