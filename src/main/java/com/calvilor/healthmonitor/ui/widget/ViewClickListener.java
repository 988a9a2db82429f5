package com.calvilor.healthmonitor.ui.widget;

import android.view.View;

/**
 * Forwards clicks as the owning MyBaseView rather than the child that was tapped.
 */
class ViewClickListener implements View.OnClickListener {
    final MyBaseView view;
    
    ViewClickListener( MyBaseView view ) {
        this.view = view;
    }
    
    @Override
    public void onClick( View v ) {
        // spinnerClickListener is read at click time, so a callback set after construction still applies.
        if ( view.spinnerClickListener != null ) {
            view.spinnerClickListener.onViewClick( view );
        }
    }
}
