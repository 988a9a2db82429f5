/*
 * Opens the cost editor for a tapped list row. The row's view tag carries the MedicalCost, and its
 * costNo goes to editCost, which saves the course first; rows whose tag is absent or of another
 * type are logged and ignored.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.utils.Logger;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MedicalCourseEditFragment fragment;

    ItemClickListener(MedicalCourseEditFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Logger.logError(MedicalCourseEditFragment.TAG, "view="+view+",position="+position+",id="+id);
        Object tag = view.getTag();
        if(tag != null && tag instanceof MedicalCost) {
            MedicalCost mci = (MedicalCost) tag;
            fragment.editCost(mci.costNo);
        }
    }
    
}
