/*
 * Hosts the About page as a pager activity with a single AboutFragment page, titled with the same
 * caption string the fragment sets for itself.
 */
package com.calvilor.healthmonitor.ui;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

/***
 * 设置-关于
 */
public class AppAboutActivity extends PagerFragmentActivity {

	@Override
	protected ContentFragment[] createFragments() {
		ContentFragment[] fragments = new ContentFragment[] { AboutFragment.newInstance() };
		return fragments;
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_about;
	}

}
