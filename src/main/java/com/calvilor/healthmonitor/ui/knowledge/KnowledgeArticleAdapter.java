/*
 * Adapter for the article list screen. Every row uses one layout, and bindItemView fills its name
 * field through the fragment's bindField with either an article title or a sub-class name. The
 * three view types keep recycled views matched to the kind of item they last showed.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

class KnowledgeArticleAdapter extends ItemAdapter {
	final KnowledgeArticleFragment fragment;

	public KnowledgeArticleAdapter(KnowledgeArticleFragment target, Context ct, ArrayList list, HashMap map) {
		super(ct, list);
		this.fragment = target;
	}

	@Override
	protected View createItemView() {
		return LayoutInflater.from(context).inflate(R.layout.knowledge_article_list_item, null);
	}

	@Override
	protected void bindItemView(int pos, View view, Object item) {
		// A null view or item leaves the row unbound.
		if(view == null || item == null){
			return;
		}
		
		if(item instanceof KnowledgeArticle){//知识库文章列表
			KnowledgeArticle article = (KnowledgeArticle) item;
			fragment.bindField(view, R.id.kaliName, null, article.articleTitle, 
					false, true, false, false, null);
		}else if(item instanceof KnowledgeClass){//子分类列表
			KnowledgeClass kcls = (KnowledgeClass) item;
			fragment.bindField(view, R.id.kaliName, null, kcls.className, 
					false, true, false, false, null);
		}
	}

	/**
	 * The footer reuses the row layout.
	 */
	@Override
	protected View createFooterView() {
		return LayoutInflater.from(context).inflate(R.layout.knowledge_article_list_item, null);
	}

	/**
	 * JsonBuilder items are type 0, classes are type 1, and any other non-null item is type 2. A
	 * null item returns -1, which ListView treats as a type to ignore.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = -1;
		Object mObj = getItem(position);
		if(mObj != null){
			if(mObj instanceof JsonBuilder){
				result = 0;
			}else if(mObj instanceof KnowledgeClass){//classes
				result = 1;
			}else{//articles
				result = 2;
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay at 3 to cover types 0 to 2 returned above.
		return 3;
	}
}
