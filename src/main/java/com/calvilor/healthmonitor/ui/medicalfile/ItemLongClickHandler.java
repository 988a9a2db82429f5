/*
 * Long-press handler for grid items: remembers the tagged MedicalFile in the fragment and asks for
 * delete confirmation by its fileNo.
 */
package com.calvilor.healthmonitor.ui.medicalfile;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final MedicalFileListFragment owner;

    ItemLongClickHandler(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logError(MedicalFileListFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        Object obj = view.getTag();
        boolean result = false;

        if (null != obj && (obj instanceof MedicalFile)) {
            MedicalFile mfi = (MedicalFile) obj;

            // Set before the dialog opens, because removeSelectedFile drops this item when the
            // dialog returns OK.
            owner.selectedItem = mfi;

            owner.confirmDeleteFile(mfi.fileNo);

            // Returning true consumes the long press, so no click is delivered afterwards;
            // untagged views return false.
            result = true;
        }

        return result;
    }
}
