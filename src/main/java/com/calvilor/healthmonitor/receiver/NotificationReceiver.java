/*
 * Relays the app's SYNC_FINISHED broadcast to a handler given by the caller, as an empty message
 * with what 4106, so a screen can reload its data; other actions, or a null handler, lead only to
 * a log line.
 */
package com.calvilor.healthmonitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calvilor.healthmonitor.utils.Logger;

/***
 * 通用广播<br/>
 * 例如：收到同步完成的广播后，通知界面更新数据
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = NotificationReceiver.class.getSimpleName();

	private Handler handler;

	public NotificationReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logError(TAG, "action=" + action);

		if ("com.calvilor.healthmonitor.SYNC_FINISHED".equals(action) && handler != null) {
			Message msg = Message.obtain(handler, 4106, 0, 0);
			msg.sendToTarget();
		}
	}

}
