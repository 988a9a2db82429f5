/*
 * Queries the knowledge classes whose parentId is 0 in the background. On the main thread it then
 * rebuilds the owner fragment's item list, with a caption string resource id at the head and the
 * loaded classes after it, and has the adapter redraw.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.tables.KnowledgeClassDao;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class KnowledgeListLoadTask extends AsyncTask<Void,Void,Integer>
{
	/**
	 * This carries the query result from doInBackground to onPostExecute, so owner.items is
	 * changed only on the main thread.
	 */
	private ArrayList items;

	KnowledgeClassFragment owner;
	KnowledgeListLoadTask(KnowledgeClassFragment f)
	{
		owner = f;
	}

	@Override
	protected Integer doInBackground(Void... voids)
	{
		int r = 0;
		String select = "parentId=?";
		String[] selectArgs = new String[]{"0"};
		KnowledgeClassDao binder = (KnowledgeClassDao)DaoFactory.getDao(KnowledgeClass.class);
		items = binder.queryList(select, selectArgs,null,false);
		return r;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		Logger.logError(KnowledgeClassFragment.TAG,"result="+result);
		owner.items.clear();
		// The list mixes types. Index 0 is an Integer resource id and the rest are KnowledgeClass
		// objects, so code reading owner.items must handle both.
		owner.items.add(R.string.caption_guide_main);
		owner.items.addAll(items);
		Logger.logError(KnowledgeClassFragment.TAG,"itemList="+owner.adapter.getCount());
		owner.adapter.notifyDataSetChanged();
		// Reset so the owner can start another load.
		owner.loadTask = null;
	}
}
