/*
 * Copies the owning activity's picked picture files into new media paths on a background thread
 * and records each copy as a MedicalFile row for the current user and the activity's courseNo.
 * Progress goes to the activity's progress bar, which onPreExecute shows. The result closes the
 * activity with RESULT_OK when at least one row was inserted, otherwise with RESULT_CANCELED.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;

import java.io.File;
import java.util.ArrayList;

class CopyFilesTask extends AsyncTask<Void, Integer, Integer>{
    final CopyDialogActivity owner;

    public CopyFilesTask(CopyDialogActivity activity) {
        owner = activity;
    }

    /**
     * Runs off the main thread. A null picturePaths list returns 0. An empty list skips the loop,
     * so total is never used as a divisor, and only reports 100.
     */
    protected Integer copyFiles(Void... params) {
        int result = 0;
        ArrayList<String> picturePaths = owner.picturePaths;
        if (picturePaths != null) {
            int total = picturePaths.size();
            MedicalFileDao binder = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);
            for (int i = 0; i < total; i++) {
                final String path = picturePaths.get(i);
                String fileName = DbUtils.getMediaPath("0");
                // A failed copy adds no row and leaves result unchanged; the loop goes on with the
                // next path.
                if (FileUtils.copyFile(path, fileName)) {
                    Uri fileUri = Uri.fromFile(new File(fileName));
                    MedicalFile mfi = new MedicalFile();
                    mfi.userNo = HealthMonitorApp.userInfo.userNo;
                    mfi.courseNo = owner.courseNo;
                    mfi.fileNo = DbUtils.buildFileName(binder.tableName(), HealthMonitorApp.userInfo.userNo);
                    mfi.createDate = Logger.getCurrentTimestamp();
                    mfi.fileName = fileUri.getLastPathSegment();
                    mfi.fileType = "0";
                    mfi.filePath = fileUri.toString();
                    Uri resultUri = binder.insert(mfi);
                    Logger.logError(CopyDialogActivity.TAG, "fileUri=" + fileUri + ",resultUri=" + resultUri + ",mfi=" + mfi);
                    // Any successful insert sets result, so one saved file out of several is
                    // enough for RESULT_OK.
                    result |= resultUri != null ? 1 : 0;
                }
                // Progress is reported after each file from its index; with 4 paths this gives 0,
                // 25, 50 and 75, then 100 after the loop.
                publishProgress(i * 100 / total);
            }
            publishProgress(100);
        }
        return result == 0 ? 0 : 1;
    }

    protected void showResult(Integer result) {
        Logger.logError(CopyDialogActivity.TAG, "result=" + result);
        owner.finishWithResult(result > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    protected void showProgress(Integer... values) {
        Logger.logError(CopyDialogActivity.TAG, "values=" + values);
        owner.progressBar.setProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return copyFiles(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showProgress(values);
    }
}
