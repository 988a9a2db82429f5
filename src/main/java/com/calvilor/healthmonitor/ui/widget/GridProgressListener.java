/*
 * Turns image download progress into a value from 0 to 100 on a grid tile's progress bar.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class GridProgressListener implements ImageLoadingProgressListener {
    private final ProgressBar progressBar;
    final MediaGridAdapter adapter;
    
    GridProgressListener( MediaGridAdapter adapter, ProgressBar progressBar ) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }
    
    @Override
    public void onProgressUpdate( String imageUri, View view, int current,
            int total ) {
        // A zero or unknown total leaves the bar as it is; otherwise, for example, 512 of 2048
        // gives 25.
        if ( total > 0 ) {
            progressBar.setProgress( Math.round( 100.0f * current / total ) );
        }
    }
}
