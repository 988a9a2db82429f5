/*
 * A screen that hosts PathSelectFragment as its only fragment under the path-select caption, and
 * its back-press override defers to the superclass.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.SingleFragmentActivity;

public class PathSelectActivity extends SingleFragmentActivity {

	@Override
	protected ContentFragment createFragment() {
		return PathSelectFragment.newInstance();
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_path_select;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
