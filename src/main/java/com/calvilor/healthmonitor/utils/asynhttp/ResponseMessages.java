package com.calvilor.healthmonitor.utils.asynhttp;

import android.content.Context;

/**
 * Text for a response code: the string response_code_<code>, else response_code_602.
 */
public class ResponseMessages {
    public static String getResponseMessage(Context context, int responseCode) {
        return ApiClient2.getResponseMessage(context, responseCode);
    }
}
