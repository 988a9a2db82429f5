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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        Logger.logError(MedicalRecordEditFragment.TAG, "arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3);
        Object tag = arg1.getTag();
        if (tag != null)
        {
            // Only rows tagged with a MedicalCourse open the course editor. Any other tag, or
            // none, is ignored.
            if (tag instanceof MedicalCourse)
            {
                MedicalCourse item = (MedicalCourse) tag;
                fragment.startCourseEdit(item.courseNo);
            }
            
        }
    }

}
