/*
 * Hosts one IndexRecordEditFragment page. onBeforeLayout copies the mode, category, index info and
 * record number out of the launching intent, and createFragments passes them to the fragment.
 * Until onBeforeLayout has run the fields are still null or false, so createFragments depends on
 * being called after it.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Intent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * 编辑子项数据（单项和综合项）
 *
 */
public class IndexRecordEditAllActivity extends PagerFragmentActivity {
    private static final String TAG = IndexRecordEditAllActivity.class.getSimpleName();

    /**
     * Passed on to the edit fragment; true for the major categories, false for the optional ones.
     */
    private boolean majorMode;
    /**
     * When the category list launches this activity, the category and index info ids are empty
     * strings and no record number extra is sent.
     */
    private String categoryId;
    private String indexInfoId;
    private String indexRecordNo;

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity#createFragments()
     */
    @Override
    protected ContentFragment[] createFragments() {
        // A single page, so the pager holds only the edit fragment.
        ContentFragment[] fragments = new ContentFragment[1];

        fragments[0] = IndexRecordEditFragment.newInstance(majorMode, categoryId, indexInfoId, indexRecordNo);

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
        // Defaults to major mode when the extra is missing. The category list always sends its
        // current mode.
        majorMode = intent.getBooleanExtra("intent_extra_major_mode", true);
        categoryId = intent.getStringExtra("dataCategoryId");
        indexInfoId = intent.getStringExtra("indexInfoId");
        // getStringExtra returns null for a missing extra, and the category list's launch sends
        // none, so the fragment then receives null.
        indexRecordNo = intent.getStringExtra("indexRecordNo");

        Logger.logError(TAG, "mIndexInfoId=" + indexInfoId + ",mMajorMode=" + majorMode + ",mIndexRecordNo="
            + indexRecordNo + ",mDataCategoryId=" + categoryId);
    }

}
