/*
 * Runs the article list query off the UI thread and then fills the fragment's item list on it. In
 * search mode the key is matched in the body, digest or title. In class mode the class's
 * sub-classes and articles are loaded. showResult lists sub-classes before articles, toggles the
 * empty hint, clears fragment.loadTask and, if the key changed during the load, starts the next
 * search at once.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.tables.KnowledgeArticleDao;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.database.tables.KnowledgeClassDao;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

/* 根据指定过滤条件装载文章列表 */
class KnowledgeArticleLoadTask extends AsyncTask<Void, Integer, Integer> {
	private ArrayList articles;
	private ArrayList classes;
	/**
	 * Fixed at construction, so editing the key later does not affect this run.
	 */
	private String searchKey;
	
	final KnowledgeArticleFragment fragment;
	
	public KnowledgeArticleLoadTask(KnowledgeArticleFragment target, String searchKey){
		this.fragment = target;
		this.searchKey = searchKey;
	}
	
	protected Integer loadArticles(Void... params) {
		int result = 0;

		KnowledgeArticleDao artDao = (KnowledgeArticleDao) DaoFactory.getDao(KnowledgeArticle.class);
		// A null key means class mode. The "const_search_mode" key runs no query, so the page
		// opens with an empty list.
		if(searchKey != null){//搜索
			if(!"const_search_mode".equalsIgnoreCase(searchKey)){//用户不是首次启动页面
				// Wrapping the key in % makes LIKE match it anywhere in the text, so "flu" matches
				// "influenza".
				String strKey = "%" + searchKey + "%";
				articles = artDao.queryList(
						"articleBody like ? OR articleDigest like ? OR articleTitle like ?", 
						new String[]{strKey, strKey, strKey}, null, false);
			}
		}else{//列表子分类列表
			// classId was set by the fragment's initView before any load was requested.
			String[] args = new String[]{fragment.classId};
			classes = ((KnowledgeClassDao) DaoFactory.getDao(KnowledgeClass.class)).queryList(
					"parentId=?", args, null, false);
			articles = artDao.queryList(
					"classId=?", args, null, false);
		}

		return result;
	}
	
	protected void showResult(Integer result) {
		Logger.logError(KnowledgeArticleFragment.TAG, "result=" + result);
		/***********加载知识库articles列表***********/
		fragment.items.clear();
		if(classes != null){
			fragment.items.addAll(classes);
		}
		if(articles != null){
			fragment.items.addAll(articles);
		}
		Logger.logError(KnowledgeArticleFragment.TAG, "itemList=" + fragment.adapter.getCount());
		fragment.adapter.notifyDataSetChanged();
		// The hint shows only for a real search that found nothing. Class mode and the opening
		// search mode never show it.
		fragment.setHintVisible(searchKey != null && fragment.adapter.getCount() <= 0 && !"const_search_mode".equalsIgnoreCase(searchKey));
		
		// If a rerun starts below, loadTask holds the new task at once, so performSearch keeps
		// queueing changes instead of starting a second load.
		fragment.loadTask = null;
		
		/* 如果有搜索条件发生变化则重新执行搜索任务 */
		if(fragment.searchChanged){
			fragment.searchChanged = false;
			// Uses the latest key that performSearch recorded, not this task's key.
			fragment.loadTask = new KnowledgeArticleLoadTask(fragment, fragment.searchKey);
			fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return loadArticles(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}
}
