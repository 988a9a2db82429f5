/*
 * Handles taps on a reminder row's on/off toggle. The ToggleButton has already flipped when
 * onClick runs, so isChecked is the requested state, and the item is looked up through the adapter
 * at this listener's fixed position. Turning on an item with an empty notifyTime is reverted and
 * its editor opened. Any other change writes notifyValid as "1" or "0" and passes the item to
 * AlarmNotifier.saveAndReschedule.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;

// 提醒有效开关的点击监听
class ValidToggleClickListener implements View.OnClickListener
{
    final MedicalNotifyListAdapter adapter;
    private int position;
    
    public ValidToggleClickListener(MedicalNotifyListAdapter mnla, int position)
    {
        adapter = mnla;
        this.position = position;
    }// end of ValidToggleClickListener 

    @Override
    public void onClick(View view)
    {
        Logger.logError(MedicalNotifyListFragment.TAG, "mPosition="+position);
        MedicalNotify notifyItem=(MedicalNotify)adapter.getItem(position);
        if(notifyItem!=null)
        {
            ToggleButton btn=(ToggleButton)view;
            if(btn.isChecked()&& TextUtils.isEmpty(notifyItem.notifyTime))
            {
                btn.setChecked(false);
                adapter.fragment.openEditor(notifyItem.notifyNo);
                
            }
            else
            {
                //更新Item
                notifyItem.notifyValid=btn.isChecked()?"1":"0";
                AlarmNotifier.saveAndReschedule(view.getContext(), notifyItem, btn.isChecked());
            }
        }
    }

}
