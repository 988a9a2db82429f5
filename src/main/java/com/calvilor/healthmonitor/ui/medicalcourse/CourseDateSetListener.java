/*
 * Takes the date picked for the tab editor, writes its formatted form into the header's
 * create-date field and keeps the unformatted value on the course for saving.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CourseDateSetListener implements DateSelectedCallback {
	final MedicalCourseEditTabFragment owner;

	CourseDateSetListener(final MedicalCourseEditTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onDateSelected(final int id, final String date) {
		owner.setFieldValue(owner.headerView, R.id.mceCreateDate, Logger.formatDate(date));

		owner.course.createDate = date;
	}
}
