package com.calvilor.healthmonitor.ui.indexrecord;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.calvilor.healthmonitor.database.model.IndexRecordDetail;
import com.calvilor.healthmonitor.utils.Logger;

class StatItemClickListener implements OnItemClickListener {
    final private IndexStatListFragment fragment;

    StatItemClickListener(IndexStatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg1, int arg2, long arg3) {
        Logger.logError(IndexStatListFragment.TAG,"arg1="+arg1+",arg2="+arg2+",arg3="+arg3);

        // Only rows tagged with an IndexRecordDetail open the editor, and they open it for that
        // record. Views with any other tag, or no tag, are ignored.
        if (arg1.getTag() != null && arg1.getTag() instanceof IndexRecordDetail) {
            IndexRecordDetail item = (IndexRecordDetail) arg1.getTag();
            if (item != null) {
                this.fragment.openEditPage(item.indexRecordNo);
            }
        }

    }
}
