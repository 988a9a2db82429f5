/*
 * Hosts a single picture-browsing fragment, built from the starting index, picture list and
 * comment read out of the launching intent. onBeforeLayout fills those fields, so createFragment
 * and getTitleResId depend on it having run first.
 */
package com.calvilor.healthmonitor.ui.picturebrowse;

import android.content.Intent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.SingleFragmentActivity;

import java.util.ArrayList;

public class PictureBrowseActivity extends SingleFragmentActivity {

    private int index, titleResId;
    private ArrayList<String> pictures;
    private String comment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected ContentFragment createFragment() {
        return PictureBrowseFragment.newInstance(index, pictures, comment);
    }

    @Override
    protected int getTitleResId() {
        // A missing title extra reads as 0 and falls back to the default browse caption.
        return titleResId > 0 ? titleResId : R.string.caption_picture_browse;
    }

    @Override
    protected void onBeforeLayout() {
        Intent intent = getIntent();
        index = intent.getIntExtra("intent_extra_index", 0);
        pictures = intent.getStringArrayListExtra("intent_extra_pictures");
        comment = intent.getStringExtra("intent_extra_comment");
        titleResId = intent.getIntExtra("intent_extra_title_resid", 0);
    }
}
