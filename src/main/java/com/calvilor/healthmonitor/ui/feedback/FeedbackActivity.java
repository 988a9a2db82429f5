/*
 * Pager activity whose only page is a new FeedbackFragment, shown under the feedback caption; the
 * base class builds the pager and title bar from these two overrides.
 */
package com.calvilor.healthmonitor.ui.feedback;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class FeedbackActivity extends PagerFragmentActivity {
	
	@Override
	protected ContentFragment[] createFragments() {
		
		ContentFragment[] fragments = { 
				FeedbackFragment.newInstance(), 
			};
		return fragments;
	}
	
	@Override 
	protected int getTitleResId() {
		// setupTitleBar passes this value to the title bar's setMode.
		return R.string.caption_feedback;
	}

}
