/*
 * Callback that receives a decoded bitmap, which may be null, along with the path it was requested
 * for.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
	public void onBitmapLoaded(Bitmap bitmap, String name);
}
