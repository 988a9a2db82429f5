/*
 * Supplies rows for the index popup. Each row shows, in gray, the label that the fragment's
 * current indexInfoLoader gives for the IndexInfo's id, and keeps that IndexInfo as its tag for
 * the item click listener. This depends on fragment.indexInfoLoader being the loader that produced
 * the items, which showIndexPopup sets up by creating both in the same call.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IndexInfo;

import java.util.List;

class IndexPopupAdapter extends BaseAdapter {
    final IndexCategoryListFragment fragment;

    /**
     * Wraps the loader's array through Arrays.asList, so its size is fixed for this adapter's
     * lifetime.
     */
    private List items;

    private Context context;

    public IndexPopupAdapter(IndexCategoryListFragment fragment, Context context, List items) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items != null ? (IndexInfo) items.get(position) : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row view is reused as is, and the rebinding below overwrites its text, color
        // and tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.index_popup_list_item, null);
        } else {
            view = convertView;
        }

        IndexInfo item = items != null ? (IndexInfo) items.get(position) : null;
        if (item != null) {
            fragment.bindField(view, R.id.iclName, context.getString(R.string.const_empty),
                fragment.indexInfoLoader.getLabel(item.indexInfoId), false, true, false, false, null);

            fragment.setFieldTextColor(view, R.id.iclName, context.getResources().getColor(R.color.color_gray));
        }
        // The tag is set even when it is null, so a recycled view never keeps an earlier item's
        // tag.
        view.setTag(item);
        return view;
    }
}
