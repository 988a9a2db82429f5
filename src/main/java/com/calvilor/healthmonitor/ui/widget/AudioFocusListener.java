/*
 * Forwards each audio-focus change to the alarm activity's handler as the message's first
 * argument, so AlarmHandler acts on it on the handler's thread.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AlarmDialogActivity owner;

    AudioFocusListener(AlarmDialogActivity activity) {
        owner = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        owner.handler.obtainMessage(4103, focusChange, 0).sendToTarget();
    }
}
