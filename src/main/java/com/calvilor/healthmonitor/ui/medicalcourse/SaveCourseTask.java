/*
 * Runs the tab editor's save off the UI thread without closing the fragment, then sets the host
 * activity's result to OK. Back on the UI thread, it clears the fragment's task reference.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.app.Activity;
import android.os.AsyncTask;

import com.calvilor.healthmonitor.utils.Logger;

class SaveCourseTask extends AsyncTask<Void, Integer, Integer> {
	final MedicalCourseEditTabFragment owner;

	SaveCourseTask(final MedicalCourseEditTabFragment fragment) {
		owner = fragment;
	}

	protected Integer saveCourseInBackground(final Void... params) {
		owner.saveCourse(false);

		// The OK result is set even when saveCourse wrote nothing.
		owner.getHostActivity().setResult(Activity.RESULT_OK);

		return 0;
	}

	protected void onSaveFinished(final Integer result) {
		Logger.logError(MedicalCourseEditTabFragment.TAG, "result=" + result);

		// Clearing the reference lets onFragmentMessageHandler start the next save.
		owner.saveTask = null;
	}

	@Override
	protected Integer doInBackground(final Void... params) {
		return saveCourseInBackground(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		onSaveFinished(result);
	}
}
