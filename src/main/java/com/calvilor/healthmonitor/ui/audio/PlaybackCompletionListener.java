/*
 * Completion callback that passes the path of the finished clip to the listener held by its
 * AudioRecorderPlayer; that listener must be non-null when playback ends.
 */
package com.calvilor.healthmonitor.ui.audio;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioRecorderPlayer recorder;

    private final String path;

    PlaybackCompletionListener(AudioRecorderPlayer recorder, String path) {
        super();

        this.recorder = recorder;
        this.path = path;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        recorder.listener.onPlaybackComplete(path);
    }
}
