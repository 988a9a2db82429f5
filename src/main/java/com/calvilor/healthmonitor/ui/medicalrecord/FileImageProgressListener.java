/*
 * Turns the image loader's progress counts into a 0–100 value on a tile's progress bar.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class FileImageProgressListener implements ImageLoadingProgressListener {

    final MedicalCourseListAdapter adapter;
    private final ProgressBar progressBar;

    FileImageProgressListener(MedicalCourseListAdapter adapter,
                              ProgressBar view) {
        this.adapter = adapter;
        progressBar = view;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // With a total of 0 or less the bar is left unchanged instead of dividing by zero; current
        // 512 of total 2048 gives 25.
        if (total > 0) {
            progressBar.setProgress(Math.round(100.0f * current / total));
        }
    }
}
