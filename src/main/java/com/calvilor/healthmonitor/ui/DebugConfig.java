/*
 * Reads a debug flag and a debug server string from JSON through the static parse method; the
 * getters return what it stored.
 */
package com.calvilor.healthmonitor.ui;

import android.text.TextUtils;

import com.calvilor.healthmonitor.utils.Logger;

import org.json.JSONObject;

public class DebugConfig {
    private static final String TAG = DebugConfig.class.getSimpleName();
    private boolean debugMode;
    private String debugServer;

    /**
     * Null or empty input, or text that is not a JSON object, gives null. A key of the wrong type
     * is logged and a partly filled config is still returned, since the object exists before the
     * keys are read.
     */
    public static DebugConfig parse(String jsonString) {
        DebugConfig result = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jobj = new JSONObject(jsonString);
                result = new DebugConfig();

                if (jobj.has("debug_mode")) {
                    result.debugMode = jobj.getBoolean("debug_mode");
                }

                if (jobj.has("debug_server")) {
                    result.debugServer = jobj.getString("debug_server");
                }

            } catch (Exception e) {
                Logger.logError(TAG, "e=" + e);
            }
        }

        return result;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getDebugServer() {
        return debugServer;
    }
}
