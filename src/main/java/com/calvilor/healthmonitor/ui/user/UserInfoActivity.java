/*
 * Hosts a single UserInfoFragment page in the pager activity frame and titles the screen with the
 * user-info caption string.
 */
package com.calvilor.healthmonitor.ui.user;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class UserInfoActivity extends PagerFragmentActivity {

	@Override
	protected ContentFragment[] createFragments() {
		ContentFragment[] fragments = {
				UserInfoFragment.newInstance()
		};
		return fragments;
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_user_info;
	}
}
