/*
 * Drives the link between the two lists and tells them apart by the adapter view's id. A category
 * row sets the fragment's category and reloads the index list. An index row points the record at
 * that index, clears its value and rebinds the form, so switching index discards any typed value.
 * The position indexes the fragment's row lists directly.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Handles item clicks on the category and index lists of the record edit page.
 */
class IndexRecordItemClickListener implements AdapterView.OnItemClickListener {

    final IndexRecordEditFragment fragment;

    IndexRecordItemClickListener(IndexRecordEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Logger.logError(IndexRecordEditFragment.TAG, "id=" + adapterView.getId() + ",position=" + position + ",id=" + id);
        switch (adapterView.getId()) {
            case R.id.ireCategory: {
                // The fragment also calls this itself with a null view and position 0, so only
                // adapterView and position can be relied on.
                DataCategory category = (DataCategory) fragment.categories.get(position);
                fragment.categoryId = category.dataCategoryId;
                fragment.loadIndexes();
                break;
            }
            case R.id.ireIndex: {
                IndexInfo indexInfo = (IndexInfo) fragment.indexes.get(position);
                fragment.indexInfoId = indexInfo.indexInfoId;
                fragment.indexRecord.indexInfoId = fragment.indexInfoId;
                fragment.indexRecord.indexRecordValue = "";
                fragment.bindRecordViews();
                break;
            }
        }
    }
}
