/*
 * Opens the editor for a tapped reminder row. The row's tag, which
 * MedicalNotifyListAdapter.getView sets to that row's MedicalNotify, supplies the notifyNo passed
 * to fragment.openEditor.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalNotifyItemClickListener implements AdapterView.OnItemClickListener
{
    final MedicalNotifyListFragment fragment;

    MedicalNotifyItemClickListener(MedicalNotifyListFragment fragment)
    {
	this.fragment = fragment;
	
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Logger.logError(MedicalNotifyListFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        Object tag = view.getTag();
        // A row whose tag is null, as getView leaves it when no item was found, is ignored.
        if (tag != null)
        {
            MedicalNotify notifyItem = (MedicalNotify) tag;
            fragment.openEditor(notifyItem.notifyNo);
        }
    }

}
