/*
 * A screen that hosts PictureSelectFragment as its only fragment, titled with the picture-select
 * caption.
 */
package com.calvilor.healthmonitor.ui.pictureselect;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.SingleFragmentActivity;

public class PictureSelectActivity extends SingleFragmentActivity {

	@Override
	protected ContentFragment createFragment() {
		return PictureSelectFragment.newInstance();
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_picture_select;
	}

}
