/*
 * Handles the About page's version-check response: the progress dialog is closed first, and the
 * reply then decides between showing the upgrade prompt and showing a toast.
 */
package com.calvilor.healthmonitor.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

/***
 * (ui)关于-当前界面的服务器请求成功/失败回调<br/>
 * <br/>
 * 1)版本更新。{@link AboutFragment#checkUpdate()}
 */
class AboutUpdateCallback implements ResponseCallback {

	final AboutFragment fragment;

	/**
	 * 指定本类的所属用户界面
	 * 
	 * @param fragment
	 *            用户界面
	 */
	AboutUpdateCallback(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String url, int httpResponseCode, HALObject object) {
		Logger.logError(AboutFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",object=" + object);

		// The dialog is dismissed before any branch, so the blocking dialog closes even when the
		// url is empty and nothing else happens.
		fragment.dismissCheckDialog();
		if (!TextUtils.isEmpty(url)) {
			final String response = object != null ? object.getResponse() : null;
			String tips = null;
			Logger.logError(AboutFragment.TAG, "response=" + response);
			// A response starting with "200" is the success case; since it must then be non-empty,
			// object is non-null there, so the getJson calls below have an object to read.
			if (url.startsWith(ApiClient.VERSION_URL)) {
				// 版本更新
				if (!TextUtils.isEmpty(response) && response.startsWith("200")) {
					// 获取版本信息 返回版本升级信息
					String update = JsonMapper.optString(object.getJson(), "update");
					// Example: update "yes" with url "x" stores the url and opens the prompt;
					// update "yes" with an empty url sets no tip, so nothing is shown; any other
					// update value gives the no-upgrade toast.
					if (!TextUtils.isEmpty(update) && update.contains("yes")) {
						String updateUrl = JsonMapper.optString(object.getJson(), "url");
						if (!TextUtils.isEmpty(updateUrl)) {
							fragment.apkUrl = updateUrl;
							fragment.showCheckDialog(false);
						}
					} else {
						tips = fragment.getHostActivity().getString(R.string.prompt_no_upgrade);
					}
				} else {
					// 请求失败时的提示
					if (object != null) {
						// On failure the object's own message is used, and the raw response is the
						// fallback when that message is empty.
						tips = object.getMessage(fragment.getHostActivity());
					}
					if (TextUtils.isEmpty(tips)) {
						tips = response;
					}
				}
			} else {
				tips = response;
			}

			if (!TextUtils.isEmpty(tips)) {
				Toast.makeText(fragment.getHostActivity(), tips, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onError(String url, int httpResponseCode, Exception exception) {
		Logger.logError(AboutFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",exception=" + exception);
		String error = ApiClient.getErrorMessage(fragment.getHostActivity(), httpResponseCode, exception);
		Toast.makeText(fragment.getHostActivity(), error, Toast.LENGTH_SHORT).show();
		fragment.dismissCheckDialog();
	}

}
