/*
 * Adapter for the knowledge home list. Class items get their name bound through the fragment. Any
 * other item is bound as the guide block, where each of the four text entries gets a listener that
 * opens a guide article. Items are split into three view types, and two caption items are made
 * unclickable.
 */
package com.calvilor.healthmonitor.ui.knowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

class KnowledgeClassAdapter extends ItemAdapter {
	final KnowledgeClassFragment fragment;
	
	public KnowledgeClassAdapter(KnowledgeClassFragment target, Context ct, ArrayList list, HashMap map) {
		super(ct, list);
		this.fragment = target;
	}

	@Override
	protected View createItemView() {
		return LayoutInflater.from(context).inflate(R.layout.knowledge_class_list_item, null);
	}

	@Override
	protected void bindItemView(int pos, View view, Object item) {
		if(view != null){
			if(item != null && item instanceof KnowledgeClass){//知识库文章分类
				KnowledgeClass kcls = (KnowledgeClass) item;
				fragment.bindField(view, R.id.kcliName, null, kcls.className, 
						false, true, false, false, null);
			}else{//引导区
				int[] kadIds = new int[]{
						R.id.kcliName21, 
						R.id.kcliName22, 
						R.id.kcliName31, 
						R.id.kcliName32, 
				};
				for(int i = 0; i < kadIds.length; i++){
					TextView text = (TextView) view.findViewById(kadIds[i]);
					// One listener is shared by all four entries and tells them apart by view id.
					text.setOnClickListener(guideClickListener);
				}
			}
		}
	}

	/**
	 * Reaches the fragment through this adapter's fragment field.
	 */
	private View.OnClickListener guideClickListener = new KnowledgeClassGuideClickListener(this);
	
	
	@Override
	protected View createFooterView() {
		// The footer uses a different layout from the rows.
		return LayoutInflater.from(context).inflate(R.layout.knowledge_category_list_item, null);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns -1 for a null item, and type 2 for any item that is neither a JsonBuilder nor a
		// class.
		int result = -1;
		Object mObj = getItem(position);
		if(mObj != null){
			if(mObj instanceof JsonBuilder){
				result = 0;
			}else if(mObj instanceof KnowledgeClass){//classes
				result = 1;
			}else{//引导区
				result = 2;
			}
		}
		return result;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Integer items are caption resource ids, and all of them are clickable except the main guide
	 * and expert diagnosis captions. Every other item follows the base adapter's rule.
	 */
	@Override
	public boolean isEnabled(int position) {
		Object mItem = getItem(position);
		boolean eventEnabled;
		if(mItem != null && mItem instanceof Integer){//可点击项
			Integer captionId = (Integer) mItem;
			eventEnabled = captionId != R.string.caption_guide_main && 
					captionId != R.string.caption_expert_diagnosis;
		}else{
			eventEnabled = super.isEnabled(position);
		}
		
		return eventEnabled;
	}
}
