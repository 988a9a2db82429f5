/*
 * Main-thread handler of BaseFragmentActivity: logs each message, forwards what 4106 and its
 * object to onFragmentMessage, then passes every message, including 4106, to the activity's
 * handleMessage.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.os.Handler;
import android.os.Message;

import com.calvilor.healthmonitor.utils.Logger;

class ActivityHandler extends Handler {
	final BaseFragmentActivity activity;
	ActivityHandler(BaseFragmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		Logger.logError(BaseFragmentActivity.TAG, "msg=" + msg);
		switch (msg.what) {
		// message forwarded to the fragments
		case 4106:
			activity.onFragmentMessage(msg.what, msg.obj);
			break;
		}

		activity.handleMessage(msg);
	}
}
