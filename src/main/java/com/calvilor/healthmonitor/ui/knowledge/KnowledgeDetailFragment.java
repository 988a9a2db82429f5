/*
 * Shows one knowledge article's title, digest and body. initView reads the id, title and file
 * passed in by newInstance, binds the three text views and asks for a deferred load. The message
 * handler starts a KnowledgeDetailLoadTask, which fills article in the background and then calls
 * updateViews. A second task cannot start while loadTask is set; the task clears it when it
 * finishes.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

public class KnowledgeDetailFragment extends ContentFragment
{
	/**
	 * The load task also logs under this tag.
	 */
	static final String TAG = KnowledgeDetailFragment.class.getSimpleName();

	/**
	 * These three are set from the arguments in initView; the load task reads them to choose
	 * between reading a file and querying the database.
	 */
	String articleId;
	String articleTitle;
	String articleFile;
	/**
	 * Written by the load task from its background thread; it stays null until a load ends, and
	 * also when the query finds nothing.
	 */
	KnowledgeArticle article;

	private TextView titleView;
	private TextView digestView;
	private TextView bodyView;

	public KnowledgeDetailFragment()
	{ titleResId = R.string.caption_knowledge_detail_list; }

	/**
	 * Non-null while a load runs, so a load request that arrives meanwhile does not start a second
	 * task; the task's onPostExecute sets it back to null.
	 */
	KnowledgeDetailLoadTask loadTask;
	/**
	 * Posts message 4098 after 200 ms. onFragmentMessageHandler starts the load task when the message
	 * arrives.
	 */
	private void requestLoad()
	{
		int defer = 200;
		postMessage(4098, defer, true);
	}
	/**
	 * Called from the task's onPostExecute. A null article leaves every view as it was, and a view
	 * that is not yet bound is skipped.
	 */
	final void updateViews()
	{
		if(article!=null)
		{
			if(titleView!=null) titleView.setText(article.articleTitle);
			if(digestView!=null) digestView.setText(article.articleDigest);
			if(bodyView!=null) bodyView.setText(article.articleBody);
		}
	}

	/**
	 * A non-empty articleFile shows that file's text; an empty or null one makes the task look the
	 * article up by articleId. The keys must match those read in initView.
	 */
	public static KnowledgeDetailFragment newInstance(String articleId,String articleTitle,String articleFile)
	{
		KnowledgeDetailFragment f = new KnowledgeDetailFragment();

		Bundle b = new Bundle();
		b.putString("articleId",articleId);
		b.putString("articleTitle",articleTitle);
		b.putString("articleFile",articleFile);
		f.setArguments(b);

		return f;
	}


	@Override
	protected View createContentView()
	{ return LayoutInflater.from(this.getHostActivity()).inflate(R.layout.fragment_knowledge_detail,null,false); }

	@Override
	protected void initView()
	{
		// Requires the arguments set by newInstance.
		Bundle b = this.getArguments();
		articleId = b.getString("articleId");
		articleTitle = b.getString("articleTitle");
		articleFile = b.getString("articleFile");

		titleView = (TextView)this.getRootView().findViewById(R.id.kdTitle);
		digestView = (TextView)this.getRootView().findViewById(R.id.kdDigest);
		bodyView = (TextView)this.getRootView().findViewById(R.id.kdBody);

		// The views are bound before the load is requested, so updateViews has targets when the
		// task ends.
		requestLoad();
	}


	/**
	 * 子类实现此方法以处理本类发出的消息
	 */
	@Override
	protected void onFragmentMessageHandler(Message msg)
	{
		switch(msg.what)
		{
		case 4098:
			if(loadTask==null)
			{
				loadTask = new KnowledgeDetailLoadTask(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}
	}
}
