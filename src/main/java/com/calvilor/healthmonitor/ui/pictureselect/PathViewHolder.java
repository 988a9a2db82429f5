/*
 * Holds the three child views of a folder cell so that recycled cells skip repeated view lookups.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.widget.TextView;

public class PathViewHolder {
	public NativeImageView image;
	public TextView title;
	public TextView count;
}
