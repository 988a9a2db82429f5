/*
 * Routes a tap on a file tile to the right viewer, using the MedicalFile stored as the tile's tag.
 * Files of type "0" open the image viewer over every type-"0" file of the same course, starting at
 * the tapped one. Files of type "1" go to the fragment's updatePlayback along with the tapped
 * view. A tile with no tag, or with any other type, does nothing.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;

import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class FileClickListener implements View.OnClickListener {

    final MedicalCourseListAdapter adapter;

    FileClickListener(MedicalCourseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MedicalFile fileItem = (MedicalFile) v.getTag();
        Logger.logError(MedicalRecordEditFragment.TAG, "fileItem=" + fileItem);
        if (fileItem != null && "0".equals(fileItem.fileType)) {
            // The course's files come from the adapter's courseFileMap, keyed by courseNo, so the
            // viewer pages through them in the same order as the strip.
            ArrayList fileItemList = (ArrayList) adapter.courseFileMap.get(fileItem.courseNo);
            if (fileItemList != null) {
                ArrayList imagePathList = new ArrayList();
                int index = 0;
                for (int i = 0; i < fileItemList.size(); i++) {
                    MedicalFile item = (MedicalFile) fileItemList.get(i);
                    if ("0".equals(item.fileType)) {
                        // index counts positions in the filtered image list, not in fileItemList;
                        // for files [image A, audio B, image C], tapping C gives index 1.
                        if (fileItem.fileNo.equals(item.fileNo)) {
                            index = imagePathList.size();
                        }
                        imagePathList.add(item.filePath);
                    }
                }
                ActivityLauncher.showImageViewer(adapter.fragment.getHostActivity(),
                        imagePathList, index, null, 0);
            }
        } else if (fileItem != null && "1".equals(fileItem.fileType)) {
            adapter.fragment.updatePlayback(v, fileItem.filePath);
        }
    }
}
