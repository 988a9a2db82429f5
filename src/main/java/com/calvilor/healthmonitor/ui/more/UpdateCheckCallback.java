/*
 * Handles an HTTP response by sharing a link. On success it closes the fragment's dialog and takes
 * a download link from a version-check reply that reports an update. Otherwise it falls back to
 * the default share link. In both cases it then formats and shares the message. On error it shows
 * a toast built from the status code and the exception, then closes the dialog.
 */
package com.calvilor.healthmonitor.ui.more;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

class UpdateCheckCallback implements ResponseCallback {
	final MoreListFragment fragment;

	UpdateCheckCallback(MoreListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String url, int httpResponseCode, HALObject object) {
		Logger.logError(MoreListFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode
				+ ",object=" + object);

		fragment.dismissDialog();
		String shareUrl = null;
		if (object != null && !TextUtils.isEmpty(url)) {
			String response = object.getResponse();
			Logger.logError(MoreListFragment.TAG, "response=" + response);
			// The link is taken only when the URL starts with VERSION_URL, the response text
			// begins with "200" and the "update" field contains "yes". For example, a response
			// starting "404" keeps shareUrl null.
			if (url.startsWith(ApiClient.VERSION_URL)) {
				if (!TextUtils.isEmpty(response) && response.startsWith("200")) {
					String yesOrNo = JsonMapper.optString(object.getJson(), "update");
					if (!TextUtils.isEmpty(yesOrNo) && yesOrNo.contains("yes")) {
						shareUrl = fragment.parseUrl(object.getJson());
					} else {
						fragment.getHostActivity().getString(R.string.prompt_no_upgrade);
					}
				} else if (!TextUtils.isEmpty(object != null ? object.getMessage(fragment.getHostActivity()) : null)) {
				}
			}
		}
		// Covers every path that found no link, including a null object, an empty URL or parseUrl
		// returning null.
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = fragment.getString(R.string.label_share_url);
		}
		if (TextUtils.isEmpty(fragment.shareFormat)) {
			fragment.shareFormat = fragment.getString(R.string.label_share_format);
		}
		String message = String.format(fragment.shareFormat, shareUrl);
		ActivityLauncher.shareText(fragment.getHostActivity(), message);
	}

	@Override
	public void onError(String url, int httpResponseCode, Exception exception) {
		Logger.logError(MoreListFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode
				+ ",exception=" + exception);

		final String message = ApiClient.getErrorMessage(fragment.getHostActivity(), httpResponseCode, exception);
		Toast.makeText(fragment.getHostActivity(), message, Toast.LENGTH_SHORT).show();
		fragment.dismissDialog();
	}
}
