/*
 * Hosts a single IndexStatListFragment page for one category and index. onBeforeLayout reads both
 * ids from the launching intent under the keys dataCategoryId and indexInfoId. createFragments
 * then hands them to the fragment, so it relies on running after onBeforeLayout.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Intent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class IndexStatListActivity extends PagerFragmentActivity {
    private static final String TAG = IndexStatListActivity.class.getSimpleName();

    private String indexInfoId;
    private String categoryId;

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#createFragments()
     */
    @Override
    protected ContentFragment[] createFragments() {
        // One page only, holding the stat list fragment.
        ContentFragment[] fragments = new ContentFragment[1];

        fragments[0] = IndexStatListFragment.newInstance(categoryId, indexInfoId);

        return fragments;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#getTitleResId()
     */
    @Override
    protected int getTitleResId() {
        return R.string.caption_index_stat_list;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#onBeforeLayout()
     */
    @Override
    protected void onBeforeLayout() {
        Intent intent = getIntent();
        // Missing extras give null, which is passed to the fragment unchanged.
        categoryId = intent.getStringExtra("dataCategoryId");
        indexInfoId = intent.getStringExtra("indexInfoId");

        Logger.logError(TAG, "mIndexInfoId=" + indexInfoId + ",mDataCategoryId=" + categoryId);
    }

}
