/*
 * Background load of the owner's files. On a worker thread it queries MedicalFile rows whose
 * courseNo matches the owner's, newest createDate first; on the main thread it swaps them into the
 * owner's fileList, refreshes the adapter and clears owner.loadTask so the next load request can
 * start.
 */
package com.calvilor.healthmonitor.ui.medicalfile;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class LoadFilesTask extends AsyncTask<Void, Integer, Integer> {
    final MedicalFileListFragment owner;
    private ArrayList files;

    LoadFilesTask(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    protected Integer loadFiles(Void... params) {
        // Always 0; the value is only logged in onFilesLoaded.
        Integer result = 0;

        MedicalFileDao dao = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);

        files = dao.queryListByColumn("courseNo", this.owner.courseNo, "createDate desc", true);

        return result;
    }

    protected void onFilesLoaded(Integer result) {
        Logger.logError(MedicalFileListFragment.TAG, "result=" + result);

        // The list is refilled in place rather than replaced, so the same list object stays in
        // use.
        owner.fileList.clear();
        owner.fileList.addAll(files);

        Logger.logError(MedicalFileListFragment.TAG, "itemList=" + owner.adapter.getCount());
        owner.adapter.notifyDataSetChanged();

        owner.loadTask = null;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return this.loadFiles(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        this.onFilesLoaded(integer);
    }
}
