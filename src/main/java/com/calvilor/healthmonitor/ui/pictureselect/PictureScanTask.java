/*
 * A background job that queries MediaStore for JPEG and PNG images ordered by modification date.
 * It groups each file path under the name of its parent directory in fragment.folderMap. When the
 * cursor is exhausted and closed, it sends what 1 to the fragment's handler so that results are
 * bound on that handler's thread.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PictureScanTask implements Runnable {
	final PathSelectFragment fragment;
	private final Context context;

	PictureScanTask(PathSelectFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void run() {
		List<String> childList = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The two placeholders are filled in order from whereValue.
		String where = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] whereValue = { "image/jpeg", "image/png" };
		// With no direction given, the order is ascending, so each folder's list runs oldest
		// first.
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
		ContentResolver cr = context.getContentResolver();
		// A null projection returns all columns, including _data.
		Cursor cur = cr.query(mImageUri, null, where, whereValue, sortOrder);
		while (cur.moveToNext()) {
			// The _data column holds the image's file path.
			String filePath = cur.getString(cur.getColumnIndex("_data"));
			File parentFile = new File(filePath).getParentFile();
			String folderName = parentFile.getName();
			// The first image of a folder creates its list, and later images append to the same
			// list object.
			if (fragment.folderMap.containsKey(folderName) == false) {
				childList = new ArrayList<String>();
				childList.add(filePath);
				fragment.folderMap.put(folderName, childList);
			} else {
				childList = fragment.folderMap.get(folderName);
				childList.add(filePath);
			}

		}
		cur.close();
		// Sent only after the map is complete, so FolderHandler never reads a partly filled map.
		fragment.handler.sendEmptyMessage(1);
	}
}
