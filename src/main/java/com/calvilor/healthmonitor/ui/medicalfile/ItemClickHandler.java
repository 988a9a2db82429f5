/*
 * Grid tap handler: reads the MedicalFile stored as the tapped view's tag, toggles playback for
 * audio items and opens the picture viewer for all others.
 */
package com.calvilor.healthmonitor.ui.medicalfile;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final MedicalFileListFragment owner;

    ItemClickHandler(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logError(MedicalFileListFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        // Views without a MedicalFile tag are ignored.
        Object obj = view.getTag();
        if (null != obj && (obj instanceof MedicalFile)) {
            MedicalFile mfi = (MedicalFile) obj;

            // file type "1" is an audio recording, other files are pictures
            if ("1".equals(mfi.fileType)) {
                // The view is passed so the fragment can switch that cell's status icon between
                // play and stop.
                owner.togglePlayback(view, mfi.filePath);
            } else {
                owner.showPictures(mfi.fileNo);
            }
        }
    }
}
