/*
 * Turns the image loader's progress counts into a percentage on the file view's progress bar.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageProgressListener implements ImageLoadingProgressListener {
	final CourseFileListAdapter owner;
	private final ProgressBar progressBar;

	ImageProgressListener(final CourseFileListAdapter adapter, final ProgressBar progress) {
		owner = adapter;
		progressBar = progress;
	}

	@Override
	public void onProgressUpdate(final String imageUri, final View view, final int current, final int total) {
		// A total of zero or less is skipped, which avoids dividing by it; for example, 512 of
		// 2048 gives 25.
		if (total > 0) {
			progressBar.setProgress(Math.round(100.0f * current / total));
		}
	}
}
