package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Intent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Hosts a single SingleIndexRecordEditFragment page for one index record, identified by the category,
 * index info and record number taken from the launching intent.
 */
public class IndexRecordEditActivity extends PagerFragmentActivity {
    private static final String TAG = IndexRecordEditActivity.class.getSimpleName();

    /**
     * Contains the index info identification number, and the index record number. Used to identify the index record.
     */
    private String indexInfoId;
    private String indexRecordNo;
    private String categoryId;

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#createFragments()
     */
    @Override
    protected ContentFragment[] createFragments() {
        ContentFragment[] fragments = new ContentFragment[1];

        // Expects onBeforeLayout to have filled the fields already. Before that, all three
        // arguments are null.
        fragments[0] = SingleIndexRecordEditFragment.newInstance(categoryId, indexInfoId, indexRecordNo);

        return fragments;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#getTitleResId()
     */
    @Override
    protected int getTitleResId() {
        return R.string.caption_index_record_edit;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#onBeforeLayout()
     */
    @Override
    protected void onBeforeLayout() {
        Intent intent = getIntent();
        // An absent extra comes back as null and is passed on unchanged.
        categoryId = intent.getStringExtra("dataCategoryId");
        indexInfoId = intent.getStringExtra("indexInfoId");
        indexRecordNo = intent.getStringExtra("indexRecordNo");

        Logger.logError(TAG, "mIndexInfoId=" + indexInfoId + ",mIndexRecordNo=" + indexRecordNo + ",mDataCategoryId="
            + categoryId);
    }

}
