/*
 * Forwards the system's download-complete broadcast to a handler given by the caller, as a message
 * with what 4105 that carries the download id; the handler's owner must match on that same value.
 */
package com.calvilor.healthmonitor.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calvilor.healthmonitor.utils.Logger;

/***
 * 下载完成广播接收器<br/>
 * 监听系统的下载完成广播
 */
public class DownloadReceiver extends BroadcastReceiver {

	private static final String TAG = DownloadReceiver.class.getSimpleName();

	private Handler handler;

	/**
	 * handler may be null; completions are then only logged.
	 */
	public DownloadReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logError(TAG, "action=" + action);

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// An intent without the id extra yields -1.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (handler != null) {
				// Message arguments are ints, so the long id is cast to fit arg1, and arg2 is left
				// at 0.
				Message msg = Message.obtain(handler, 4105,
						(int) downloadId, 0);
				msg.sendToTarget();
			}

		}
	}

}
