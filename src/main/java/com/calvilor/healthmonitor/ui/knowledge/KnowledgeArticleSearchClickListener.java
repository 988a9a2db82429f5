/*
 * Sends taps on the search button to the fragment's performSearch; taps from any other view are
 * ignored.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.view.View;

import com.calvilor.healthmonitor.R;

class KnowledgeArticleSearchClickListener implements View.OnClickListener {
	final KnowledgeArticleFragment fragment;

	KnowledgeArticleSearchClickListener(KnowledgeArticleFragment target){
		this.fragment = target;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.kshSearch://搜索
			fragment.performSearch();
			break;
		}
	}
}
