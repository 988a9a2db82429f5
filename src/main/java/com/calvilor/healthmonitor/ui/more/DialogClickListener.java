/*
 * Cancels the fragment's pending request when a dialog's negative button is pressed; every other
 * button is ignored.
 */
package com.calvilor.healthmonitor.ui.more;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final MoreListFragment fragment;

	DialogClickListener(MoreListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			fragment.cancelRequest();
			break;
		}
	}
}
