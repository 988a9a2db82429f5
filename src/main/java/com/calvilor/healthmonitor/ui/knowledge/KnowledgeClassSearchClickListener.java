/*
 * Both the search box and the search button lead to onSearchClick, which opens the search page;
 * any other view id is ignored.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.view.View;

import com.calvilor.healthmonitor.R;

class KnowledgeClassSearchClickListener implements View.OnClickListener {
	final KnowledgeClassFragment fragment;

	KnowledgeClassSearchClickListener(KnowledgeClassFragment target){
		this.fragment = target;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.kshEdit://搜索输入框
		case R.id.kshSearch://搜索按钮
			fragment.onSearchClick();
			break;
		}
	}
}
