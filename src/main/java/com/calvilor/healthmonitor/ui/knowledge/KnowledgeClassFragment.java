/*
 * Home page of the knowledge section: a class list topped by a read-only search header. Tapping
 * the box or the button opens the article list in search mode rather than searching here. initView
 * wires the adapter to the shared items list and posts message 4098 with a 200 ms delay. The
 * handler starts a KnowledgeListLoadTask only while loadTask is null, so a request that arrives
 * during a running load is dropped.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/* 知识搜索主页 */
public class KnowledgeClassFragment extends ContentFragment {
	static final String TAG = KnowledgeClassFragment.class.getSimpleName();

	private View searchHeader;
	
	KnowledgeClassAdapter adapter;
	private ListView listView;
	ArrayList items;
	private HashMap itemMap;
	/**
	 * A non-null value blocks a new load in the message handler.
	 */
	KnowledgeListLoadTask loadTask;
	
	private View.OnClickListener searchClickListener = new KnowledgeClassSearchClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new KnowledgeClassItemClickListener(this);
	
	public KnowledgeClassFragment(){
		/* 分类列表页面标题 */
		titleResId = R.string.caption_knowledge_class_list;
	}
	
	public static KnowledgeClassFragment newInstance(){
		KnowledgeClassFragment home = new KnowledgeClassFragment();
		return home;
	}

	final void onSearchClick(){
		/* 跳转到搜索页面 */
		ActivityLauncher.openArticleList(getHostActivity(), "const_search_mode", null, null);
	}
	
	private void scheduleLoad(){
		/* 加载KnowledgeClasss列表 */
		postMessage(4098, 200L, true);
	}

	@Override
	protected View createContentView(){
		return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_general_list, null, false);
	}
	
	@Override
	protected void initView(){
		listView = (ListView) getRootView().findViewById(R.id.glList);
		
		if(searchHeader == null){
			searchHeader = LayoutInflater.from(getHostActivity()).inflate(R.layout.knowledge_search_header, null);
			EditText editSearch = (EditText) searchHeader.findViewById(R.id.kshEdit);
			// Not focusable, so a tap raises no keyboard here and is delivered to the click
			// listener instead.
			editSearch.setFocusable(false);
			editSearch.setOnClickListener(searchClickListener);
			
			Button btnSearch = (Button) searchHeader.findViewById(R.id.kshSearch);
			btnSearch.setOnClickListener(searchClickListener);
		}
		
		listView.addHeaderView(searchHeader);
		listView.setOnItemClickListener(itemClickListener);
		items = new ArrayList();
		itemMap = new HashMap();
		adapter = new KnowledgeClassAdapter(this, getHostActivity(), items, itemMap);
		listView.setAdapter(adapter);
		scheduleLoad();
	}

	@Override
	public JsonBuilder getActions(){
		JsonBuilder result = new JsonBuilder();
		// Stores the caption's resource id as a string, not the caption text.
		result.putValue("json_key_caption", String.valueOf(R.string.caption_knowledge_class_list));
		Logger.logError(TAG, "result=" + result);
		return result;
	}
	
	@Override
	protected void onFragmentMessageHandler(Message msg){
		switch(msg.what){
		case 4098://装载分类列表
			if(loadTask == null){
				loadTask = new KnowledgeListLoadTask(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
			default:
				break;
		}
	}
}
