/*
 * Hosts a pager screen with a single page, the privacy password settings fragment, shown under the
 * privacy password title.
 */
package com.calvilor.healthmonitor.ui.privacy;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class PrivacySettingActivity extends PagerFragmentActivity {
    @Override
    protected ContentFragment[] createFragments() {
        ContentFragment[] fragments = {
            PrivacySettingFragment.newInstance()
        };
        return fragments;
    }

    @Override
    protected int getTitleResId() {
        return R.string.caption_privacy_password;
    }
}
