/*
 * Opens a speech recognition dialog. The first startRecognition builds the dialog with the theme
 * parameter and a SpeechResultListener; later calls dismiss the existing dialog and reuse it.
 * Before each show, prop and language are copied from the static fields, so changing them takes
 * effect on the next call. Recognized text reaches the callback set through setResultCallback.
 */
package com.calvilor.healthmonitor.ui.speech;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

public class SpeechDialog {
    private Context context;
    private BaiduASRDigitalDialog dialog = null;
    private DialogRecognitionListener recognitionListener;
    public static int themeId = 16777217;
    public static int propValue = 20000;
    public static String language = "cmn-hans-CN";
    /**
     * Read by SpeechResultListener; while null, results are dropped.
     */
    SpeechResultCallback resultCallback;

    public SpeechDialog(Context c) {
        this.context = c;
        this.recognitionListener = new SpeechResultListener(this);
    }

    public void startRecognition() {
        if (dialog == null) {
            Bundle params = new Bundle();

            params.putString("open_api_key", "YOUR_BAIDU_API_KEY");
            params.putString("open_secret_key", "YOUR_BAIDU_SECRET_KEY");

            params.putInt("BaiduASRDigitalDialog_theme", themeId);

            dialog = new BaiduASRDigitalDialog(this.context, params);

            dialog.setDialogRecognitionListener(recognitionListener);
        } else {
            dialog.dismiss();
        }

        dialog.getParams().putInt("prop", propValue);

        dialog.getParams().putString("language", language);

        dialog.show();
    }

    public void setResultCallback(SpeechResultCallback callback) {
        this.resultCallback = callback;
    }
}
