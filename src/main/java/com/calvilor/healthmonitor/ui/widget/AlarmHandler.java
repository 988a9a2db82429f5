/*
 * Applies alarm-dialog messages on the handler's thread. A close request runs the activity's back
 * action, and audio-focus changes pause, stop or restart the alarm sound. It reads and writes the
 * activity's alarmRunning, alarmPlayer and audioEnabled fields, and AlarmErrorListener also clears
 * alarmPlayer.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/*package*/ class AlarmHandler extends Handler {

    final AlarmDialogActivity owner;

    AlarmHandler(AlarmDialogActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // close request
            case 4102:
                owner.onBackPressed();
                break;
            // audio focus change
            case 4103:
                switch (msg.arg1) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // A temporary loss pauses playback and clears audioEnabled, so a later focus
                    // gain knows to restart it.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (owner.alarmRunning && owner.alarmPlayer != null) {
                            owner.alarmPlayer.pause();
                            owner.audioEnabled = false;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (owner.alarmRunning && owner.alarmPlayer != null) {
                            owner.stopAlarm();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Regaining focus restarts only a running alarm whose audio was turned
                        // off, such as after a temporary loss.
                        if (owner.alarmRunning && !owner.audioEnabled) {
                            owner.startAlarm();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
