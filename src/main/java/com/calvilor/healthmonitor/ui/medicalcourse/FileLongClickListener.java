/*
 * On a long press of a file view, remembers the tagged file on the edit fragment and opens the
 * delete dialog for that file's row in the file table.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

class FileLongClickListener implements View.OnLongClickListener {
	final CourseFileListAdapter owner;

	FileLongClickListener(final CourseFileListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public boolean onLongClick(final View v) {
		Logger.logError(MedicalCourseEditFragment.TAG, "v=" + v);

		boolean handled = false;
		final MedicalFile fileItem = (MedicalFile) v.getTag();
		if (fileItem != null) {
			handled = true;

			owner.owner.selectedFile = fileItem;

			ActivityLauncher.startDeleteDialog(owner.owner, "tMedicalFile", fileItem.fileNo, 8202);
		}

		// A view without a file tag reports the press as unhandled.
		return handled;
	}
}
