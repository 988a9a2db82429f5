/*
 * Callback that reports a view's measured width and height in pixels after each measure pass.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

public interface MeasureListener {
	public void onMeasure(int newWidth, int newHeight);
}
