/*
 * Shows a grid of images from the path list in its arguments, each with a checkbox. If the list is
 * empty, it opens PathSelectActivity for a result, and the returned folder replaces the list and
 * clears all checks. The OK action returns the checked paths, and the switch action picks another
 * folder.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/*
 Input ArrayList<String> key:"intent_extra_pictures" 图片路径
 Output ArrayList<String> key:"intent_extra_pictures" 选中的图片路径
 */
public class PictureSelectFragment extends ContentFragment {

	private static final String TAG = PictureSelectFragment.class.getSimpleName();
	private GridView gridView;
	private PictureAdapter adapter;
	/**
	 * The adapter holds this same list object, which is why onActivityResult clears and refills it
	 * in place.
	 */
	private List<String> selectedPaths;
	/**
	 * Each action's id is a string resource id that performAction switches on.
	 */
	private ActionItem[] actions = {
			new ActionItem(R.string.action_switch_path, R.string.action_switch_path, R.drawable.action_switch),
			new ActionItem(R.string.const_ok, R.string.const_ok, R.drawable.action_ok) };

	public PictureSelectFragment() {
		titleResId = R.string.caption_picture_select;
	}

	public static PictureSelectFragment newInstance() {
		PictureSelectFragment fragment = new PictureSelectFragment();
		Bundle args = new Bundle();
		// The arguments are always set, so getArguments in initView is not null; with this empty
		// bundle the path list starts empty.
		fragment.setArguments(args);
		return fragment;
	}

	private void openPathSelect() {
		Intent it = new Intent(getHostActivity(), PathSelectActivity.class);
		// Request code 8198 is the one onActivityResult matches.
		startActivityForResult(it, 8198);
	}

	private void confirmSelection() {
		Intent data = new Intent();
		if (adapter != null) {
			// Checked positions are turned into paths by indexing the adapter's current list, in
			// the order getCheckedPositions returns them.
			List<Integer> indexes = adapter.getCheckedPositions();
			if (indexes != null) {
				ArrayList<String> resultList = new ArrayList<String>();
				for (int i = 0; i < indexes.size(); i++)
					resultList.add((String)adapter.getItem(indexes.get(i).intValue()));
				data.putStringArrayListExtra("intent_extra_pictures", resultList);
			}
		}
		// An OK result is returned even when nothing is checked; the extra is then an empty list.
		setResultAndFinish(Activity.RESULT_OK, data);
	}

	protected View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(getHostActivity());
		View rootView = inflater.inflate(R.layout.fragment_picture_select, null, false);
		return rootView;
	}

	protected void initView() {
		{
			ArrayList<String> pathArray = getArguments().getStringArrayList("intent_extra_pictures");
			selectedPaths = new ArrayList<String>();
			if (pathArray != null)
				selectedPaths.addAll(pathArray);
		}
		gridView = (GridView)getRootView().findViewById(R.id.gridPicture);
		adapter = new PictureAdapter(getHostActivity(), selectedPaths, gridView);
		gridView.setAdapter(adapter);
		// With no paths to show, the folder picker opens immediately.
		if (selectedPaths == null || selectedPaths.size() == 0)
			openPathSelect();
	}
	
	@Override
	public JsonBuilder getActions() {
		JsonBuilder result = new JsonBuilder();
		// The caption is the string resource id written as a decimal string, not the caption text.
		result.putValue("json_key_caption", String.valueOf(R.string.caption_picture_select));
		for (int i = 0; i < actions.length; i++)
			result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
		Logger.logError(TAG, "result=" + result);
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		// A cancelled result leaves the current list and checks unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 8198:
					if (data != null) {
						ArrayList<String> pathArray = data.getStringArrayListExtra("intent_extra_pictures");
						if (selectedPaths == null)
							selectedPaths = new ArrayList<String>();
						else selectedPaths.clear();
						selectedPaths.addAll(pathArray);
						if (adapter != null) {
							// Checks must be cleared because they are positions in the old list.
							adapter.clearChecked();
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default: break;
			}
		}
	}

	@Override
	public void performAction(int actionId) {
		Logger.logError(TAG, "actionId=" + actionId);
		switch (actionId) {
		case R.string.action_switch_path:
			openPathSelect();
			break;
		case R.string.const_ok:
			confirmSelection();
			break;
		}
	}


}
