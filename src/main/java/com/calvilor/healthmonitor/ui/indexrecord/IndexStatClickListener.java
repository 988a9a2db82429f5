/*
 * Click listener for the stat button in a category row; the adapter keeps one per position. It
 * looks up the adapter's current item at its position when clicked. After a mode switch, a kept
 * listener therefore opens whichever category now sits at that position. It asks the fragment to
 * show that category's indexes with the major flag set.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;

import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.utils.Logger;

class IndexStatClickListener implements View.OnClickListener {
    final IndexCategoryAdapter adapter;

    private int position;

    /**
     * @param position The position of the list item whose category's indexes are shown when
     *            clicked.
     */
    public IndexStatClickListener(IndexCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Logger.logError(IndexCategoryListFragment.TAG, "mPosition=" + position);
        DataCategory category = (DataCategory) adapter.getItem(position);
        // getItem returns null when the adapter has no item list, and then the click is ignored.
        if (category != null) {
            adapter.fragment.showIndexPopup(category.dataCategoryId, true);
        }
    }
}
