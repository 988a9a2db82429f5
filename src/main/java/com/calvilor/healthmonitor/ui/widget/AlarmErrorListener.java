/*
 * Handles a playback error of the alarm's MediaPlayer by logging the error codes, stopping and
 * releasing the player, and clearing the activity's reference to it.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.media.MediaPlayer;

import com.calvilor.healthmonitor.utils.Logger;

class AlarmErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmDialogActivity owner;

    AlarmErrorListener(AlarmDialogActivity activity) {
        owner = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logError(AlarmDialogActivity.TAG, "what=" + what + ",extra=" + extra);
        mp.stop();
        mp.release();
        // Nulling the field makes AlarmHandler's null checks skip the released player.
        owner.alarmPlayer = null;
        return true;
    }
}
