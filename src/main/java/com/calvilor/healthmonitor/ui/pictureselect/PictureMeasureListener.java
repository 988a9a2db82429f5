/*
 * Copies a cell's measured size into the adapter's shared size point, which is used for the next
 * thumbnail requests.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

class PictureMeasureListener implements MeasureListener {
	final PictureAdapter adapter;

	PictureMeasureListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onMeasure(int newWidth, int newHeight) {
		adapter.size.set(newWidth, newHeight);
	}
}
