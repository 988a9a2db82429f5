/*
 * Feeds the course detail list, where each row is either a cost record or the single list of
 * attached files, drawn as a horizontal strip. Cost rows are filled through the owning fragment's
 * field binder. The file row gets one cached view per file number: audio files show a placeholder,
 * and other files are loaded through the fragment's image loader with a progress bar. Every file
 * view carries its file as its tag and shares one click listener and one long-click listener,
 * which act on that tag. clearFileViews detaches the cached views so they can be added to a fresh
 * strip after a reload.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class CourseFileListAdapter extends ItemAdapter {
	final MedicalCourseEditFragment owner;
	private View.OnLongClickListener longClickListener = new FileLongClickListener(CourseFileListAdapter.this);
	private View.OnClickListener clickListener = new FileClickListener(CourseFileListAdapter.this);
	/**
	 * Maps each file number to its inflated view, created lazily on first use, so a file keeps the
	 * same view across rebinds instead of being inflated again.
	 */
	private HashMap viewCache;

	public CourseFileListAdapter(final MedicalCourseEditFragment fragment, final Context context, final ArrayList list) {
		super(context, list);
		owner = fragment;
	}

	private View createFileView(final MedicalFile fileItem) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}

		// file views are cached by file number
		View itemView = (View) viewCache.get(fileItem.fileNo);
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.medical_file_grid_item, null);
			viewCache.put(fileItem.fileNo, itemView);
		}

		if (fileItem != null) {
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.mfgImage);
			final ImageView statusView = (ImageView) itemView.findViewById(R.id.mfgStatus);
			final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.mfgProgress);

			Logger.logError(MedicalCourseEditFragment.TAG, "fileNo=" + fileItem.fileNo + ",filePath=" + fileItem.filePath);

			// type "1" is an audio file, shown with a placeholder image
			if ("1".equals(fileItem.fileType)) {
				imageView.setImageResource(R.drawable.ui_audio_sample);

				progressBar.setVisibility(View.INVISIBLE);

				statusView.setVisibility(View.VISIBLE);
			} else {
				statusView.setVisibility(View.INVISIBLE);

				// Any type other than "1" is treated as an image: the path goes to the fragment's
				// image loader, whose two listeners drive this view's progress bar.
				owner.imageLoader.displayImage(fileItem.filePath,
					imageView,
					owner.imageOptions,
					new ImageLoadListener(CourseFileListAdapter.this, progressBar),
					new ImageProgressListener(CourseFileListAdapter.this, progressBar));
			}
		}

		itemView.setTag(fileItem);
		itemView.setOnClickListener(clickListener);
		itemView.setOnLongClickListener(longClickListener);

		return itemView;
	}

	@Override
	protected View createItemView() {
		return LayoutInflater.from(context).inflate(R.layout.medical_cost_list_item, null);
	}

	@Override
	protected void bindItemView(final int itemType, final View itemView, final Object item) {
		// Cost items and the file list are told apart by runtime type, matching getItemViewType;
		// any other item is left unbound.
		if (itemView != null && item != null && item instanceof MedicalCost) {
			final MedicalCost costItem = (MedicalCost) item;

			owner.bindField(itemView, R.id.mclCategory, context.getString(R.string.label_category), owner.getTypeStore().getLabel(costItem.dataCategoryId), false, true, false, false, null);
			owner.bindField(itemView, R.id.mclCost, context.getString(R.string.label_cost), costItem.costValue, false, true, false, false, null);
			owner.bindField(itemView, R.id.mclCreateDate, context.getString(R.string.label_create_date), Logger.formatDate(costItem.createDate), false, true, false, false, null);
			owner.bindField(itemView, R.id.mclComment, context.getString(R.string.label_comment), costItem.costComment, true, true, false, false, null);
		} else if (itemView != null && item != null && item instanceof ArrayList) {
			final ArrayList fileItems = (ArrayList) item;

			View child = null;
			LinearLayout layoutView = (LinearLayout) itemView.findViewById(R.id.cflHorizontalList);
			// The strip is emptied before refilling, so a rebind does not append the same files
			// twice.
			layoutView.removeAllViews();

			if (fileItems != null) {
				for (int i = 0; i < fileItems.size(); i++) {
					final MedicalFile fileItem = (MedicalFile) fileItems.get(i);

					child = createFileView(fileItem);

					// A cached view may still sit in a previous strip, and addView rejects a child
					// that already has a parent, so clearFileViews must have detached it first.
					layoutView.addView(child);
				}
			}

			final HorizontalScrollView horizontalScroll = (HorizontalScrollView) itemView.findViewById(R.id.cflHorizontalScroll);
			boolean visible = false;
			// An empty or missing file list hides the whole scroll strip; for example, zero files
			// gives GONE.
			if (fileItems != null && fileItems.size() > 0) {
				visible = true;
			}

			horizontalScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected View createFooterView() {
		return LayoutInflater.from(context).inflate(R.layout.medical_course_composite_file_list, null);
	}

	/**
	 * For each cached view that currently has a parent, empties that parent, which detaches this
	 * view and its sibling file views. The cache itself is kept.
	 */
	public void clearFileViews() {
		if (viewCache != null && viewCache.size() > 0) {
			Object key;
			View view;
			ViewGroup parent;
			Iterator iterator = viewCache.keySet().iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				view = (View) viewCache.get(key);
				parent = (view != null) ? (ViewGroup) view.getParent() : null;
				if (parent != null) {
					parent.removeAllViews();
				}
			}
		}
	}

	@Override
	public int getItemViewType(final int position) {
		final Object item = getItem(position);

		// The types are 0 for a JsonBuilder item, 2 for a file list and 1 for any other item; a
		// null item yields -1.
		int type = -1;
		if (item != null) {
			if (item instanceof JsonBuilder) {
				type = 0;
			} else if (item instanceof ArrayList) {
				type = 2;
			} else {
				type = 1;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the type values 0 to 2 returned by getItemViewType.
		return 3;
	}
}
