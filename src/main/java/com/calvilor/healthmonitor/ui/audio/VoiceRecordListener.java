/*
 * Callback told the path of a voice clip that finished playing.
 */
package com.calvilor.healthmonitor.ui.audio;

public interface VoiceRecordListener {
    void onPlaybackComplete(String voicePath);
}
