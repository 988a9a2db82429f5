package com.calvilor.healthmonitor.ui.medicalcourse;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.a.a.b.a.b;
import com.a.a.b.f.d;

class ImageLoadListener extends d {
	final CourseFileListAdapter owner;
	private final ProgressBar progressBar;

	ImageLoadListener(final CourseFileListAdapter adapter, final ProgressBar progress) {
		super();

		owner = adapter;
		progressBar = progress;
	}

	@Override
	public void a(final String imageUri, final View view) {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(final String imageUri, final View view, final Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void a(final String imageUri, final View view, final b failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
