/*
 * Copies a cell's measured size into the adapter's shared size point, which is used for later
 * decode requests.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

class PathMeasureListener implements MeasureListener {
	final PathAdapter adapter;

	PathMeasureListener(PathAdapter adapter) {
		this.adapter = adapter;
	}

	public void onMeasure(int newWidth, int newHeight) {
		adapter. size.set(newWidth, newHeight);
	}
}
