/*
 * Shows an asynchronously loaded cover in the grid cell currently tagged with that path; if no
 * cell has that tag, for example after recycling, the bitmap is dropped.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PathLoadListener implements BitmapLoadListener {
	final PathAdapter adapter;

	PathLoadListener(PathAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String name) {
		// findViewWithTag compares tags with equals, so the path string must match the one set in
		// getView.
		ImageView imageView = (ImageView)adapter.gridView.findViewWithTag(name);
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
