/*
 * Receives the first recognized text from a speech dialog.
 */
package com.calvilor.healthmonitor.ui.speech;

public interface SpeechResultCallback {
    void onResult(String text);
}
