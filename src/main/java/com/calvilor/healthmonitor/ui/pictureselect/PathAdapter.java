/*
 * Grid adapter for image folders. Each cell shows the folder's name, its image count and a cover
 * image loaded through ImageLoader at the size last measured. Each image view is tagged with its
 * cover path so that an asynchronous result can find the cell still showing it.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;

import java.util.List;

public class PathAdapter extends BaseAdapter {
	GridView gridView;
	protected LayoutInflater inflater;
	private List items;
	/**
	 * Starts at 0 by 0, so requests made before any cell is measured decode at full size;
	 * PathMeasureListener updates this single point in place for all cells.
	 */
	Point size = new Point(0, 0);

	public PathAdapter(Context context, List item, GridView gridView) {
		this.items = item;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list is null when the scan found no folders, and that counts as no items.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PathItem folder = (PathItem)items.get(position);
		final String imagePath = folder.getCoverPath();
		PathViewHolder holder = null;
		if (convertView == null) {
			holder = new PathViewHolder();
			convertView = inflater.inflate(R.layout.grid_path_select_item, null);
			holder.image = (NativeImageView)convertView.findViewById(R.id.pathImage);
			holder.title = (TextView)convertView.findViewById(R.id.pathTitle);
			holder.count = (TextView)convertView.findViewById(R.id.pathCount);
			holder.image.setOnMeasureListener(new PathMeasureListener(this));
			convertView.setTag(holder);
		} else {
			holder = (PathViewHolder)convertView.getTag();
			// A recycled cell is reset to the placeholder so it does not briefly show the previous
			// folder's cover.
			holder.image.setImageResource(R.drawable.ui_pictures_none);
		}
		holder.title.setText(folder.getName());
		holder.count.setText(Integer.toString(folder.getCount()));
		// After recycling, the tag changes, so a late result for the old path no longer finds this
		// view.
		holder.image.setTag(imagePath);

		{
			// Returns a cached bitmap or null; on null a load is queued and PathLoadListener sets
			// the image later.
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(imagePath, size, new PathLoadListener(this));
			if (bitmap != null)
				holder.image.setImageBitmap(bitmap);
			else
				holder.image.setImageResource(R.drawable.ui_pictures_none);
		}
		return convertView;
	}

}
