/*
 * Shows a 24-hour TimePickerDialog through a single shared instance. showTimePicker stores the
 * context, request id and callback in the instance, and TimePickerListener reads the last stored
 * request id and callback when the user sets a time. A later call therefore replaces the target of
 * any dialog that is still open.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import com.calvilor.healthmonitor.utils.Logger;

import java.util.Calendar;

/**
 * 时间选择器类
 */
public class TimePickerHelper {
	static final String TAG = TimePickerHelper.class.getSimpleName();
	/** 自身实例 */
	private static TimePickerHelper instance;
	
	/** 父界面 */
	private Context context;
	/** 请求编号 */
	int requestId;
	/** 时间选择回调 */
	TimeSelectCallback callback;
	
	// 时间选择监听器
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerListener(this);
	
	/**
     * 获取自身实例
     * @return
     */
    public static TimePickerHelper getInstance() {
    	// The instance is created on first use and reused for the whole process.
    	if (instance == null) {
    		synchronized(TimePickerHelper.class) {
    			instance = new TimePickerHelper();
    		}
    	}
    	return instance;
    }
	
    /**
     * 显示时间选择器
     * @param context 上一界面
     * @param requestId 请求编号
     * @param currentTime 当前时间
     * @param callback 回调函数
     */
	public void showTimePicker(Context context, int requestId,
			String currentTime, TimeSelectCallback callback) {
		// 启动时间显示
		this.context = context;
        this.requestId = requestId;
        this.callback = callback;
        
        Calendar calendar = Calendar.getInstance();
    	int hour, minute;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The picker starts at the current clock time. A non-empty currentTime replaces it with
        // elements 3 and 4 of the split value. When parsing fails, the values already assigned are
        // kept.
        if (!TextUtils.isEmpty(currentTime)) {
    		try {
    			// 获取当前时间
                String[] outputArray = Logger.splitDateTime(currentTime);
                // 设置时间
                hour = Integer.parseInt(outputArray[3]);
                minute = Integer.parseInt(outputArray[4]);
    		} catch (Exception e) {
    			Logger.logError(TAG, "e=" + e);
    		}
        }
        Logger.logError(TAG, "currentTime=" + currentTime + ",hour=" + hour + ",minute=" + minute);
        
		// The true argument selects 24-hour mode. The dialog theme is applied after show, once the
		// dialog's views exist.
		TimePickerDialog dialog = new TimePickerDialog(
				this.context, TimePickerDialog.THEME_HOLO_LIGHT,
				timeSetListener, hour, minute, true);
        dialog.show();
        Logger.applyDialogTheme(dialog);
	}
}
