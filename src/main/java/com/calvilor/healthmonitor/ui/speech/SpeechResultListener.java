/*
 * Recognition listener that passes only the first entry of the results_recognition list to its
 * dialog's callback; a null bundle, an empty or missing list, or no callback means nothing is
 * reported.
 */
package com.calvilor.healthmonitor.ui.speech;

import android.os.Bundle;

import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

import java.util.ArrayList;

class SpeechResultListener implements DialogRecognitionListener {
    final SpeechDialog owner;

    SpeechResultListener(SpeechDialog speechDialog) {
        this.owner = speechDialog;
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
        if (rs != null && rs.size() > 0 && null != owner.resultCallback) {
            owner.resultCallback.onResult(rs.get(0));
        }
    }
}
