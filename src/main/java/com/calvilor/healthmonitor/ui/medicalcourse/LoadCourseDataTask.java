/*
 * Reloads the list editor's data off the UI thread: the course's costs (or all costs when there is
 * no course number), their summed total and the course's files. The total is also written back to
 * the stored course record. On the UI thread, the fragment's list is rebuilt with the file list
 * first and the costs after it. The cached file views are then detached, the cost header field is
 * refreshed and the task reference is cleared.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class LoadCourseDataTask extends AsyncTask<Void, Integer, Integer> {
	private ArrayList costList;
	private String costText;
	final MedicalCourseEditFragment owner;

	LoadCourseDataTask(final MedicalCourseEditFragment fragment) {
		owner = fragment;
	}

	protected Integer loadCourseData(final Void... params) {
		MedicalCostDao costBinder = (MedicalCostDao) DaoFactory.getDao(MedicalCost.class);
		// The newest costs come first, ordered by createDate descending.
		costList = !TextUtils.isEmpty(owner.courseNo) ? costBinder.queryListByColumn("courseNo", owner.courseNo, "createDate desc", true) : costBinder.queryAll("createDate desc", true);

		costText = owner.sumCosts(costList);

		// store the recalculated total on the course record
		if (!TextUtils.isEmpty(owner.courseNo)) {
			MedicalCourseDao medicalCourseBinder = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
			MedicalCourse medicalCourse = (MedicalCourse) medicalCourseBinder.queryFirst(owner.courseNo);
			if (medicalCourse != null) {
				medicalCourse.courseCost = costText;

				medicalCourseBinder.updateObject(medicalCourse, owner.courseNo);
			}
		}

		MedicalFileDao fileBinder = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);
		owner.courseFiles = fileBinder.queryListByColumn("courseNo", owner.courseNo, "createDate desc", true);

		return 0;
	}

	protected void applyLoadResult(final Integer result) {
		Logger.logError(MedicalCourseEditFragment.TAG, "result=" + result);

		owner.costItems.clear();

		// The file list is added right after the clear, so it takes position 0 and the adapter's
		// file strip sits above every cost row.
		owner.costItems.add(owner.courseFiles);
		owner.costItems.addAll(costList);

		Logger.logError(MedicalCourseEditFragment.TAG, "itemList=" + owner.costAdapter.getCount());

		// Detaching the cached file views before the refresh lets bindItemView add them again to
		// the new strip.
		owner.costAdapter.clearFileViews();
		owner.costAdapter.notifyDataSetChanged();

		owner.setFieldValue(owner.headerView, R.id.mceCost, costText);

		// Clearing this reference marks the load as finished on the fragment.
		owner.loadCostsTask = null;
	}

	@Override
	protected Integer doInBackground(final Void... params) {
		return loadCourseData(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		applyLoadResult(result);
	}
}
