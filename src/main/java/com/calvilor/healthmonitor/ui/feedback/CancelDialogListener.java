/*
 * On the dialog's negative button, detaches the feedback fragment's HTTP callback so a pending
 * response no longer reaches it; other buttons are ignored.
 */
package com.calvilor.healthmonitor.ui.feedback;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final FeedbackFragment owner;

	CancelDialogListener(FeedbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			owner.clearHttpCallback();
			break;
		}
	}
}
