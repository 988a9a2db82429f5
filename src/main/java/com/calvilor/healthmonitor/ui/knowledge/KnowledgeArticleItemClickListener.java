/*
 * Opens whatever a tapped row of the article list stands for, judged by the row view's tag. An
 * article opens its detail page. A class opens its only article directly when it has exactly one
 * child and that child is an article, and otherwise opens a new article list for that class. Rows
 * with no tag or any other tag do nothing.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

class KnowledgeArticleItemClickListener implements AdapterView.OnItemClickListener {
	final KnowledgeArticleFragment fragment;

	KnowledgeArticleItemClickListener(KnowledgeArticleFragment target){
		this.fragment = target;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.logError(KnowledgeArticleFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
		Object mTag = view.getTag();
		if(mTag != null){
			if(mTag instanceof KnowledgeArticle){
				KnowledgeArticle article = (KnowledgeArticle) mTag;
				ActivityLauncher.openArticleDetail(fragment.getHostActivity(), article.articleId, null, null);
			}else if(mTag instanceof KnowledgeClass){
				KnowledgeClass kcls = (KnowledgeClass) mTag;
				// findSoleArticle runs its two database queries here, on the thread that delivers
				// the click.
				KnowledgeArticle soleArticle = fragment.findSoleArticle(kcls);//如果只有一篇文章就直接启动
				if(soleArticle != null){
					ActivityLauncher.openArticleDetail(fragment.getHostActivity(), soleArticle.articleId, null, null);
				}else{
					// The null search key makes the new list open in class mode, titled with the
					// class name.
					ActivityLauncher.openArticleList(fragment.getHostActivity(), null, kcls.classId, kcls.className);
				}
			}
		}
	}
}
