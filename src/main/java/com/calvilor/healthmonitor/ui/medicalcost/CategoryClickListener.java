/*
 * Sends clicks on the cost edit header to the fragment's pickers: the date field opens the date
 * picker and the category field opens the category wheel. Any other view id is ignored.
 * MedicalCostEditFragment gives this listener to bindField for those two fields.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CategoryClickListener implements ViewClickCallback
{
	MedicalCostEditFragment owner;
	CategoryClickListener(MedicalCostEditFragment f)
	{ owner = f; }
	
	@Override public void onViewClick(View v)
	{
		Logger.logError(MedicalCostEditFragment.TAG,"v="+v.getId());
		switch(v.getId())
		{
		case R.id.mceCreateDate:
			owner.showDatePicker();
			break;
		case R.id.mceCategory:
			owner.showCategoryDialog();
			break;
		default:
			break;
		}
	}
}
