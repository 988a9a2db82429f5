package com.calvilor.healthmonitor.ui.knowledge;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Relies on the row view's tag holding the bound item rather than on the position, so header rows
 * do not shift the lookup.
 */
class KnowledgeArticleItemClickListener implements AdapterView.OnItemClickListener {
	final KnowledgeArticleFragment fragment;

	KnowledgeArticleItemClickListener(KnowledgeArticleFragment target){
		this.fragment = target;
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		Logger.logError(KnowledgeArticleFragment.TAG, "arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3);
		Object mTag = arg1.getTag();
		if(mTag != null){
			if(mTag instanceof KnowledgeArticle){
				KnowledgeArticle article = (KnowledgeArticle) mTag;
				// Articles open by id only, with title and file null.
				ActivityLauncher.openArticleDetail(fragment.getHostActivity(), article.articleId, null, null);
			}else if(mTag instanceof KnowledgeClass){
				KnowledgeClass kcls = (KnowledgeClass) mTag;
				// A class holding only one article skips the intermediate list.
				KnowledgeArticle sloArt = fragment.findSoleArticle(kcls);//如果只有一篇文章就直接启动
				if(sloArt != null){
					ActivityLauncher.openArticleDetail(fragment.getHostActivity(), sloArt.articleId, null, null);
				}else{
					ActivityLauncher.openArticleList(fragment.getHostActivity(), null, kcls.classId, kcls.className);
				}
			}
		}
	}
}
