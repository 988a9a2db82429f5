package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Listen to the click of index popup item, i.e., an index, to view the index records of
 * the index.
 * 
 */
class IndexPopupItemClickListener implements AdapterView.OnItemClickListener {
    final IndexCategoryListFragment fragment;

    IndexPopupItemClickListener(IndexCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.logError(IndexCategoryListFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        // Count on the view's tag to know what's clicked.
        IndexInfo info = (IndexInfo) view.getTag();
        // The adapter sets a null tag on rows without an item, so such clicks are ignored. The
        // record list opens before the popup is hidden.
        if (info != null) {
            fragment.openIndexRecordList(info.indexInfoId);
            fragment.hidePopup();
        }
    }

}
