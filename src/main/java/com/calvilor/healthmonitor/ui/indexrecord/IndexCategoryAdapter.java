package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.DataCategory;

import java.util.ArrayList;

/**
 * Shows the names from a category list that the fragment owns. The fragment refills that list in
 * place and then calls notifyDataSetChanged.
 */
class IndexCategoryAdapter extends BaseAdapter {
    final IndexCategoryListFragment fragment;

    /**
     * Keyed by position, not by category. After the list is refilled, a position's listener acts
     * on whichever category now sits there.
     */
    private SparseArray statListeners = new SparseArray();

    private ArrayList items;

    private Context context;

    public IndexCategoryAdapter(IndexCategoryListFragment fragment, Context context, ArrayList items) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    /**
     * Lazy-loads cached stat listener, which is based on position.
     *
     * @param position The position of the list item.
     * @return Cached stat listener object for the position.
     */
    private IndexStatClickListener getStatListener(int position) {
        IndexStatClickListener listener = (IndexStatClickListener) statListeners.get(position);
        if (listener == null) {
            listener = new IndexStatClickListener(this, position);
            // SparseArray.append is cheapest for ascending keys, but positions that arrive out of
            // order are still stored correctly.
            statListeners.append(position, listener);
        }
        return listener;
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
        return items != null ? (DataCategory) items.get(position) : null;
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
        // If this is the first time, load it
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.index_category_list_item, null);
        } else { // If we already have it cached in view, take the cached one
            view = convertView;
        }
        DataCategory item = items != null ? (DataCategory) items.get(position) : null;
        if (item != null) {
            fragment.bindField(view, R.id.iclName, context.getString(R.string.const_empty), item.dataCategoryName, false,
                true, false, false, null);
            // Because listeners are shared per position, a recycled row just gets the listener for
            // its new position.
            view.findViewById(R.id.iclStat).setOnClickListener(getStatListener(position));
        }
        // A null tag makes IndexCategoryItemClickListener ignore the row.
        view.setTag(item);
        return view;
    }
}
