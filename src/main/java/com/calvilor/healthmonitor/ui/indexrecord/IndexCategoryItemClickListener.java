/*
 * Handles a tap on a row of the category list by reading the DataCategory that the category
 * adapter stored as the row view's tag. It then asks the fragment to show that category's indexes,
 * passing false as the major flag, which sets the row tap apart from the stat button.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.utils.Logger;

class IndexCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final IndexCategoryListFragment fragment;

    IndexCategoryItemClickListener(IndexCategoryListFragment fragment) {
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
        DataCategory item = (DataCategory) view.getTag();
        // The adapter sets the tag to null when it had no item for the row, so a tap on such a row
        // does nothing.
        if (item != null) {
            fragment.showIndexPopup(item.dataCategoryId, false);
        }
    }

}
