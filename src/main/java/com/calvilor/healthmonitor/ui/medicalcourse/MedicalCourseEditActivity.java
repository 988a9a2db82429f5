/*
 * Hosts a three-page pager for one medical course: the course editor, its file list and its cost
 * list. The record, course and file numbers are read from the launching Intent and passed to each
 * page's factory method. createFragments uses those fields, so onBeforeLayout must run before it.
 * When a file number is supplied, the pager opens on the file list.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.Intent;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.ui.medicalfile.MedicalFileListFragment;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostListFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.Logger;

public class MedicalCourseEditActivity extends PagerFragmentActivity {
	private static final String TAG = MedicalCourseEditActivity.class
			.getSimpleName();
	private String recordNo;
	private String courseNo;
	private String fileNo;

	@Override
	protected ContentFragment[] createFragments() {
		return new ContentFragment[] {
				MedicalCourseEditTabFragment.newInstance(recordNo, courseNo),
				MedicalFileListFragment.newInstance(courseNo, fileNo),
				MedicalCostListFragment.newInstance(courseNo) };
	}

	@Override
	protected boolean shouldShowToolbar() {
		return true;
	}

	@Override
	protected ActionItem[] getEntries() {
		return tabs;
	}

	@Override
	protected void onBeforeLayout() {
		Intent intent = getIntent();
		// A missing extra leaves its field null, and that null is passed unchanged to the
		// fragments.
		recordNo = intent.getStringExtra("recordNo");
		courseNo = intent.getStringExtra("courseNo");
		fileNo = intent.getStringExtra("fileNo");
		Logger.logError(TAG, "mRecordNo=" + recordNo + ",mCourseNo=" + courseNo
				+ ",mFileNo=" + fileNo);
	}

	@Override
	protected int getInitialPage() {
		// Page 1 is the MedicalFileListFragment; with no fileNo, the base class's initial page is
		// kept.
		return TextUtils.isEmpty(fileNo) ? super.getInitialPage() : 1;
	}

	/**
	 * The tab order must match the page order in createFragments.
	 */
	private ActionItem[] tabs = { new ActionItem(
			R.string.caption_medical_course_edit,
			R.string.caption_medical_course_edit,
			R.drawable.action_record), new ActionItem(
			R.string.caption_medical_file_list,
			R.string.caption_medical_file_list,
			R.drawable.action_record), new ActionItem(
			R.string.caption_medical_cost_list,
			R.string.caption_medical_cost_list,
			R.drawable.action_record), };
}
