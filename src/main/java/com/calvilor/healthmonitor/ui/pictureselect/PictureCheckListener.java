/*
 * Records a checkbox change for one grid position in the adapter's checked map, and plays the
 * scale animation when that position was not already checked.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.widget.CompoundButton;

class PictureCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PictureAdapter adapter;
	private final int position;
	private final PictureViewHolder holder;

	PictureCheckListener(PictureAdapter adapter, int position, PictureViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This also fires while a cleared position rebinds a recycled box that was checked,
		// because the stored state is then missing.
		if (adapter.checkedStates.containsKey(Integer.valueOf(position)) == false || ((Boolean)adapter.checkedStates.get(Integer.valueOf(position))).booleanValue() == false)
			adapter.animateScale(holder.checkBox);
		// Autoboxing stores an Integer key and a Boolean value, matching the lookups in
		// PictureAdapter.
		adapter.checkedStates.put(position, isChecked);
	}
}
