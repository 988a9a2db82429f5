/*
 * Resets reminders when this receiver's broadcast arrives: it logs the action, then has
 * AlarmNotifier expire old alarms before refreshing, so stale reminders are cleared before the
 * current ones are set again.
 */
package com.calvilor.healthmonitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;

/***
 * (系统)定时更新提醒数据<br/>
 * 收到广播后，重置提醒
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	private static final String TAG = AlarmInitReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logError(TAG, "action=" + action);

		AlarmNotifier.expireOldAlarms(context);

		AlarmNotifier.refreshAlarm(context);
	}

}
