/*
 * Handles the main screen's background version check: on a 200 reply that offers an upgrade with a
 * url, it stores apkUrl on the activity and shows the upgrade prompt; every other outcome is only
 * logged.
 */
package com.calvilor.healthmonitor.ui;

import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

/***
 * 在应用程序启动时，进入UI界面时，后台请求监听当前应用的更新情况
 */
class MainUpdateCallback implements ResponseCallback {

	final HealthMonitorActivity activity;

	MainUpdateCallback(HealthMonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, int httpResponseCode, HALObject object) {
		Logger.logError(HealthMonitorActivity.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",object="
				+ object);

		if (!TextUtils.isEmpty(url)) {
			final String response = object != null ? object.getResponse() : null;
			String tips = null;
			Logger.logError(HealthMonitorActivity.TAG, "response=" + response);
			if (url.startsWith(ApiClient.VERSION_URL)) {
				// 版本更新
				if (!TextUtils.isEmpty(response) && response.startsWith("200")) {
					// 获取版本信息 返回版本升级信息
					String update = JsonMapper.optString(object.getJson(), "update");
					// update must contain "yes" and url must be non-empty; if either is missing,
					// no prompt appears.
					if (!TextUtils.isEmpty(update) && update.contains("yes")) {
						String updateUrl = JsonMapper.optString(object.getJson(), "url");
						if (!TextUtils.isEmpty(updateUrl)) {
							activity.apkUrl = updateUrl;
							activity.showUpgradeDialog();
						}
					} else {
						// The no-upgrade and failure tips are worked out but only logged below;
						// unlike the About page, no toast shows them.
						tips = activity.getString(R.string.prompt_no_upgrade);
					}
				} else {
					// 请求失败时的提示
					if (object != null) {
						tips = object.getMessage(activity);
					}
					if (TextUtils.isEmpty(tips)) {
						tips = response;
					}
				}
				Logger.logError(HealthMonitorActivity.TAG, "mApkUrl=" + activity.apkUrl + ",response=" + tips);
			}
		}
	}

	@Override
	public void onError(String url, int httpResponseCode, Exception exception) {
		Logger.logError(HealthMonitorActivity.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",exception="
				+ exception);
	}
}
