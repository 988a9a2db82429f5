/*
 * Handler created with each BaseFragment; it passes every message it receives, such as those sent
 * through postMessage, to that fragment's onFragmentMessageHandler.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.os.Handler;
import android.os.Message;

class BaseFragmentHandler extends Handler {
	final BaseFragment owner;
	BaseFragmentHandler(BaseFragment owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		owner.onFragmentMessageHandler(msg);
	}
}
