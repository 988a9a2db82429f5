/*
 * Handler that calls goToMain on its splash activity when a message with code 4097 arrives; other
 * codes are ignored.
 */
package com.calvilor.healthmonitor.ui;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        super();

        activity = splashActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                activity.goToMain();
                break;
        }
    }
}
