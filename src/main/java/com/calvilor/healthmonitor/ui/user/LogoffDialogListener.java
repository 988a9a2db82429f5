/*
 * Routes the logoff confirmation dialog's buttons to UserInfoFragment: OK closes the dialog and
 * then starts logout, Cancel only closes it, and any other button code is ignored.
 */
package com.calvilor.healthmonitor.ui.user;

import android.content.DialogInterface;

class LogoffDialogListener implements DialogInterface.OnClickListener {

	final UserInfoFragment fragment;

	LogoffDialogListener(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE :
			fragment.dismissDialog();
			fragment.logout();
			break;
		case DialogInterface.BUTTON_NEGATIVE :
			fragment.dismissDialog();
			break;
		}
	}

}
