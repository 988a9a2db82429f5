/*
 * Routes taps on the More list to the fragment. Each row's tag selects which fragment method opens
 * the matching screen or action. The adapter sets that tag to the row's title string resource id.
 */
package com.calvilor.healthmonitor.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MoreListFragment fragment;

	ItemClickListener(MoreListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.logError(MoreListFragment.TAG, "view=" + view + ",position=" + position
				+ ",id=" + id);
		// The cast and unboxing expect an Integer tag. A tag whose id matches no case leaves the
		// tap with no effect.
		Integer tag = (Integer) view.getTag();
		switch (tag) {
		case R.string.action_login:
			fragment.openLogin();
			break;
		case R.string.action_account_manager:
			fragment.openAccountManager();
			break;
		case R.string.action_privacy_password:
			fragment.openPrivacyPassword();
			break;
		case R.string.action_notify:
			fragment.openMedicalNotify();
			break;
		case R.string.action_auto_diagnosis:
			fragment.showAutoDiagnosis();
			break;
		case R.string.action_share:
			fragment.shareApp();
			break;
		case R.string.action_feedback:
			fragment.openFeedback();
			break;
		case R.string.action_sync:
			fragment.openDataSync();
			break;
		case R.string.action_about:
			fragment.openAbout();
			break;
		}
	}
}
