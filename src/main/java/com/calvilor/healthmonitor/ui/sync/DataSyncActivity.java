/*
 * Hosts a pager screen with a single page, the data sync fragment, titled with the sync caption.
 */
package com.calvilor.healthmonitor.ui.sync;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class DataSyncActivity extends PagerFragmentActivity {
    @Override
    protected ContentFragment[] createFragments() {
        ContentFragment[] fragments = {
                DataSyncFragment.newInstance()
        };
        return fragments;
    }

    @Override
    protected int getTitleResId() {
        return R.string.caption_sync;
    }
}
