/*
 * Shows a single-page pager holding only the course editor fragment for the record and course
 * numbers taken from the launching Intent. onBeforeLayout must fill both fields before
 * createFragments uses them, and no toolbar or tab entries are overridden here.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.Intent;

import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class MedicalCourseEditCompositeActivity extends PagerFragmentActivity {
	private static final String TAG = MedicalCourseEditCompositeActivity.class
			.getSimpleName();
	private String recordNo;
	private String courseNo;

	@Override
	protected ContentFragment[] createFragments() {
		return new ContentFragment[] { MedicalCourseEditFragment.newInstance(
				recordNo, courseNo) };
	}

	@Override
	protected void onBeforeLayout() {
		Intent intent = getIntent();
		recordNo = intent.getStringExtra("recordNo");
		courseNo = intent.getStringExtra("courseNo");
		Logger.logError(TAG, "mRecordNo=" + recordNo + ",mCourseNo=" + courseNo);
	}
}
