/*
 * Receives the picked date string together with the caller's view id.
 */
package com.calvilor.healthmonitor.ui.widget;

public interface DateSelectedCallback {
    public void onDateSelected( int position, String date );
}
