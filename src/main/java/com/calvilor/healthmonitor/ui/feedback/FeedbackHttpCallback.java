/*
 * Receives the outcome of the feedback request for FeedbackFragment, closes its progress dialog
 * and shows a short toast. On success from the feedback URL, a response text beginning with "200"
 * counts as sent: the toast shows the success prompt and the sent text is selected. Otherwise the
 * server's message replaces the raw response text when it has one; for example "500" with message
 * "busy" toasts "busy", and "500" with no message toasts "500". On error the toast text comes from
 * ApiClient.getErrorMessage.
 */
package com.calvilor.healthmonitor.ui.feedback;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;

class FeedbackHttpCallback implements ResponseCallback {
	final FeedbackFragment owner;

	FeedbackHttpCallback(FeedbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String url, int httpResponseCode, HALObject object) {
		Logger.logError(FeedbackFragment.TAG, "url=" + url
				+ ",httpResponseCode=" + httpResponseCode + ",object="
				+ object);
		
		owner.dismissProgress();
		
		// The dialog is already closed here, so an empty URL ends quietly with no toast.
		if (TextUtils.isEmpty(url)) return;

		String responseText = null;
		if (object != null) {
			responseText = object.getResponse();
		}
		Logger.logError(FeedbackFragment.TAG, "response=" + responseText);

		// For any URL other than the feedback one the raw response text is shown unchanged.
		String prompt = responseText;
		if (url.startsWith(ApiClient.FEEDBACK_URL)) {
			if (!TextUtils.isEmpty(responseText) && responseText.startsWith("200")) {
				prompt = owner.getHostActivity().getString(R.string.prompt_send_succeed);
				
				// select the sent text
				owner.editText.selectAll();
			} else {
				String respErrorText = null;
				if (object != null) {
					respErrorText = object.getMessage(owner.getHostActivity());
				}
				if (!TextUtils.isEmpty(respErrorText)) {
					prompt = respErrorText;
				}
			}
		}
		
		// A null or empty prompt shows no toast.
		if (!TextUtils.isEmpty(prompt)) {
			Toast.makeText(owner.getHostActivity(), prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(String url, int httpResponseCode,
			Exception exception) {
		Logger.logError(FeedbackFragment.TAG, "url=" + url
				+ ",httpResponseCode=" + httpResponseCode + ",exception="
				+ exception);

		String errorText = ApiClient.getErrorMessage(owner.getHostActivity(),
				httpResponseCode, exception);
		Toast toast = Toast.makeText(owner.getHostActivity(), errorText,
				Toast.LENGTH_SHORT);
		toast.show();

		owner.dismissProgress();
	}
}
