/*
 * Hosts a single KnowledgeArticleFragment and passes it a search key, class id and class name read
 * from the launching intent. The title shows the class name when no search key is given, and the
 * search caption otherwise.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.Intent;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class KnowledgeArticleActivity extends PagerFragmentActivity {
	private String mSearchKey;
	private String mClassId;
	private String mClassName;
	
	private static final String TAG = KnowledgeArticleActivity.class.getSimpleName();
	
	@Override
	protected ContentFragment[] createFragments() {
		return new ContentFragment[]{KnowledgeArticleFragment.newInstance(mSearchKey, mClassId, mClassName)};
	}
	
	@Override
	protected void onBeforeLayout() {
		Intent mIntent = getIntent();
		// createFragments passes these fields to the fragment, so they must be read first.
		mSearchKey = mIntent.getStringExtra("intent_extra_search_key");
		mClassId = mIntent.getStringExtra("classId");
		mClassName = mIntent.getStringExtra("className");
		Logger.logError(TAG, "mSearchKey=" + mSearchKey + ",mClassId=" + mClassId + ",mClassName=" + mClassName);
	}

	@Override
	protected String getTitleText() {
		// A null or empty key means the screen browses a class rather than searching.
		return TextUtils.isEmpty(mSearchKey) ? mClassName : getString(R.string.action_search);
	}
}
