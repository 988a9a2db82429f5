package com.calvilor.healthmonitor.ui.medicalcost;

import android.content.Intent;

import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Hosts a single MedicalCostEditFragment for the course and cost named in the intent extras.
 */
public class MedicalCostEditActivity extends PagerFragmentActivity
{
	private static final String TAG = MedicalCostEditActivity.class.getSimpleName();

	private String courseNo;
	private String costNo;

	/**
	 * @return 本页的 Fragment 数组
	 */
	@Override
	protected ContentFragment[] createFragments()
	{ return new ContentFragment[]{MedicalCostEditFragment.newInstance(courseNo,costNo)}; }


	/**
	 * createFragments passes these fields to the fragment. A missing costNo extra makes the
	 * fragment create a new cost.
	 */
	@Override
	protected void onBeforeLayout()
	{
		Intent intent = this.getIntent();
		courseNo = intent.getStringExtra("courseNo");
		costNo = intent.getStringExtra("costNo");
		Logger.logError(TAG,"mCourseNo="+courseNo+",mCostNo="+costNo);
	}
}
