/*
 * Opens the course editor for a tapped course row. Only rows whose tag is a MedicalCourse react,
 * so rows with no tag or another tag type are ignored. The course's courseNo goes to
 * startCourseEdit, which saves the record first.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.utils.Logger;

class RecordItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalRecordEditFragment fragment;

    RecordItemClickListener(MedicalRecordEditFragment frag)
    {
	fragment = frag;
	
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Logger.logError(MedicalRecordEditFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        Object tag = view.getTag();
        if (tag != null)
        {
            if (tag instanceof MedicalCourse)
            {
                MedicalCourse item = (MedicalCourse) tag;
                fragment.startCourseEdit(item.courseNo);
            }
            
        }
    }

}
