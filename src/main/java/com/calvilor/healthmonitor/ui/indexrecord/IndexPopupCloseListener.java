/*
 * Click listener on the popup's root view that hides the popup through the fragment.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;

class IndexPopupCloseListener implements View.OnClickListener {

    final IndexCategoryListFragment fragment;

    IndexPopupCloseListener(IndexCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        fragment.hidePopup();
    }

}
