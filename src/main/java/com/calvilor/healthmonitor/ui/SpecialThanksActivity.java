/*
 * Hosts the thanks page that the About header opens, as a pager activity with one
 * SpecialThanksFragment, titled with the thanks-title string.
 */
package com.calvilor.healthmonitor.ui;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

/***
 * 设置-关于-致谢
 */
public class SpecialThanksActivity extends PagerFragmentActivity {

	@Override
	protected ContentFragment[] createFragments() {
		ContentFragment[] fragments = new ContentFragment[] { SpecialThanksFragment.newInstance() };
		return fragments;
	}

	@Override
	protected int getTitleResId() {
		return R.string.label_thank_title;
	}

}
