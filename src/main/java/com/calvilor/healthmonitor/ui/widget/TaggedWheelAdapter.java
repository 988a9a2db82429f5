package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Applies the item layout and its text view id once, at construction. Subclasses supply each
 * item's text.
 */
public class TaggedWheelAdapter extends ArrayWheelAdapter {
    public TaggedWheelAdapter(Context context, Object[] items, int itemResource, int itemTextResource) {
        super(context, items);
        setItemResource(itemResource);
        setItemTextResource(itemTextResource);
    }

    // Tags each item view with its data object
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        if (view != null) {
            // Set on every call, because a reused convertView would otherwise keep another item's
            // tag.
            final Object tag = getItemAt(index);
            view.setTag(tag);
        }
        return view;
    }
}
