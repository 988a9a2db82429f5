/*
 * Shows a tile's progress bar while the image loader fetches one image, and hides it once loading
 * completes or fails. The adapter creates one of these per image load, paired with a
 * FileImageProgressListener on the same bar.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class FileImageLoadingListener extends SimpleImageLoadingListener {

    final MedicalCourseListAdapter adapter;
    private final ProgressBar progressBar;

    FileImageLoadingListener(MedicalCourseListAdapter adapter,
                             ProgressBar view) {
        this.adapter = adapter;
        progressBar = view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The bar is reset to 0 on each start, so it begins empty rather than showing an earlier
        // value.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }
}
