/*
 * Handles the replies to both the profile update and the logout request that UserInfoFragment
 * sends through one ApiClient, telling them apart by whether the URL starts with LOGIN_URL. A
 * reply counts as a success only when its text starts with "200". Once onSuccess runs, a logout
 * clears the saved user and finishes the page whatever the code. A successful update copies a
 * changed email into both user objects and leaves edit mode. Both handlers dismiss the fragment's
 * dialog.
 */
package com.calvilor.healthmonitor.ui.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;

class UserInfoHttpCallback implements ResponseCallback {

	final UserInfoFragment fragment;

	UserInfoHttpCallback(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String url, int httpResponseCode, HALObject object) {
		Logger.logError(UserInfoFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",object=" + object);
		fragment.dismissDialog();
		// With an empty URL the dialog is closed, but nothing else happens.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String response = object != null ? object.getResponse() : null;
		Logger.logError(UserInfoFragment.TAG, "response=" + response);
		String message = null;
		// For example, a response of "200 OK" counts as a success, while "500" or a null response
		// takes the failure branch.
		if (!TextUtils.isEmpty(response) && response.startsWith("200")) {
			if (url.startsWith(ApiClient.LOGIN_URL)) {
				// Local user is cleared.
				HealthMonitorApp.updateUserInfo(null);
				fragment.finishWithResult(Activity.RESULT_OK);
			} else {
				// The edit field is still filled here because exitEditMode clears it, so the value
				// must be read before that call.
				String newEmail = fragment.getFieldValue(fragment.headerView, R.id.uihEditUserEmail);
				if (!TextUtils.isEmpty(newEmail) && !newEmail.equals(fragment.user.userEmail)) {
					MedicalUser currentUser = HealthMonitorApp.userInfo;
					fragment.user.userEmail = newEmail;
					currentUser.userEmail = newEmail;
				}
				// Called after the user objects are updated so the normal view redraws with the
				// new email.
				fragment.exitEditMode();
				message = fragment.getHostActivity().getString(R.string.prompt_modify_succeed);
			}
		} else {
			// Falls back to the raw response text when the object gives no message.
			message = object != null ? object.getMessage(fragment.getHostActivity()) : null;
			if (TextUtils.isEmpty(message)) {
				message = response;
			}
			// A failed logout still clears the local user and closes the page.
			if (url.startsWith(ApiClient.LOGIN_URL)) {
				HealthMonitorApp.updateUserInfo(null);
				fragment.finishWithResult(Activity.RESULT_OK);
			}
		}
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(fragment.getHostActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(String url, int httpResponseCode, Exception exception) {
		Logger.logError(UserInfoFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",exception=" + exception);
		Context context = fragment.getHostActivity();
		String message = ApiClient.getErrorMessage(context, httpResponseCode, exception);
		Toast.makeText(fragment.getHostActivity(), message, Toast.LENGTH_SHORT).show();
		fragment.dismissDialog();
	}

}
