/*
 * An ImageView that reports its measured size to an optional listener after every measure pass,
 * which lets the grid adapters request thumbnails at the cell size.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NativeImageView extends ImageView {
	
	private MeasureListener measureListener;

	public NativeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NativeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass must measure first so that getMeasuredWidth and getMeasuredHeight return
		// the new values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(measureListener != null)
			measureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * Only one listener is held, so a later call replaces it and null stops the reports.
	 */
	public void setOnMeasureListener(MeasureListener measureListener) {
		this.measureListener = measureListener;
	}

	
}
