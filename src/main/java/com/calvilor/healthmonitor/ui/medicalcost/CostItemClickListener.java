/*
 * Opens the edit screen for a tapped cost row, taking the cost from the row view's tag rather than
 * from the adapter position.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.utils.Logger;

class CostItemClickListener implements AdapterView.OnItemClickListener {
		MedicalCostListFragment owner;

		CostItemClickListener(MedicalCostListFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Logger.logError(owner.TAG, "view="+view+",position="+position+",id="+id);
			Object item = view.getTag();
			// A row whose tag is null or not a MedicalCost is ignored, so only cost rows open the
			// editor, keyed by costNo.
			if (item != null && item instanceof MedicalCost) {
				MedicalCost mc = (MedicalCost) item;
				owner.openEdit(mc.costNo);
			}
		}

	}
