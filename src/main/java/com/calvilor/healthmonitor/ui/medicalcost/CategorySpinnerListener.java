/*
 * Handles the category wheel picker on the cost edit screen. A pick maps the wheel position back
 * to a DataCategory through the fragment's category cache, stores that category's id on the cost
 * being edited and shows its name in the header. When a wheel row is rebuilt, its text colour is
 * set from the background flag.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.Logger;

class CategorySpinnerListener implements WheelPickerListener
{
	MedicalCostEditFragment owner;
	CategorySpinnerListener(MedicalCostEditFragment f)
	{ owner = f; }
	
	@Override
	public void onPicked(int dialogId,int position)
	{
		Logger.logError(MedicalCostEditFragment.TAG,"id="+dialogId+",itemIndex="+position);
		// The position indexes the same cache the wheel adapter was built from, so the wheel rows
		// and the cache items line up. A null item leaves the cost unchanged.
		DataCategory c = (DataCategory)owner.getCategoryCache().getItem(position);
		if(c!=null)
		{
			Logger.logError(MedicalCostEditFragment.TAG, c.dataCategoryName);
			owner.costItem.dataCategoryId = c.dataCategoryId;
			owner.setFieldValue(R.id.mceCategory,c.dataCategoryName);
		}
	}

	@Override public void onItemRebuilt(LinearLayout container,int position,boolean background)
	{
		Context context = owner.getHostActivity();
		// With no container or no host context nothing is recoloured; a row without a dsiValue
		// text view is skipped as well.
		if((container!=null)&&(context!=null))
		{
			View item0 = container.getChildAt(position);
			TextView view = (item0!=null) ? (TextView)item0.findViewById(R.id.dsiValue) : null;
			if(view!=null)
			{
				int colorRsId = background ? R.color.spinner_text_color : R.color.default_text_color;
				view.setTextColor(context.getResources().getColor(colorRsId));
			}
		}
	}
}
