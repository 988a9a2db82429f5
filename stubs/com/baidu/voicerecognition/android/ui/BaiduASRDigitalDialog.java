/*
 * Stand-in for the Baidu voice recognition SDK (com.baidu.voicerecognition.android.ui), which no
 * registry serves: only the members this app calls. show() hands the recognition to the host's own
 * android.speech.SpeechRecognizer, and the results Bundle it reports (candidates under
 * "results_recognition") goes to the DialogRecognitionListener as it is.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

public class BaiduASRDigitalDialog {
    private final Context context;
    private final Bundle params;
    private DialogRecognitionListener listener;
    private SpeechRecognizer recognizer;

    public BaiduASRDigitalDialog(Context context, Bundle params) {
        this.context = context;
        this.params = params != null ? params : new Bundle();
    }

    public Bundle getParams() {
        return params;
    }

    public void setDialogRecognitionListener(DialogRecognitionListener listener) {
        this.listener = listener;
    }

    /** Starts listening; "language" in the params is passed on as the recognition language. */
    public void show() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new ResultForwarder());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = params.getString("language");
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        recognizer.startListening(intent);
    }

    public void dismiss() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    private class ResultForwarder implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            if (listener != null) {
                listener.onResults(results);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
