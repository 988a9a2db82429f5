package com.calvilor.healthmonitor.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.a.a.b.a.b;
import com.a.a.b.f.d;

/**
 * Drives one grid tile's progress bar through the loader's callbacks.
 */
class GridImageLoadingListener extends d {
    final MediaGridAdapter adapter;
    private final ProgressBar progressBar;

    GridImageLoadingListener( MediaGridAdapter adapter, ProgressBar progressBar ) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    // loading started: reset and show the progress bar
    @Override
    public void a( String imageUri, View view ) {
        progressBar.setProgress( 0 );
        progressBar.setVisibility( View.VISIBLE );
    }

    @Override
    public void a( String imageUri, View view, Bitmap loadedImage ) {
        // The overload with a Bitmap and the one with b both hide the bar, so it goes away whether
        // the load succeeds or fails.
        progressBar.setVisibility( View.GONE );
    }

    @Override
    public void a( String imageUri, View view, b failReason ) {
        progressBar.setVisibility( View.GONE );
    }
}
