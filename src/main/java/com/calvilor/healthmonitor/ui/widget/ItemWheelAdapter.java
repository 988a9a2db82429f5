/*
 * Wheel adapter over DataCategory items that shows each item's dataCategoryName, while
 * TaggedWheelAdapter sets the layouts and tags each item view with its DataCategory. A null item
 * gives null text.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;

import com.calvilor.healthmonitor.database.model.DataCategory;

public class ItemWheelAdapter extends TaggedWheelAdapter {
    public ItemWheelAdapter(Context context, DataCategory[] items, int itemResource, int itemTextResource) {
        super(context, items, itemResource, itemTextResource);
    }

    @Override
    public CharSequence getItemText(int index) {
        DataCategory item = (DataCategory) getItemAt(index);
        return item != null ? item.dataCategoryName : null;
    }
}
