package com.calvilor.healthmonitor.ui.widget;

/**
 * Receives a value string together with the position it belongs to.
 */
public interface IndexedValueCallback {
    public void onValueSet( int position, String value );
}
