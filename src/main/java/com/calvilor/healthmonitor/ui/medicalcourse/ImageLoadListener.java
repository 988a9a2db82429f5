/*
 * Keeps one file view's progress bar in step with its image load. The bar is reset to zero and
 * shown when loading starts, and hidden once the image arrives or the load fails.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
	final CourseFileListAdapter owner;
	private final ProgressBar progressBar;

	ImageLoadListener(final CourseFileListAdapter adapter, final ProgressBar progress) {
		super();

		owner = adapter;
		progressBar = progress;
	}

	@Override
	public void onLoadingStarted(final String imageUri, final View view) {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
		// Success and failure both hide the bar, so it is gone once a load finishes either way.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
