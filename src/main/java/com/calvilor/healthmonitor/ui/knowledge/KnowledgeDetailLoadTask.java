/*
 * Loads the article for a KnowledgeDetailFragment off the main thread and writes it straight into
 * the fragment's article field. Back on the main thread it refreshes the fragment's views and
 * clears the fragment's loadTask reference.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.tables.KnowledgeArticleDao;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;

class KnowledgeDetailLoadTask extends AsyncTask<Void,Void,Integer>
{
	KnowledgeDetailFragment owner;
	KnowledgeDetailLoadTask(KnowledgeDetailFragment f)
	{ owner = f; }

	@Override
	protected Integer doInBackground(Void... voids)
	{
		// r is never changed, so the logged result is always 0.
		int r = 0;

		// A non-empty articleFile takes precedence: the body is that file's text and the title
		// comes from the fragment arguments. Otherwise the article is fetched by articleId and
		// replaces whatever the fragment held.
		if(!TextUtils.isEmpty(owner.articleFile))
		{
			owner.article = new KnowledgeArticle();
			owner.article.articleTitle = owner.articleTitle;
			owner.article.articleBody = FileUtils.readText(owner.getHostActivity(),owner.articleFile);
		}
		else
		{
			KnowledgeArticleDao binder = (KnowledgeArticleDao)DaoFactory.getDao(KnowledgeArticle.class);
			owner.article = (KnowledgeArticle)binder.queryFirst(owner.articleId);
		}

		return r;
	}

	@Override
	protected void onPostExecute(Integer r)
	{
		Logger.logError(KnowledgeDetailFragment.TAG,"result="+r);

		owner.updateViews();
		// With the reference cleared, a later load request can start a new task.
		owner.loadTask = null;
	}
}
