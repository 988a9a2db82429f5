/*
 * Stand-in for the Baidu voice recognition SDK (com.baidu.voicerecognition.android.ui), which no
 * registry serves: only the members this app calls. Receives the recognition results Bundle, the
 * candidates as ArrayList<String> under "results_recognition".
 */
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {
    void onResults(Bundle results);
}
