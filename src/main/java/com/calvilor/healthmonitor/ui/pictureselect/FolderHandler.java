/*
 * Runs on the thread that created the fragment's handler once the scan reports completion, then
 * closes the progress dialog and binds the scanned folders to the grid.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.os.Handler;
import android.os.Message;

class FolderHandler extends Handler {
	final PathSelectFragment fragment;

	FolderHandler(PathSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// PictureScanTask sends what 1 only after it has finished filling folderMap.
		case 1:
			fragment.progressDialog.dismiss();
			// This is null when no images were found, and PathAdapter then reports zero items.
			fragment.folders = fragment.buildFolderList(fragment.folderMap);
			fragment.adapter = new PathAdapter(fragment.getHostActivity(), fragment.folders, fragment.gridView);
			fragment.gridView.setAdapter(fragment.adapter);
		}
	}
}
