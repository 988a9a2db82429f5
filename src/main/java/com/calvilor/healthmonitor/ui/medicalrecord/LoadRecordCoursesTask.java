/*
 * Loads a record's courses and each course's files off the main thread, then refreshes
 * MedicalRecordEditFragment's list. The background step queries the courses for fragment.recordNo,
 * newest first, and fills fragment.courseMap with each course's files. The post-execute step
 * copies the courses into fragment.items, detaches the adapter's cached file tiles, notifies the
 * adapter and clears fragment.loadTask.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class LoadRecordCoursesTask extends AsyncTask<Void, Void, Integer> {

    final MedicalRecordEditFragment fragment;
    private ArrayList courses;

    LoadRecordCoursesTask(MedicalRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    protected Integer loadCoursesInBackground(Void... params) {
        MedicalCourseDao courseBinder = (MedicalCourseDao)
                DaoFactory.getDao(MedicalCourse.class);
        // Courses are sorted by createDate descending, so the newest course is the first row.
        courses = courseBinder.queryListByColumn("recordNo", fragment.recordNo,
                "createDate desc", true);
        // courseMap is emptied before refilling, so courses that no longer exist leave no entries
        // behind.
        fragment.courseMap.clear();
        if (courses != null) {
            MedicalFileDao fileBinder = (MedicalFileDao)
                    DaoFactory.getDao(MedicalFile.class);
            for (int i = 0; i < courses.size(); i++) {
                MedicalCourse course = (MedicalCourse) courses.get(i);
                // Files are fetched per course, also newest first, and stored under that course's
                // courseNo.
                ArrayList fileItems = fileBinder.queryListByColumn("courseNo",
                        course.courseNo, "createDate desc", true);
                fragment.courseMap.put(course.courseNo, fileItems);
            }
        }
        // The result is always 0; onCoursesLoaded only logs it.
        return 0;
    }

    protected void onCoursesLoaded(Integer result) {
        Logger.logError(MedicalRecordEditFragment.TAG, "result=" + result);
        // The shared items list is replaced wholesale rather than merged.
        fragment.items.clear();
        fragment.items.addAll(courses);
        Logger.logError(MedicalRecordEditFragment.TAG,
                "itemList=" + fragment.adapter.getCount());
        // Cached file tiles are pulled out of their strips before the rows are rebound for the new
        // data.
        fragment.adapter.clearFileViews();
        fragment.adapter.notifyDataSetChanged();
        // Clearing loadTask on the fragment marks the load as finished.
        fragment.loadTask = null;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return (loadCoursesInBackground(params));
    }

    @Override
    protected void onPostExecute(Integer sum) {
        onCoursesLoaded(sum);
    }
}
