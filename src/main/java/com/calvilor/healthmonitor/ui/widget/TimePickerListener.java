/*
 * Turns the picked hour and minute into a time string with Logger.getTimeOfDayMillis and passes
 * it, with the helper's stored request id, to the helper's current callback.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.calvilor.healthmonitor.utils.Logger;

/**
 * 时间选择器事件监听器类
 */
class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
	final TimePickerHelper owner;
	
	// 构造函数
	TimePickerListener(TimePickerHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// 转换为时间字符串
		String newTime = Logger.getTimeOfDayMillis(hourOfDay, minute);
		Logger.logError(TimePickerHelper.TAG, "newTime=" + newTime);
		// 调用回调函数
		if (owner.callback == null) {
			// Without a callback, the picked time is only logged.
			return ;
		}
		owner.callback.onResult(owner.requestId, newTime);
	}
}
