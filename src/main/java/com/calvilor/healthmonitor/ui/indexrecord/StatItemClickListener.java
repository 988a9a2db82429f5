/*
 * Opens the editor for a tapped row on the statistics list, using the record number stored in the
 * row view's tag.
 */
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
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.logError(IndexStatListFragment.TAG,"view="+view+",position="+position+",id="+id);

        // Rows whose tag is not an IndexRecordDetail do nothing, for example the header entry that
        // the fragment keeps at the start of its list.
        if (view.getTag() != null && view.getTag() instanceof IndexRecordDetail) {
            IndexRecordDetail item = (IndexRecordDetail) view.getTag();
            if (item != null) {
                this.fragment.openEditPage(item.indexRecordNo);
            }
        }

    }
}
