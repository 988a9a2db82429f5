package com.calvilor.healthmonitor.ui.widget;

/**
 * 时间选择器回调函数
 */
public interface TimeSelectCallback {
	/**
	 * 设置时间
	 * @param requestId 请求编号
	 * @param time 值
	 */
	void onResult(int requestId, String time);
}
