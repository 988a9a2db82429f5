/*
 * Hosts one KnowledgeDetailFragment built from an article id, title and file read from the
 * launching intent, and shows a fixed detail caption as its title.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.Intent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class KnowledgeDetailActivity extends PagerFragmentActivity {
	private static final String TAG = KnowledgeDetailActivity.class.getSimpleName();
	private String mArticleId;
	private String mArticleTitle;
	private String mArticleFile;
	
	@Override
	protected ContentFragment[] createFragments() {
		return new ContentFragment[]{KnowledgeDetailFragment.newInstance(mArticleId, mArticleTitle, mArticleFile)};
	}

	@Override
	protected int getTitleResId() {
		return R.string.caption_knowledge_detail_list;
	}
	
	@Override
	protected void onBeforeLayout() {
		Intent mIntent = getIntent();
		mArticleId = mIntent.getStringExtra("articleId");
		mArticleTitle = mIntent.getStringExtra("articleTitle");
		mArticleFile = mIntent.getStringExtra("articleFile");
		Logger.logError(TAG, "mArticleId=" + mArticleId + ",mArticleTitle=" + mArticleTitle 
				+ ",mArticleFile=" + mArticleFile);
	}
}
