package com.calvilor.healthmonitor.ui.medicalfile;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * Remembers the long-pressed file as selectedItem so removeSelectedFile knows which entry to drop
 * once the delete is confirmed.
 */
class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final MedicalFileListFragment owner;

    ItemLongClickHandler(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Logger.logError(MedicalFileListFragment.TAG, "arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3);
        Object obj = arg1.getTag();
        boolean result = false;

        if (null != obj && (obj instanceof MedicalFile)) {
            MedicalFile mfi = (MedicalFile) obj;

            owner.selectedItem = mfi;

            owner.confirmDeleteFile(mfi.fileNo);

            result = true;
        }

        // Returning true consumes the long press so no click follows. Rows without a MedicalFile
        // tag return false.
        return result;
    }
}
