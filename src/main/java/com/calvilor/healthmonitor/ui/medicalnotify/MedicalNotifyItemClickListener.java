package com.calvilor.healthmonitor.ui.medicalnotify;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Opens the editor for a tapped reminder row. It relies on the adapter tagging each row view with
 * its MedicalNotify item.
 */
class MedicalNotifyItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalNotifyListFragment fragment;

    MedicalNotifyItemClickListener(MedicalNotifyListFragment fragment)
    {
	this.fragment = fragment;
	
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        Logger.logError(MedicalNotifyListFragment.TAG, "arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3);
        Object tag = arg1.getTag();
        // A row bound without an item has a null tag and is ignored. Any other tag must be a
        // MedicalNotify, or the cast fails.
        if (tag != null)
        {
            MedicalNotify notifyItem = (MedicalNotify) tag;
            fragment.openEditor(notifyItem.notifyNo);
        }
    }

}
