/*
 * Soft-deletes a medical record, course, cost, file or notification entry on a background thread,
 * chosen by a table name and a key passed as the task's two parameters. Course and record
 * deletions cascade: child files are removed from disk and their rows marked, child costs are
 * marked, and then the parent rows are marked, with progress steps of 30, 60 and 100 between the
 * stages. onPreExecute disables both dialog buttons and shows the progress bar. onPostExecute
 * closes the activity with RESULT_OK only when the final deletion step reported a positive count.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;

import java.util.ArrayList;

/*package*/ class DeleteRecordsTask extends AsyncTask<String, Integer, Integer> {
    final DeleteDialogActivity owner;

    DeleteRecordsTask(DeleteDialogActivity activity) {
        owner = activity;
    }

    /**
     * Files are deleted from disk before their rows are marked. A null query result skips the disk
     * step, but the rows are still marked, and the count of marked rows is returned.
     */
    private int deleteFileRecords(String fileNo) {
        int count;
        MedicalFileDao binder = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);
        ArrayList<MedicalFile> fileList = binder.queryListByColumn("fileNo", fileNo, "createDate desc", true);
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                MedicalFile mfi = fileList.get(i);
                FileUtils.deleteFile(mfi.filePath);
            }
        }
        count = binder.markDeletedWhere("fileNo", fileNo);
        return count;
    }

    /**
     * Marks the notification rows with this notifyNo as deleted and returns their count. The
     * refresh is posted, not awaited, so the count returns before the alarms are rebuilt.
     */
    private int deleteNotifyRecords(String notifyNo) {
        MedicalNotifyDao notifyBinder = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        int count = notifyBinder.markDeletedWhere("notifyNo", notifyNo);
        // Alarms are refreshed only after the rows are marked, on the main thread (it may toast).
        owner.runOnUiThread(new Runnable() {
            public void run() {
                AlarmNotifier.refreshAlarm(owner);
            }
        });
        return count;
    }

    /**
     * Uses the same disk-then-rows order as deleteFileRecords, but for every file row that belongs
     * to a course.
     */
    private int deleteCourseRecords(String courseNo) {
        MedicalFileDao binder = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);
        ArrayList<MedicalFile> fileList = binder.queryListByColumn("courseNo", courseNo, "createDate desc", true);
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                MedicalFile mfi = fileList.get(i);
                FileUtils.deleteFile(mfi.filePath);
            }
        }
        int count = binder.markDeletedWhere("courseNo", courseNo);
        return count;
    }

    private int deleteCostRecords(String costNo) {
        MedicalCostDao binder = (MedicalCostDao) DaoFactory.getDao(MedicalCost.class);
        int count = binder.softDeleteById(costNo);
        return count;
    }

    /**
     * Marks all cost rows of a course as deleted; both cascades use it before the course itself is
     * marked.
     */
    private int deleteCourseItems(String courseNo) {
        MedicalCostDao binder = (MedicalCostDao) DaoFactory.getDao(MedicalCost.class);
        int count = binder.markDeletedWhere("courseNo", courseNo);
        return count;
    }

    /**
     * Soft-deletes the course row by its id; its count is the task result for a course deletion.
     */
    private int deleteRecordEntries(String courseNo) {
        MedicalCourseDao binder = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
        int count = binder.softDeleteById(courseNo);
        return count;
    }

    /**
     * Marks every course row under a record as deleted, after each course's files and costs were
     * handled one by one.
     */
    private int deleteRecordItems(String recordNo) {
        MedicalCourseDao binder = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
        int count = binder.markDeletedWhere("recordNo", recordNo);
        return count;
    }

    /**
     * Soft-deletes the record row itself; its count is the task result for a record deletion.
     */
    private int deleteRecordDetails(String recordNo) {
        MedicalRecordDao binder = (MedicalRecordDao) DaoFactory.getDao(MedicalRecord.class);
        int count = binder.softDeleteById(recordNo);
        return count;
    }

    /**
     * Both parameters must be non-empty, otherwise nothing is deleted and 0 is returned; an
     * unknown table name also returns 0. An exception from any step is logged and the method
     * returns whatever result held at that point, which is 0 for both cascades because they set
     * result only in their last step.
     */
    protected Integer deleteInBackground(String... params) {
        int result = 0;
        String tableName = params[0], tableNo = params[1];
        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(tableNo)) {
            try {
                if ("tMedicalNotify".equals(tableName)) {
                    result = deleteNotifyRecords(tableNo);
                    publishProgress(100);
                } else if ("tMedicalFile".equals(tableName)) {
                    result = deleteFileRecords(tableNo);
                    publishProgress(100);
                } else if ("tMedicalCost".equals(tableName)) {
                    result = deleteCostRecords(tableNo);
                    publishProgress(100);
                } else if ("tMedicalCourse".equals(tableName)) {
                    // Intermediate counts are ignored: a course counts as deleted when its own row
                    // was marked, even if it had no files or costs.
                    deleteCourseRecords(tableNo);
                    publishProgress(30);
                    deleteCourseItems(tableNo);
                    publishProgress(60);
                    result = deleteRecordEntries(tableNo);
                    publishProgress(100);
                } else if ("tMedicalRecord".equals(tableName)) {
                    // Courses are listed first so that each one's files and costs are removed by
                    // its courseNo before the courses themselves are marked.
                    MedicalCourseDao binder = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
                    ArrayList<MedicalCourse> courseList = binder.queryListByColumn("recordNo", tableNo, "createDate desc", true);
                    if (courseList != null) {
                        for (int i = 0; i < courseList.size(); i++) {
                            MedicalCourse course = courseList.get(i);
                            deleteCourseRecords(course.courseNo);
                            deleteCourseItems(course.courseNo);
                        }
                    }
                    publishProgress(30);
                    deleteRecordItems(tableNo);
                    publishProgress(60);
                    result = deleteRecordDetails(tableNo);
                    publishProgress(100);
                }
            } catch (Exception ex) {
                Logger.logError(DeleteDialogActivity.TAG, "e=" + ex);
            }
        }
        return result;
    }

    /**
     * A positive count closes with RESULT_OK; zero, including a failed or skipped deletion, closes
     * with RESULT_CANCELED.
     */
    protected void showResult(Integer result) {
        Logger.logError(DeleteDialogActivity.TAG, "result=" + result);
        owner.finishWithResult(result > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    protected void showProgress(Integer... values) {
        Logger.logError(DeleteDialogActivity.TAG, "values=" + values);
        owner.progressBar.setProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Disabling both buttons keeps the user from starting the deletion again or cancelling it
        // while it runs.
        owner.okButton.setEnabled(false);
        owner.cancelButton.setEnabled(false);
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showProgress(values);
    }
}
