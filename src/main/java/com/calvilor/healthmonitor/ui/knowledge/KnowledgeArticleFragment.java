/*
 * Shows either the articles and sub-classes of one knowledge class or the results of a text
 * search, depending on the arguments set by newInstance. initView reads those arguments, adds a
 * search header only in search mode, wires the adapter to the shared items list and posts message
 * 4098. The handler then starts a KnowledgeArticleLoadTask, which fills items and clears loadTask.
 * loadTask, searchKey and searchChanged are shared with that task: at most one load runs at a
 * time, and a key changed during a load is remembered and run once that load finishes.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.tables.KnowledgeArticleDao;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.database.tables.KnowledgeClassDao;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class KnowledgeArticleFragment extends ContentFragment {
	static final String TAG = KnowledgeArticleFragment.class.getSimpleName();

	/**
	 * Set only in search mode.
	 */
	private View searchHeader;

	KnowledgeArticleAdapter adapter;
	private ListView listView;
	/**
	 * Backing list shared with the adapter and refilled by each load task.
	 */
	ArrayList items;
	private HashMap itemMap;
	String searchKey;
	/**
	 * Set when the key changes while a load runs; showResult reads it to start exactly one more
	 * load.
	 */
	boolean searchChanged = false;
	private View emptyHint;
	/**
	 * Null while no load is running; each task sets it back to null when it finishes.
	 */
	KnowledgeArticleLoadTask loadTask;
	String classId;
	private String className;

	private View.OnClickListener searchClickListener = new KnowledgeArticleSearchClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new KnowledgeArticleItemClickListener(this);
	
	public KnowledgeArticleFragment(){
		/* 页面标题 */
		titleResId = R.string.caption_knowledge_article_list;
	}

	/**
	 * If no task is running, the typed key is searched at once. Otherwise only the new key and the
	 * flag are recorded, and showResult reruns the search later. Repeated presses during a load
	 * with an unchanged key do nothing. Example: while "flu" loads, typing "cold" sets searchKey
	 * to "cold" and searchChanged to true, and a "cold" load starts when "flu" ends.
	 */
	final void performSearch(){
		if(searchHeader != null){
			EditText editSearch = (EditText) searchHeader.findViewById(R.id.kshEdit);
			// Selects the whole entry so that the next typing replaces it.
			editSearch.selectAll();

			String newKey = editSearch.getEditableText().toString();
			if(loadTask == null){//当前没有搜索任务则启动搜索
				searchKey = newKey;
				searchChanged = false;

				loadTask = new KnowledgeArticleLoadTask(this, searchKey);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if(isSearchChanged(searchKey, newKey)){//有搜索任务正在进行时,如果搜索条件变化,退出则继续启动搜索
				searchKey = newKey;
				searchChanged = true;
			}
		}
	}

	private void requestReload(){
		// Handled in onFragmentMessageHandler, which starts a load only if none is running.
		postMessage(4098, 0L, true);
	}

	/**
	 * Runs two queries on the calling thread: sub-classes whose parentId is the class id, and
	 * articles with that classId. Only when the two counts add up to exactly 1 is the first
	 * article returned; otherwise the result is null.
	 */
	final KnowledgeArticle findSoleArticle(KnowledgeClass kcls){
		KnowledgeArticle article = null;
		if(kcls != null){
			String[] args = new String[]{kcls.classId};
			ArrayList subCatList = ((KnowledgeClassDao) DaoFactory.getDao(KnowledgeClass.class)).queryList(
					"parentId=?", args, null, false);
			int iClsCnt = subCatList != null ? subCatList.size() : 0;
			ArrayList artList = ((KnowledgeArticleDao) DaoFactory.getDao(KnowledgeArticle.class)).queryList(
					"classId=?", args, null, false);
			int iArtCnt = artList != null ? artList.size() : 0;
			if(iClsCnt + iArtCnt == 1){
				article = artList != null ? (KnowledgeArticle) artList.get(0) : null;
			}
		}
		return article;
	}

	@Override
	protected View createContentView(){
		return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_general_list, null, false);
	}

	@Override
	protected void initView(){
		Bundle mData = getArguments();
		// newInstance always sets the arguments, so they are present when the fragment is created
		// through it.
		searchKey = mData.getString("intent_extra_search_key");
		classId = mData.getString("classId");
		className = mData.getString("className");
		
		listView = (ListView) getRootView().findViewById(R.id.glList);
		emptyHint = getRootView().findViewById(R.id.glHint);
		
		if(!TextUtils.isEmpty(searchKey)){
			if(searchHeader == null){
				searchHeader = LayoutInflater.from(getHostActivity()).inflate(R.layout.knowledge_search_header, null);
				EditText editSearch = (EditText) searchHeader.findViewById(R.id.kshEdit);
				// Any key other than "const_search_mode" is a real search term and is shown in the
				// box.
				if(!"const_search_mode".equalsIgnoreCase(searchKey)){
					editSearch.setText(searchKey);
				}else{//自动弹出输入法
					editSearch.requestFocus();
					editSearch.postDelayed(new ShowKeyboardRunnable(this, editSearch), 100);
				}
				
				Button btnSearch = (Button) searchHeader.findViewById(R.id.kshSearch);
				btnSearch.setOnClickListener(searchClickListener);
			}
			
			listView.addHeaderView(searchHeader);
		}
		
		listView.setOnItemClickListener(itemClickListener);
		items = new ArrayList();
		itemMap = new HashMap();
		adapter = new KnowledgeArticleAdapter(this, getHostActivity(), items, itemMap);
		listView.setAdapter(adapter);
		requestReload();
	}

	void setHintVisible(boolean yes){
		if(emptyHint != null){
			emptyHint.setVisibility(yes ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Compares keys case-insensitively, and null and empty count as equal. Example: "" against
	 * null gives false, "Flu" against "flu" gives false, and "flu" against "" gives true.
	 */
	private boolean isSearchChanged(String oldKey, String newKey){
		boolean bChanged = false;
		if(TextUtils.isEmpty(oldKey)){
			if(!TextUtils.isEmpty(newKey)){
				bChanged = true;
			}
		}else if(!oldKey.equalsIgnoreCase(newKey)){
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * These keys match the intent extras that KnowledgeArticleActivity reads and the keys initView
	 * reads back.
	 */
	public static KnowledgeArticleFragment newInstance(String searchKey, String classId, String className){
		KnowledgeArticleFragment home = new KnowledgeArticleFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("intent_extra_search_key", searchKey);
		mBundle.putString("classId", classId);
		mBundle.putString("className", className);
		home.setArguments(mBundle);
		return home;
	}
	
	@Override
	protected void onFragmentMessageHandler(Message msg){
		switch(msg.what){
		case 4098:
			if(loadTask == null){
				// The task keeps the key it is given at creation; later edits go through
				// performSearch.
				loadTask = new KnowledgeArticleLoadTask(this, searchKey);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
			default:
				break;
		}
	}
}
