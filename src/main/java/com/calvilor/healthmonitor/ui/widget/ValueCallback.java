package com.calvilor.healthmonitor.ui.widget;

/**
 * 值侦听器接口
 */
public interface ValueCallback {
	/**
	 * 返回值
	 * @param requestId 请求编号
	 * @param value 数据值
	 */
	void onResult(int requestId, String value);
}
