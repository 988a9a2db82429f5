/*
 * A folder picker. initView wires the grid and starts scanPictures, which shows a progress dialog
 * and runs PictureScanTask on a new thread. That task fills folderMap and sends what 1 to
 * FolderHandler, which closes the dialog and builds folders and the adapter. A tap then returns
 * that folder's image paths through FolderClickListener.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PathSelectFragment extends ContentFragment {
	
	static final String TAG = PathSelectFragment.class.getSimpleName();
	
	/**
	 * Maps a folder name to its image paths in query order; the scan thread writes it, and the
	 * handler reads it only after the completion message.
	 */
	HashMap<String, List<String>> folderMap = new HashMap<String, List<String>>();
	List<PathItem> folders = new ArrayList<PathItem>();
	GridView gridView;
	PathAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Created during construction, so messages are handled on the constructing thread's looper.
	 */
	Handler handler = new FolderHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new FolderClickListener(this);

	public PathSelectFragment() {
		titleResId = R.string.caption_path_select;
	}

	public static PathSelectFragment newInstance() {
		PathSelectFragment fragment = new PathSelectFragment();
		return fragment;
	}

	private void scanPictures() {
		Context context = getHostActivity();
		String state = Environment.getExternalStorageState();
		// When storage is not mounted, only a toast appears and the grid never gets an adapter.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			progressDialog = ProgressDialog.show(context, null, context.getString(R.string.prompt_loading));
			// The query runs off the calling thread, and the result comes back through handler.
			new Thread(new PictureScanTask(this, context)).start();
		} else
			Toast.makeText(context, R.string.prompt_no_external_storage, Toast.LENGTH_SHORT).show();
	}

	List<PathItem> buildFolderList(HashMap<String, List<String>> folderMap) {
		// Returns null rather than an empty list when nothing was found.
		if (folderMap.size() == 0)
			return null;
		List<PathItem> list = new ArrayList<PathItem>();
		Iterator iter = folderMap.entrySet().iterator();
		// HashMap iteration order is unspecified, so the folder order in the grid is arbitrary.
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			PathItem folder = new PathItem();
			String key = (String)entry.getKey();
			List<String> val = (List<String>)entry.getValue();
			folder.setName(key);
			folder.setCount(val.size());
			// Every list has at least one path because the scan creates each list with its first
			// path, so the cover is the first image seen in query order.
			folder.setCoverPath(val.get(0));
			list.add(folder);
		}
		return list;
	}

	protected View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(getHostActivity());
		View rootView = inflater.inflate(R.layout.fragment_path_select, null, false);
		return rootView;
	}

	protected void initView() {
		gridView = (GridView)getRootView().findViewById(R.id.gridPath);
		gridView.setOnItemClickListener(itemClickListener);
		// The scan starts only after gridView is assigned, because FolderHandler sets the adapter
		// on it.
		scanPictures();
	}
	
}
