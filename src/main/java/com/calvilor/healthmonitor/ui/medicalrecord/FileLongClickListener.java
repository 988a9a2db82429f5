/*
 * On a long press, stores the tile's MedicalFile on the fragment as selectedFile and then opens
 * the delete dialog for that file's fileNo in "tMedicalFile", with request code 8202.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

class FileLongClickListener implements View.OnLongClickListener {

    final MedicalCourseListAdapter adapter;

    FileLongClickListener(MedicalCourseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.logError(MedicalRecordEditFragment.TAG, "v=" + v);
        MedicalFile item = (MedicalFile) v.getTag();
        if (item != null) {
            adapter.fragment.selectedFile = item;
            ActivityLauncher.startDeleteDialog(adapter.fragment, "tMedicalFile", item.fileNo,
                    8202);
            // Returning true consumes the long press, so the tile's click listener does not also
            // fire; a view without a file returns false.
            return true;
        }
        return false;
    }
}
