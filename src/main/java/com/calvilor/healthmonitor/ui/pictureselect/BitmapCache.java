/*
 * An LRU cache of decoded bitmaps keyed by file path, whose capacity and entry sizes are both
 * counted in kilobytes.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
	final ImageLoader loader;

	BitmapCache(ImageLoader loader, int maxSize) {
		super(maxSize);
		this.loader = loader;
	}

	protected int measureBitmap(String key, Bitmap value) {
		// Pixel bytes divided by 1024 and truncated, e.g. 400 row bytes times 300 rows is 120000
		// bytes, giving 117.
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return measureBitmap(key, value);
	}
}
