/*
 * Adapts the fragment's list of MedicalNotify items to list rows. getView inflates a row or reuses
 * one and fills title, time, repeat and content through fragment.bindField. It also wires the
 * row's ToggleButton to a per-position ValidToggleClickListener, which writes the valid flag back.
 * Each row is tagged with its item so that MedicalNotifyItemClickListener can recover it.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.ui.widget.RepeatDialogHelper;
import com.calvilor.healthmonitor.ui.widget.WeekdayPickerDialog;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;

import java.util.ArrayList;

// 定义适配器 
class MedicalNotifyListAdapter extends BaseAdapter
{
    final MedicalNotifyListFragment fragment;
    // 定义Context 
    private Context context;
    // 数据 
    private ArrayList items;
    /**
     * Keyed by list position, not by item: a listener reads whatever item sits at its position
     * when clicked, so after the list changes it acts on the new occupant.
     */
    private SparseArray toggleListeners = new SparseArray();

    /**
     * Creates the listener the first time a position is bound and reuses it afterwards, so
     * recycled views shown at the same position share one listener.
     */
    private ValidToggleClickListener getToggleListener(int position)
    {
        ValidToggleClickListener listener = (ValidToggleClickListener) toggleListeners.get(position);
        if (listener == null)
        {
            listener = new ValidToggleClickListener(this, position);
            toggleListeners.append(position, listener);
        }
        return listener;
    }

    public MedicalNotifyListAdapter(MedicalNotifyListFragment frag, Context context, ArrayList items)
    {
        super();
        fragment = frag;
        this.context = context;
        this.items = items;
    }// End  of  MedicalNotifyListAdapter 

    @Override  
    public int getCount()
    {
        // A null list is treated as empty, giving 0 rows.
        return items != null ? items.size() : 0;
    }// End  of getCount()  

    @Override  
    public Object getItem(int position)
    {
        return items != null ? items.get(position) : null;
    }// End  of getItem 

    @Override  
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }// End  of getItemId  

    @Override  
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.medical_notify_list_item, null);
        }
        MedicalNotify notifyItem = items != null ? (MedicalNotify) items.get(position) : null;
        if (notifyItem != null)
        {
            fragment.bindField(view, R.id.mnlTitle, context.getString(R.string.label_name), notifyItem.notifyTitle, false, true, false, false, null);
            fragment.bindField(view, R.id.mnlTime, context.getString(R.string.label_time), Logger.formatTime(notifyItem.notifyTime), false, true, false, false, null);
            // When AlarmNotifier.isOnce is true for the item, notifyRepeat is shown through
            // WeekdayPickerDialog.formatDays; otherwise RepeatDialogHelper supplies the label.
            fragment.bindField(view, R.id.mnlRepeat, context.getString(R.string.label_repeat),
                    AlarmNotifier.isOnce(notifyItem) ? WeekdayPickerDialog.formatDays(notifyItem.notifyRepeat) : RepeatDialogHelper.getRepeatLabel(
                            context, notifyItem.notifyRepeat), true, true, false, true, null, null);
            fragment.bindField(view, R.id.mnlContent, context.getString(R.string.label_content), notifyItem.notifyContent, true, true, false, true, null, null);
            ToggleButton button = (ToggleButton) view.findViewById(R.id.mnlValid);
            if (button != null)
            {
                // setChecked does not fire an OnClickListener, so restoring the state from
                // notifyValid below saves nothing.
                button.setOnClickListener(getToggleListener(position));
                // Only the exact string "1" shows as on; null or any other value shows the toggle
                // off.
                button.setChecked("1".equals(notifyItem.notifyValid));
            }
        }
        // The tag is set even when it is null, so a recycled view drops its previous item and
        // clicks on it are then ignored.
        view.setTag(notifyItem);
        return view;
    }// End  of getView  

}// End  of  class
