package com.calvilor.healthmonitor.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Drives one grid tile's progress bar through the loader's callbacks.
 */
class GridImageLoadingListener extends SimpleImageLoadingListener {
    final MediaGridAdapter adapter;
    private final ProgressBar progressBar;

    GridImageLoadingListener( MediaGridAdapter adapter, ProgressBar progressBar ) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    // loading started: reset and show the progress bar
    @Override
    public void onLoadingStarted( String imageUri, View view ) {
        progressBar.setProgress( 0 );
        progressBar.setVisibility( View.VISIBLE );
    }

    @Override
    public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
        // onLoadingComplete and onLoadingFailed both hide the bar, so it goes away whether
        // the load succeeds or fails.
        progressBar.setVisibility( View.GONE );
    }

    @Override
    public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
        progressBar.setVisibility( View.GONE );
    }
}
