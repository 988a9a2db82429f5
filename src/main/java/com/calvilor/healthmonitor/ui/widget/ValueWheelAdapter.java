/*
 * Wheel adapter over IdLabel items that shows each item's text field, with the item layouts and
 * view tagging handled by TaggedWheelAdapter. A null item gives null text.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;

import com.calvilor.healthmonitor.database.model.IdLabel;

public class ValueWheelAdapter extends TaggedWheelAdapter {
    public ValueWheelAdapter(Context context, IdLabel[] items, int itemResource, int itemTextResource) {
        super(context, items, itemResource, itemTextResource);
    }

    @Override
    public CharSequence getItemText(int index) {
        IdLabel item = (IdLabel) getItemAt(index);
        return item != null ? item.text : null;
    }
}
