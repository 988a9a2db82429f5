/*
 * Takes the date chosen in the cost edit date picker. It shows the date formatted in the header's
 * date field and stores the raw value as the cost's createDate, which showDatePicker passes back
 * as the picker's start value next time.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.utils.Logger;

class CostDateListener implements DateSelectedCallback
{
	MedicalCostEditFragment owner;
	CostDateListener(MedicalCostEditFragment f)
	{ owner = f; }
	
	@Override
	public void onDateSelected(int viewId,String dateValue)
	{
		owner.setFieldValue(owner.headerView,R.id.mceCreateDate,Logger.formatDate(dateValue));
		owner.costItem.createDate = dateValue;
	}
}
