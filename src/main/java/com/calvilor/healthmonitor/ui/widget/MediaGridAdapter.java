/*
 * Shows a grid of MedicalFile tiles. A file of type "1" gets a fixed drawable and a status icon,
 * while any other file has its filePath loaded through the shared ImageLoader, with per-tile
 * listeners driving the tile's progress bar. A tile is reused from convertView when one is
 * offered, and each tile is tagged with its file.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {
    private static final String TAG = MediaGridAdapter.class.getSimpleName();
    private Context context;
    private ArrayList files;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    
    /**
     * The list is kept by reference, so the caller's later changes to it are what getCount and
     * getView read.
     */
    public MediaGridAdapter( Context context, ImageLoader imageLoader,
                             DisplayImageOptions options, ArrayList files ) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = options;
        this.files = files;
    }

    @Override
    public int getCount() {
        return ( files != null ) ? files.size() : 0;
    }

    @Override
    public Object getItem( int position ) {
        return ( files != null ) ? files.get( position ) : null;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        
        if ( convertView == null ) {
            LayoutInflater inflater = LayoutInflater.from( this.context );
            // The layout is inflated without a parent, so the grid does not apply the layout
            // parameters of the item layout's root.
            view = inflater.inflate( R.layout.medical_file_grid_item, null );
        }
        
        // Every entry must be a MedicalFile or the cast throws ClassCastException. A null entry
        // leaves the tile's old content in place and tags the tile null.
        MedicalFile file = ( files != null ) ? ( MedicalFile ) files.get( position ) : null;
        
        if ( file != null ) {
            ImageView imageView = ( ImageView ) view.findViewById( R.id.mfgImage );
            ImageView status = ( ImageView ) view.findViewById( R.id.mfgStatus );
            ProgressBar progressBar = ( ProgressBar ) view.findViewById( R.id.mfgProgress );
            Logger.logError( TAG, "position=" + position + ",filePath=" + file.filePath );
            
            if ( "1".equals( file.fileType ) ) {
                // A load still running for the picture this recycled tile showed is cancelled.
                imageLoader.cancelDisplayTask( imageView );
                imageView.setImageResource( R.drawable.ui_audio_sample );
                // INVISIBLE keeps the bar's space in the tile, unlike the GONE that the image
                // listeners set.
                progressBar.setVisibility( View.INVISIBLE );
                status.setVisibility( View.VISIBLE );
            } else {
                status.setVisibility( View.INVISIBLE );
                // New listener objects are made on every bind, each tied to this tile's progress
                // bar.
                imageLoader.displayImage( file.filePath, imageView,
                               displayOptions,
                               new GridImageLoadingListener( this, progressBar ),
                               new GridProgressListener( this, progressBar ) );
            }
        }
        
        view.setTag( file );
        return view;
    }

}
