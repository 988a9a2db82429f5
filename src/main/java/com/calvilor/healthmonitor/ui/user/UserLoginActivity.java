/*
 * Hosts a single LoginRegisterFragment page in the pager activity frame and titles the screen with
 * the user-login caption string.
 */
package com.calvilor.healthmonitor.ui.user;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class UserLoginActivity extends PagerFragmentActivity {

	@Override
	protected ContentFragment[] createFragments() {
		ContentFragment[] fragments = {LoginRegisterFragment.newInstance()};
		return fragments;
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_user_login;
	}
}
