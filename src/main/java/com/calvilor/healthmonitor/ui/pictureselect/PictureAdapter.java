/*
 * Grid adapter for individual images, each with a checkbox. Thumbnails load as in PathAdapter: a
 * cached bitmap or a placeholder, and then an asynchronous update through PictureLoadListener
 * matched by the path tag. Check states are kept per position in checkedStates, and
 * PictureCheckListener updates them. getCheckedPositions lets the fragment turn the checked
 * positions back into paths.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.calvilor.healthmonitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PictureAdapter extends BaseAdapter {
	GridView gridView;
	protected LayoutInflater inflater;
	private List items;
	Point size = new Point(0, 0);
	/**
	 * Maps an Integer position to a Boolean; a missing key means unchecked, and only true entries
	 * count as selected. Because the keys are positions, they must be cleared whenever the list
	 * contents change.
	 */
	HashMap checkedStates = new HashMap();

	public PictureAdapter(Context context, List items, GridView gridView) {
		this.items = items;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
	}

	final void animateScale(View anim) {
		// Fourteen keyframes grow the view from half size to 1.3 times and settle back to 1.0
		// within 150 ms.
		float[] float_value = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(anim, "scaleX", float_value);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(anim, "scaleY", float_value);
		animatorSet.playTogether(new Animator[] { anim1, anim2 });
		animatorSet.setDuration(150);
		animatorSet.start();
	}

	/**
	 * Positions come out in HashMap iteration order, which is not necessarily ascending.
	 */
	public List<Integer> getCheckedPositions() {
		List<Integer> indexList = new ArrayList<Integer>();
		Iterator iter = checkedStates.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			if (((Boolean)entry.getValue()).booleanValue())
				indexList.add((Integer)entry.getKey());
		}
		return indexList;
	}

	public void clearChecked() {
		checkedStates.clear();
	}

	public int getCount() {
		return items != null ? items.size(): 0;
	}

	public Object getItem(int position) {
		// Returns null when there is no list.
		return items != null ? items.get(position): null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String imagePath = (String)getItem(position);
		PictureViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_picture_select_item, null);
			holder = new PictureViewHolder();
			holder.image = (NativeImageView)convertView.findViewById(R.id.pictureImage);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.pictureCheckbox);
			holder.image.setOnMeasureListener(new PictureMeasureListener(this));
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder)convertView.getTag();
			// Resets a recycled cell to the placeholder so it does not show the previous image.
			holder.image.setImageResource(R.drawable.ui_pictures_none);
		}
		holder.image.setTag(imagePath);

		{
			// The new listener must be attached before setChecked; otherwise restoring the state
			// on a recycled box would fire the old listener and write to the previous position.
			holder.checkBox.setOnCheckedChangeListener(new PictureCheckListener(this, position, holder));
			// A position with no entry shows as unchecked.
			holder.checkBox.setChecked(checkedStates.containsKey(Integer.valueOf(position)) ? ((Boolean)checkedStates.get(Integer.valueOf(position))).booleanValue(): false);
		}

		{
			// Returns a cached bitmap or null; on null a load is queued and PictureLoadListener
			// sets the image later.
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(imagePath, size, new PictureLoadListener(this));
			if (bitmap != null)
				holder.image.setImageBitmap(bitmap);
			else
				holder.image.setImageResource(R.drawable.ui_pictures_none);
		}
		return convertView;
	}

}
