/*
 * Shows an asynchronously loaded thumbnail in the grid cell currently tagged with that path; if no
 * cell has that tag, for example after recycling, the bitmap is dropped.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PictureLoadListener implements BitmapLoadListener {
	final PictureAdapter adapter;

	PictureLoadListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String name) {
		ImageView imageView = (ImageView)adapter.gridView.findViewWithTag(name);
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
