/*
 * Handles the main screen's upgrade prompt: OK starts installing from the activity's apkUrl, while
 * Cancel and any other button just let the dialog close.
 */
package com.calvilor.healthmonitor.ui;

import android.content.DialogInterface;

import com.calvilor.healthmonitor.utils.ActivityLauncher;

/***
 * (ui)主页-版本更新对话框按钮回调
 */
class MainUpdateDialogListener implements DialogInterface.OnClickListener {

	final HealthMonitorActivity activity;

	MainUpdateDialogListener(HealthMonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			ActivityLauncher.startInstall(activity, activity.apkUrl);
			break;
		default:
			break;
		}
	}
}
