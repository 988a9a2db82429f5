/*
 * On click, starts speech recognition in a SpeechDialog that the view creates once and then
 * reuses, wired so that each result reaches the view's baseValueListener.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.view.View;

import com.calvilor.healthmonitor.ui.speech.SpeechDialog;

class DialogOpenListener implements View.OnClickListener {
    final MyBaseView view;
    
    DialogOpenListener( MyBaseView view ) {
        this.view = view;
    }
    
    @Override
    public void onClick( View v ) {
        if ( view.speechDialog == null ) {
            view.speechDialog = new SpeechDialog( v.getContext() );
            view.speechDialog.setResultCallback( view.baseValueListener );
        }
        
        view.speechDialog.startRecognition();
    }
}
