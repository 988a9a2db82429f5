/*
 * Appends each speech result to the value field's current text and hands the joined text to the
 * view's setBaseValue.
 */
package com.calvilor.healthmonitor.ui.widget;

import com.calvilor.healthmonitor.ui.speech.SpeechResultCallback;

class BaseValueListener implements SpeechResultCallback {
    final MyBaseView view;
    
    BaseValueListener( MyBaseView view ) {
        this.view = view;
    }
    
    @Override
    public void onResult( String result ) {
        view.setBaseValue( view.valueView.getText() + result );
    }
}
