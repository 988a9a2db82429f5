/*
 * Sends clicks on the header's confirm button to UserInfoFragment.saveUserInfo and on its cancel
 * button to exitEditMode; clicks from any other view are ignored.
 */
package com.calvilor.healthmonitor.ui.user;

import android.view.View;

import com.calvilor.healthmonitor.R;

class UserInfoClickListener implements View.OnClickListener {

	final UserInfoFragment fragment;

	UserInfoClickListener(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uihConfirm :
			fragment.saveUserInfo();
			break;
		case R.id.uihCancel :
			fragment.exitEditMode();
			break;
		}
	}

};
