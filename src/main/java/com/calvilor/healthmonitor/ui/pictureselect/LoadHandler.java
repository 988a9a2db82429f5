/*
 * Passes the bitmap carried in a message to a listener on the handler's thread, together with the
 * path captured when the load was requested.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
	final ImageLoader loader;
	private final BitmapLoadListener listener;
	private final String path;

	LoadHandler(ImageLoader loader, BitmapLoadListener listener, String path) {
		this.loader = loader;
		this.listener = listener;
		this.path = path;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// LoadTask puts the decoded bitmap, or null, in msg.obj.
		listener.onBitmapLoaded((Bitmap)msg.obj, path);
	}
}
