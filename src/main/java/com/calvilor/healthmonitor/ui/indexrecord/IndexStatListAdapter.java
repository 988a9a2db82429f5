/*
 * Binds list rows for the index statistics screen, one inflated view per item. Each
 * IndexRecordDetail row shows its formatted create date and its value, and the owning fragment's
 * bindField does the binding.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IndexRecordDetail;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class IndexStatListAdapter extends ItemAdapter {
    final private IndexStatListFragment fragment;

    public IndexStatListAdapter(IndexStatListFragment fragment, Context context, ArrayList itemList) {
        super(context, itemList);
        this.fragment = fragment;
    }

    @Override
    protected View createItemView() {
        // Inflates without a parent, so each row comes from the item layout as it is.
        return LayoutInflater.from(this.context).inflate(R.layout.index_stat_list_item, null);
    }

    @Override
    protected void bindItemView(int pos, View view, Object item) {
        // Only IndexRecordDetail items are bound. The fragment puts its header JsonBuilder from
        // buildDetailParams first in the same list, and that entry fails this check and gets no
        // bound fields.
        if (view != null && item != null && item instanceof IndexRecordDetail) {
            IndexRecordDetail irItem = (IndexRecordDetail) item;
            // Both fields pass const_empty as the label and the same flag set. Only the text shown
            // differs between the date and the value.
            this.fragment.bindField(view, R.id.islCreateDate, this.context.getString(R.string.const_empty), Logger.formatDate(irItem.createDate), false, true, false, false, null);
            // Scientific values are shown through Logger.formatScientific, and other values are shown
            // as stored. Labels use const_empty, so only the value text shows.
            if (this.fragment.isScientific()) {
                this.fragment.bindField(view, R.id.islValue, this.context.getString(R.string.const_empty), Logger.formatScientific(irItem.indexRecordValue), false, true, false, false, null);
            } else {
                this.fragment.bindField(view, R.id.islValue, this.context.getString(R.string.const_empty), irItem.indexRecordValue, false, true, false, false, null);
            }
        }
    }
}
