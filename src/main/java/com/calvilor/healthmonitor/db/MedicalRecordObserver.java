/*
 * Turns content change notifications into a message for the handler it was built with, which also
 * receives the callbacks.
 */
package com.calvilor.healthmonitor.db;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class MedicalRecordObserver extends ContentObserver {
	private Handler handler;

	public MedicalRecordObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Sends an empty message with code 4101; with a null handler nothing is sent.
		if(null != handler){
			// 通知数据已变更
			handler.sendEmptyMessage(4101);
		}
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
	}

}
