/*
 * A background job that decodes one image file at the requested size, sends the result to a
 * handler, and then adds it to the loader's cache.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

class LoadTask implements Runnable {
	final ImageLoader loader;
	private final String path;
	private final Point size;
	private final Handler handler;

	LoadTask(ImageLoader loader, String path, Point size, Handler handler) {
		this.loader = loader;
		this.path = path;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		// A null size becomes 0 by 0, which turns off downsampling.
		final int reqWidth = (size == null ? 0: size.x);
		final int reqHeight = (size == null ? 0: size.y);
		bitmap = loader.decodeSampledBitmap(path, reqWidth, reqHeight);
        // The message is sent even when decoding returned null, and it is sent before caching, so
        // the listener can run before the cache holds the bitmap.
        final Message msg = handler.obtainMessage();
        msg.obj = bitmap;
        handler.sendMessage(msg);
        loader.cacheBitmap(path, bitmap);
	}
}
