package com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The row showing item index.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * A blank row, shown above the first and below the last item of a non-cyclic wheel.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
