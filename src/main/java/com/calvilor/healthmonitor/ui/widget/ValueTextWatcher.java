package com.calvilor.healthmonitor.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every change of a MyBaseView's value text to its IndexedValueCallback, with the view id
 * as the position.
 */
class ValueTextWatcher implements TextWatcher {
    final MyBaseView view;
    
    ValueTextWatcher( MyBaseView view ) {
        this.view = view;
    }
    
    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }
    
    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }
    
    @Override
    public void afterTextChanged( Editable s ) {
        if ( view.textChangedListener != null ) {
            view.textChangedListener.onValueSet( view.getId(), s.toString() );
        }
    }
}
