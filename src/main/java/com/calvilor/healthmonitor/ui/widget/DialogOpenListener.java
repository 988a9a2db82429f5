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
        // The SpeechDialog is created on the first click and kept on the view for later clicks.
        // Its result callback is bound only once, here.
        if ( view.valueBinding == null ) {
            view.valueBinding = new SpeechDialog( v.getContext() );
            view.valueBinding.setResultCallback( view.baseValueListener );
        }
        
        view.valueBinding.startRecognition();
    }
}
