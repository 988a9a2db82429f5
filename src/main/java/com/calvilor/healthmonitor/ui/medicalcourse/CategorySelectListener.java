/*
 * Reacts to the tab editor's category wheel picker. A picked index is looked up in the fragment's
 * category catalog, and the category's id is stored on the course being edited while its name is
 * shown in the category field. Each rebuilt wheel row is recolored to mark the selected one.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.Logger;

class CategorySelectListener implements WheelPickerListener {
	final MedicalCourseEditTabFragment owner;

	CategorySelectListener(final MedicalCourseEditTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPicked(final int id, final int itemIndex) {
		Logger.logError(MedicalCourseEditTabFragment.TAG, "id=" + id + ",itemIndex=" + itemIndex);
		// The wheel index is used directly against the catalog, so the picker has to list the
		// catalog's items in the same order. A null item leaves the course unchanged.
		final DataCategory category = (DataCategory) owner.getCategoryCatalog().getItem(itemIndex);
		if (category != null) {
			Logger.logError(MedicalCourseEditTabFragment.TAG, category.dataCategoryName);

			owner.course.dataCategoryId = category.dataCategoryId;

			owner.setFieldValue(R.id.mceCategory, category.dataCategoryName);
		}
	}

	@Override
	public void onItemRebuilt(final LinearLayout items, final int itemIndex, final boolean isSelected) {
		final Context context = owner.getHostActivity();
		if (items != null && context != null) {
			final View item = items.getChildAt(itemIndex);
			final TextView textItem = (item != null) ? (TextView) item.findViewById(R.id.dsiValue) : null;
			if (textItem != null) {
				// The selected row gets the spinner text color and every other row the default
				// color, so a row that loses selection is reset.
				final int colorId = isSelected ? R.color.spinner_text_color : R.color.default_text_color;
				textItem.setTextColor(context.getResources().getColor(colorId));
			}
		}
	}
}
