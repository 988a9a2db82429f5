/*
 * Opens the article list for a tapped class row, passing a null search key so the list opens in
 * class mode.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

class KnowledgeClassItemClickListener implements AdapterView.OnItemClickListener {
	final KnowledgeClassFragment fragment;

	KnowledgeClassItemClickListener(KnowledgeClassFragment target){
		this.fragment = target;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.logError(KnowledgeClassFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
		// The tapped item is identified by the row view's tag, not by its position.
		Object mTag = view.getTag();
		if(mTag != null){
			if(mTag instanceof KnowledgeClass){//点击知识库文章分类
				KnowledgeClass kcls = (KnowledgeClass) mTag;
				// The class id and name become the list's filter and its title.
				ActivityLauncher.openArticleList(fragment.getHostActivity(), null, kcls.classId, kcls.className);
			}else{//点击功能区
				Integer captionId = (Integer) mTag;
			}
		}
	}
}
