/*
 * Lists the medical costs of one course and opens MedicalCostEditActivity to add or edit a cost.
 * initView hooks the list to a MedicalCostAdapter over costItems. Loading is deferred through a
 * posted message and run by a MedicalCostLoadTask; while loadTask is set, further load requests
 * are dropped. A reload is requested when the editor returns RESULT_OK, when message 4106 arrives,
 * or when a cost list fragment is reported as the front one. sumCosts and buildSummary turn a cost
 * list into a total-cost summary.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryOneIndex;

import java.util.ArrayList;

public class MedicalCostListFragment extends ContentFragment
{
	static final String TAG = MedicalCostListFragment.class.getSimpleName();

	String courseNo;
	private ListView listView;
	MedicalCostAdapter adapter;
	/**
	 * getCostItems creates this list on its first call and returns the same list after that;
	 * initView gives that list to the adapter.
	 */
	ArrayList costItems;
	/**
	 * Built once. Labels 1 to 3 are fixed at that point, and label 4 is replaced on each
	 * buildSummary call.
	 */
	private JsonBuilder summary;
	
	private CategoryOneIndex categoryCache;
	
	MedicalCostLoadTask loadTask;
	
	private AdapterView.OnItemClickListener itemClickListener = new CostItemClickListener(this);
	
	/**
	 * The one action reuses the action_edit id but opens the editor on a new cost.
	 */
	private ActionItem[] actions =
	{
		new ActionItem(R.string.action_edit, R.string.action_new_medical_cost, R.drawable.action_add_selector)
	};
	
	public MedicalCostListFragment()
	{ titleResId = R.string.caption_medical_cost_list; }

	final ArrayList getCostItems()
	{
		if(costItems==null)
		{
			costItems = new ArrayList();
		}
		return costItems;
	}
	
	private void requestLoad()
	{
		int defer = 200;
		postMessage(4098,defer,true);
	}
	
	final CategoryOneIndex getCategoryCache()
	{
		if(categoryCache==null)
		{
			categoryCache = CategoryOneIndex.rebuildIndex();
		}
		return categoryCache;
	}

	public static MedicalCostListFragment newInstance(String courseNo)
	{
		MedicalCostListFragment f = new MedicalCostListFragment();

		Bundle b = new Bundle();
		b.putString("courseNo",courseNo);
		f.setArguments(b);

		return f;
	}
	
	/**
	 * Adds up costValue over the items; any value that fails to parse, whether empty or null, is
	 * logged and skipped. The result is null for null items or a sum that is not above 0. Example:
	 * "12.5", "", "7.5" give formatDecimal(20.0), while an empty list gives null.
	 */
	String sumCosts(ArrayList items)
	{
		String result = null;
		if(items!=null)
		{
			double sum = 0;
			for(int i=0;i<items.size();i++)
			{
				MedicalCost mcItem = (MedicalCost)items.get(i);
				try
				{
					sum += Double.parseDouble(mcItem.costValue);
				}
				catch(Exception e)
				{
					Logger.logError(TAG,"e="+e);
				}
			}
			if(sum>0)
			{ result = Logger.formatDecimal(sum); }
		}
		return result;
	}
	
	/**
	 * Keys are view ids as strings. Label 1 holds the total-cost header and labels 2 and 3 are
	 * empty; label 4 takes sumCost on every call.
	 */
	JsonBuilder buildSummary(String sumCost)
	{
		if(summary==null)
		{
			summary = new JsonBuilder();
			summary.putValue(String.valueOf(R.id.whvLabel1),this.getHostActivity().getString(R.string.header_total_cost));
			summary.putValue(String.valueOf(R.id.whvLabel2),"");
			summary.putValue(String.valueOf(R.id.whvLabel3),"");
		}
		summary.putValue(String.valueOf(R.id.whvLabel4),sumCost);
		return summary;
	}
	
	/**
	 * A null costNo makes the editor create a new cost in this course. Its result returns under
	 * request code 8194.
	 */
	void openEdit(String costNo)
	{
		Intent intent = new Intent(this.getHostActivity(),MedicalCostEditActivity.class);
		intent.putExtra("courseNo",courseNo);
		intent.putExtra("costNo",costNo);
		this.startActivityForResult(intent,8194);
	}


	@Override
	protected View createContentView()
	{ return LayoutInflater.from(this.getHostActivity()).inflate(R.layout.fragment_general_list,null,false); }

	@Override
	protected void initView()
	{
		// Requires the arguments set by newInstance.
		Bundle b = this.getArguments();
		this.courseNo = b.getString("courseNo");
		
		listView = (ListView)this.getRootView().findViewById(R.id.glList);
		listView.setOnItemClickListener(itemClickListener);

		costItems = this.getCostItems();
		adapter = new MedicalCostAdapter(this,this.getHostActivity(),costItems);
		listView.setAdapter(adapter);
	}

	@Override
	public JsonBuilder getActions()
	{
		JsonBuilder jsonText=new JsonBuilder();
		jsonText.putValue("json_key_caption",String.valueOf(R.string.caption_medical_cost_list));
		
		for(int i=0;i<actions.length;i++)
		{
			ActionItem item=actions[i];
			jsonText.addChild("json_key_action_array",ActionItem.toJson(item));
		}
		Logger.logError(TAG,"result="+jsonText);
		return jsonText;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.logError(TAG,"requestCode="+requestCode+",resultCode="+resultCode+",data="+data);

		if(resultCode== Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			// The editor returned RESULT_OK after a save or delete, so the list is reloaded.
			case 8194:
				requestLoad();
			default:
				break;
			}
		}
	}
	@Override
	protected void onFragmentMessage(int msgId,Object msgParam)
	{
		Logger.logError(TAG,"msg="+msgId+",param="+msgParam);
		
		switch(msgId)
		{
		// Only the arguments change here. The courseNo field that openEdit uses keeps its old
		// value until initView reads the arguments again.
		case 4100:
			Bundle b = this.getArguments();
			if(b!=null)
			{
				b.putString("courseNo",(String)msgParam);
			}
			break;
		case 4106:
			requestLoad();
			break;
		default:
			break;
		}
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
			// A request that arrives while a task runs is dropped; the running task clears
			// loadTask when it ends.
			if(loadTask==null)
			{
				loadTask = new MedicalCostLoadTask(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		}
	}


	@Override
	protected void onFragmentChanged(BaseFragment front)
	{
		if(front!=null)
		{
			// Any MedicalCostListFragment passed as front triggers a reload, this one included.
			if(front instanceof MedicalCostListFragment)
			{ requestLoad(); }
		}
	}


	@Override public void performAction(int actionId)
	{
		Logger.logError(TAG,"actionId="+actionId);

		switch(actionId)
		{
		case R.string.action_edit:
			// null opens the editor on a new cost.
			openEdit(null);
			break;
		default:
			break;
		}
	}
}
