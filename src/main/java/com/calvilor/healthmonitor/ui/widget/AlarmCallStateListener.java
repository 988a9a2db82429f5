package com.calvilor.healthmonitor.ui.widget;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 闹钟电话状态侦听器类
 */
class AlarmCallStateListener extends PhoneStateListener {
	// 所属对话框
	final AlarmDialogActivity activity;
	
	// 构造函数
	AlarmCallStateListener(AlarmDialogActivity activity) {
		// 调用基类构造函数
		super();
		
		// 保存对话框
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// If the phone is not idle, check if we changed state.
		// If that is true, then close the activity.
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			if (state != activity.lastCallState) {
				activity.onBackPressed();
			}
		}
	}
}
