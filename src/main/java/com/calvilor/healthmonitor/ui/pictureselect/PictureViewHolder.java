/*
 * Holds the image and checkbox views of a picture cell so that recycled cells skip repeated view
 * lookups.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.widget.CheckBox;

public class PictureViewHolder {
	public NativeImageView image;
	public CheckBox checkBox;
}
