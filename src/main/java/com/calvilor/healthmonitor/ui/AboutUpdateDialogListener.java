/*
 * Acts on the About page's upgrade prompt: OK starts installing from the apkUrl the callback
 * stored, and Cancel detaches the update callback so no further response reaches the page.
 */
package com.calvilor.healthmonitor.ui;

import android.content.DialogInterface;

import com.calvilor.healthmonitor.utils.ActivityLauncher;

/***
 * (ui)关于-当前界面的版本更新对话框按钮回调
 */
class AboutUpdateDialogListener implements DialogInterface.OnClickListener {

	final AboutFragment fragment;

	AboutUpdateDialogListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			ActivityLauncher.startInstall(fragment.getHostActivity(), fragment.apkUrl);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			fragment.cancelUpdateCheck();
			break;
		default:
			break;
		}
	}
}
