/*
 * Edits one medical cost record. That is either an existing row loaded by costNo, or a new cost
 * with a generated key when costNo is empty or matches no row. initView builds costItem and a
 * header of bound fields inside the list; the category and date fields open pickers whose
 * listeners write their results back into costItem. saveCost copies the typed cost and comment
 * into costItem and then either updates the row, moving the owning course's total by the
 * difference, or inserts it. A confirmed delete or a save from the toolbar closes the screen with
 * RESULT_OK.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.ui.widget.DatePickerHelper;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.ItemWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryOneIndex;

public class MedicalCostEditFragment extends ContentFragment
{
	static final String TAG = MedicalCostEditFragment.class.getSimpleName();

	/**
	 * Both come from the arguments in initView. An empty costNo marks a new cost: it selects the
	 * save-only actions and the insert path in saveCost.
	 */
	private String courseNo;
	private String costNo;

	/**
	 * The record being edited, non-null after initView. It has package access because the picker
	 * listeners set its category id and date.
	 */
	MedicalCost costItem;
	private MedicalCostDao costDao;
	private ListView listView;
	/**
	 * Built once in initView and reused. CostDateListener writes the chosen date into it.
	 */
	View headerView;
	
	private ItemWheelAdapter categoryAdapter;
	/**
	 * Built on first use by getCategoryCache.
	 */
	private CategoryOneIndex categoryCache;
	
	/**
	 * Used for a new cost. editActions, which adds delete, is used when costNo is set.
	 */
	private ActionItem[] saveActions =
	{
		new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector),
	};
	private ActionItem[] editActions =
	{
		new ActionItem(R.string.action_delete, R.string.action_delete, R.drawable.action_delete_selector),
		new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector),
	};
	
	private ViewClickCallback headerListener = new CategoryClickListener(this);
	private DateSelectedCallback dateListener = new CostDateListener(this);
	private WheelPickerListener spinnerListener = new CategorySpinnerListener(this);
	
	public MedicalCostEditFragment()
	{ titleResId = R.string.caption_medical_cost_edit; }
	
	/**
	 * Passes the table name and key to DeleteDialogActivity; for a new cost nothing happens. A
	 * confirmed delete comes back to onActivityResult under request code 8195.
	 */
	private void deleteCost()
	{
		if(!TextUtils.isEmpty(costNo))
		{
			Intent intent = new Intent(this.getHostActivity(),DeleteDialogActivity.class);
			intent.putExtra("intent_extra_tablename","tMedicalCost");
			intent.putExtra("intent_extra_tableno",costNo);
			this.startActivityForResult(intent,8195);
		}
	}

	final void showDatePicker()
	{
		DatePickerHelper.getInstance().show(this.getHostActivity(),0,costItem.createDate,dateListener);
	}


	/**
	 * Built on first call and then reused. The header label, the wheel's starting position and the
	 * wheel's items all come from this one index, so ids and positions agree.
	 */
	final CategoryOneIndex getCategoryCache()
	{
		if(categoryCache==null)
		{
			categoryCache = CategoryOneIndex.rebuildIndex();
		}
		return categoryCache;
	}
	
	final void showCategoryDialog()
	{
		Context context = this.getHostActivity();
		WheelPickerDialog picker = new WheelPickerDialog(context);
		picker.setTitle(context.getString(R.string.label_category));
		picker.setPosition(this.getCategoryCache().getPosition(costItem.dataCategoryId));
		// The adapter is built once from the cached items and reused by later dialogs.
		if(categoryAdapter==null)
		{
			DataCategory[] categoryItems = (DataCategory[])this.getCategoryCache().getItems();
			categoryAdapter = new ItemWheelAdapter(context,categoryItems,R.layout.dialog_spinner_item,R.id.dsiValue);
		}
		picker.setAdapter(categoryAdapter);
		picker.setPickListener(spinnerListener);
		picker.show();
	}
	
	
	/**
	 * A null costNo opens the editor on a new cost in the given course.
	 */
	public static MedicalCostEditFragment newInstance(String courseNo,String costNo)
	{
		MedicalCostEditFragment f = new MedicalCostEditFragment();

		Bundle b = new Bundle();
		b.putString("courseNo",courseNo);
		b.putString("costNo",costNo);
		f.setArguments(b);

		return f;
	}
	
	
	/**
	 * 保存费用；修改已有费用时同时更新所属疗程的总费用
	 */
	private void saveCost(boolean finish)
	{
		// This becomes true once the update or insert writes a row; it decides whether the screen
		// may close.
		boolean needReturn = false;
		double defCost = 0;
		View root = this.getRootView();

		// The value before the edit is kept, so the course total can be moved by the difference.
		String oldCost = costItem.costValue;
		costItem.costValue = getFieldValue(root,R.id.mceCost);
		costItem.costComment = getFieldValue(root,R.id.mceComment);

		// Nothing is saved when costItem has no costNo.
		if(!TextUtils.isEmpty(costItem.costNo))
		{
			MedicalCostDao binder = (MedicalCostDao)DaoFactory.getDao(MedicalCost.class);
			// The argument costNo, not costItem.costNo, decides between update and insert. A new
			// cost already carries a generated key, but it was opened without one.
			if(!TextUtils.isEmpty(costNo))
			{
				int rows = binder.updateObject(costItem,costNo);
				needReturn = (rows>0);
				Logger.logError(TAG,"mMedicalCostItem="+costItem+",updateCount="+rows+",canFinish="+needReturn);
				
				// The course total is adjusted only after the update changed a row and the cost
				// belongs to a course.
				if(needReturn&&!TextUtils.isEmpty(costItem.courseNo))
				{
					MedicalCourseDao daoCourse = (MedicalCourseDao)DaoFactory.getDao(MedicalCourse.class);
					MedicalCourse mcItem = (MedicalCourse)daoCourse.queryFirst(costItem.courseNo);
					if(mcItem!=null)
					{
						String courseCost = mcItem.courseCost;
						try
						{
							// Example: course total 100, old cost 30, new cost 45 gives 100 + 45 -
							// 30 = 115. An empty value counts as 0. If any value fails to parse,
							// the exception is logged and the course keeps its previous total
							// string, which is written back unchanged.
							double oldC = !TextUtils.isEmpty(oldCost) ? Double.parseDouble(oldCost) : defCost;
							String newCost = costItem.costValue;
							double newC = !TextUtils.isEmpty(newCost) ? Double.parseDouble(newCost) : defCost;
							double su = !TextUtils.isEmpty(courseCost)?Double.parseDouble(courseCost):defCost;
							courseCost = Logger.formatDecimal(su+newC-oldC);
						}
						catch(Exception e)
						{
							Logger.logError(TAG,"e="+e);
						}
						mcItem.courseCost = courseCost;
						int r = daoCourse.updateObject(mcItem,costItem.courseNo);
						Logger.logError(TAG,"courseUpdate="+r+",courseNo="+costItem.courseNo+",courseCost="+mcItem.courseCost+",oldCostValue="+oldCost+",newCostValue="+costItem.costValue);
					}
				}
			}
			else
			{
				// The insert path leaves the course total untouched.
				Uri uri = binder.insert(costItem);
				needReturn = (uri!=null);
				Logger.logError(TAG,"mMedicalCostItem="+costItem+",uri="+uri+",canFinish="+needReturn);
			}
			
			// onFragmentChanged passes false, so it saves without closing the screen.
			if(needReturn&&finish)
			{ finishWithResult(Activity.RESULT_OK); }
		}
	}


	@Override
	protected View createContentView()
	{ return LayoutInflater.from(this.getHostActivity()).inflate(R.layout.fragment_medical_cost_edit,null,false); }

	@Override
	protected void initView()
	{
		Bundle b = this.getArguments();
		this.courseNo = b.getString("courseNo");
		this.costNo = b.getString("costNo");
		
		if(costDao==null)
		{
			costDao = (MedicalCostDao)DaoFactory.getDao(MedicalCost.class);
		}
		if(!TextUtils.isEmpty(costNo))
		{
			costItem = (MedicalCost)costDao.queryFirst(costNo);
		}
		// This also covers a costNo whose row is not found. The new cost gets the user from
		// HealthMonitorApp.userInfo, the course from the arguments, a key built from the table
		// name and that user, and the current time.
		if(costItem==null)
		{
			costItem = new MedicalCost();
			costItem.userNo = HealthMonitorApp.userInfo.userNo;
			costItem.courseNo = courseNo;
			costItem.costNo = DbUtils.buildFileName(costDao.tableName(),HealthMonitorApp.userInfo.userNo);
			costItem.createDate = Logger.getCurrentTimestamp();
		}
		
		listView = (ListView)this.getRootView().findViewById(R.id.mceList);
		if(headerView==null)
		{
			Context context = this.getHostActivity();
			headerView = LayoutInflater.from(context).inflate(R.layout.medical_cost_edit_header,null);
			Resources res = context.getResources();
			// The category and date fields get headerListener so a tap opens their pickers; the
			// cost and comment fields get no listener.
			bindField(headerView,R.id.mceCategory,res.getString(R.string.label_category),getCategoryCache().getLabel(costItem.dataCategoryId),false,true,true,false,headerListener);
			bindField(headerView,R.id.mceCost,res.getString(R.string.label_cost),costItem.costValue,false,true,true,false,null);
			// Cost input goes through Logger.getNumericInputFilters().
			setFieldValueWithFilter(headerView,R.id.mceCost,null,InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL,Logger.getNumericInputFilters());
			bindField(headerView,R.id.mceCreateDate,res.getString(R.string.label_create_date),Logger.formatDate(costItem.createDate),false,true,true,false,headerListener);
			bindField(headerView,R.id.mceComment,res.getString(R.string.label_comment),costItem.costComment,true,true,true,true,null);
		}
		listView.addHeaderView(headerView);
		// The list has no rows of its own; the header added above is its content.
		listView.setAdapter(null);
	}

	@Override
	public JsonBuilder getActions()
	{
		JsonBuilder jsonText=new JsonBuilder();
		// The caption is sent as the string form of its resource id.
		jsonText.putValue("json_key_caption",String.valueOf(R.string.caption_medical_cost_edit));
		
		// Existing costs get delete as well as save.
		ActionItem[] actions = !TextUtils.isEmpty(costNo) ? editActions : saveActions;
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
	            // The request code from deleteCost. A confirmed delete closes the editor with
	            // RESULT_OK.
	            case 8195:
	                finishWithResult(Activity.RESULT_OK);
	            default:
	                break;
            }
        }
    }

	/**
	 * When bf is the cost list, the edit is saved without finishing and the host result is set to
	 * RESULT_OK. MedicalCostListFragment reloads when its request 8194 returns RESULT_OK.
	 */
	@Override
	protected void onFragmentChanged(BaseFragment bf)
	{
		super.onFragmentChanged(bf);
		Logger.logError(TAG,"bf="+bf);
		if(bf!=null)
		{
			if(bf instanceof MedicalCostListFragment)
			{
				saveCost(false);
				this.getHostActivity().setResult(Activity.RESULT_OK);
			}
		}
	}


	/**
	 * Action ids are the string resource ids held in the ActionItem arrays.
	 */
	@Override public void performAction(int actionId)
	{
		Logger.logError(TAG,"actionId="+actionId);

		switch(actionId)
		{
		case R.string.action_save:
			saveCost(true);
			break;
		case R.string.action_delete:
			deleteCost();
			break;
		default:
			break;
		}
	}
}
