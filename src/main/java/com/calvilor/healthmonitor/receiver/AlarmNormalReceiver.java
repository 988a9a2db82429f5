/*
 * Turns a reminder broadcast into an on-screen reminder: for the ALARM_ALERT action it opens
 * AlarmDialogActivity and passes on the notifyNo extra, while any other action is only logged.
 */
package com.calvilor.healthmonitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvilor.healthmonitor.ui.widget.AlarmDialogActivity;
import com.calvilor.healthmonitor.utils.Logger;

/***
 * 提醒广播接收器<br/>
 * 收到提醒广播后，弹出提醒对话框
 */
public class AlarmNormalReceiver extends BroadcastReceiver {

	private static final String TAG = AlarmNormalReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logError(TAG, "action=" + action);

		if ("com.calvilor.healthmonitor.ALARM_ALERT".equals(action)) {
			Intent et = new Intent(context, AlarmDialogActivity.class);
			et.putExtra("notifyNo", intent.getStringExtra("notifyNo"));
			// A receiver's context is not an activity, so startActivity needs the new-task flag to
			// launch from it.
			et.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(et);
		}

	}

}
