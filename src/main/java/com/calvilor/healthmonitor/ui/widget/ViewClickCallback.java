/*
 * Receives the view that was clicked, as passed by a click listener.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.view.View;

public interface ViewClickCallback {
    public void onViewClick( View view );
}
