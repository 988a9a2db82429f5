/*
 * Supplies WheelView rows from an object array, with the array length as the item count (0 for a
 * null array) and each item's toString as its row text. A row is a plain TextView unless a layout
 * is set with setItemResource; then the layout is inflated and the text goes into the TextView
 * with the id itemTextResource, or into the layout's root when that id is 0. WheelView passes a
 * null convertView on every rebuild, so each rebuild creates new row views, and resources set
 * after setViewAdapter only take effect at the next rebuild.
 */
package com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each row shows getItemText(index), in the TextView
 * itemTextResource of the layout itemResource (a plain TextView when no layout is set).
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
    protected Context context;
    private Object[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, Object[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * The item at index, or null when index is out of range.
     */
    public Object getItemAt(int index) {
        return (items != null && index >= 0 && index < items.length) ? items[index] : null;
    }

    public CharSequence getItemText(int index) {
        Object item = getItemAt(index);
        // A null or out-of-range item gives null text, so the row shows as blank instead of the
        // text "null".
        return item != null ? item.toString() : null;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createItemView(parent);
        getTextView(view).setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createItemView(parent);
        // The text is cleared explicitly because a reused convertView could still show an earlier
        // item.
        getTextView(view).setText(null);
        return view;
    }

    private View createItemView(ViewGroup parent) {
        // 0 means no layout was set, because an int field defaults to 0.
        if (itemResource == 0) {
            return new TextView(context);
        }
        return LayoutInflater.from(context).inflate(itemResource, parent, false);
    }

    private TextView getTextView(View view) {
        // When itemTextResource is 0, the view itself must be a TextView, so an inflated layout
        // whose root is not a TextView fails at this cast.
        return (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
    }
}
