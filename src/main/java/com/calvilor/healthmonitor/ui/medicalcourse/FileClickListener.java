/*
 * Handles taps on file views. An image opens the image viewer over all of the course's image
 * files, starting at the tapped one; an audio file toggles playback through the edit fragment.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class FileClickListener implements View.OnClickListener {
	final CourseFileListAdapter owner;

	FileClickListener(final CourseFileListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(final View v) {
		final MedicalFile fileItem = (MedicalFile) v.getTag();

		Logger.logError(MedicalCourseEditFragment.TAG, "fileItem=" + fileItem);

		if (fileItem != null && "0".equals(fileItem.fileType)) {
			final ArrayList fileItems = owner.owner.courseFiles;
			if (fileItems != null) {
				// collect all image paths and remember where the clicked one is
				final ArrayList files = new ArrayList();
				// Matching by file number gives the tapped image's position among images only. For
				// example, with an audio file, then image A, then image B, a tap on B gives index
				// 1.
				int selectedIndex = 0;

				MedicalFile item = null;
				for (int i = 0; i < fileItems.size(); i++) {
					item = (MedicalFile) fileItems.get(i);

					if ("0".equals(item.fileType)) {
						if (fileItem.fileNo.equals(item.fileNo)) {
							selectedIndex = files.size();
						}

						files.add(item.filePath);
					}
				}

				ActivityLauncher.showImageViewer(owner.owner.getHostActivity(), files, selectedIndex, null, 0);
			}
		} else if (fileItem != null && "1".equals(fileItem.fileType)) {
			owner.owner.toggleAudioPlayback(v, fileItem.filePath);
		}
	}
}
