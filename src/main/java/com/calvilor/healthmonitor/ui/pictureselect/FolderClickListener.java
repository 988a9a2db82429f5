/*
 * Handles a tap on a folder cell by looking up every image path scanned for that folder and
 * returning them as the OK result of the folder screen.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class FolderClickListener implements AdapterView.OnItemClickListener {
	final PathSelectFragment fragment;

	FolderClickListener(PathSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes fragment.folders, the same list the adapter shows, and the
		// folder name is the key into folderMap.
		List<String> childList = fragment.folderMap.get(fragment.folders.get(position).getName());
		Intent data = new Intent();
		// The cast holds because PictureScanTask only stores ArrayList instances in folderMap.
		data.putStringArrayListExtra("intent_extra_pictures", (ArrayList<String>)childList);
		fragment.setResultAndFinish(Activity.RESULT_OK, data);
		Logger.logError(fragment.TAG, "childList=" + (childList == null ? 0: childList.size()));
	}
}
