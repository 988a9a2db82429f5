/*
 * Wraps one microphone recorder and one media player behind two toggle methods. toggleRecording
 * stores the output path and starts or stops an AAC recording in an MPEG-4 container;
 * togglePlayback starts or releases playback of a file. When a clip finishes, a
 * PlaybackCompletionListener built with that clip's path reports it to the VoiceRecordListener
 * given to setListener, which must be set before any playback ends.
 */
package com.calvilor.healthmonitor.ui.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.calvilor.healthmonitor.utils.Logger;

import java.io.IOException;

public class AudioRecorderPlayer {
    private static final String TAG = AudioRecorderPlayer.class.getSimpleName();
    private Context context;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private String voicePath;
    VoiceRecordListener listener = null;

    public AudioRecorderPlayer(Context context) {
        this.context = context;
    }

    private void startPlayback(String voicePath) {
        player = new MediaPlayer();

        try {
            Logger.logError(TAG, "voicePath=" + voicePath);
            player.setDataSource(voicePath);

            // prepare blocks the calling thread until the file is ready; if setting the source or
            // preparing throws, nothing plays.
            player.prepare();

            player.start();

            player.setOnCompletionListener(new PlaybackCompletionListener(this, voicePath));

        } catch (IOException e) {
            Logger.logError(TAG, "e=" + e);
        }
    }

    /**
     * Requires that startPlayback has run since the last stop, because player is null otherwise.
     */
    private void stopPlayback() {
        player.release();
        player = null;
    }

    public String getVoicePath() {
        return this.voicePath;
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    public void startRecording(String voicePath) {
        recorder = new MediaRecorder();
        // The MediaRecorder state machine needs the audio source set before the output format, and
        // the format before the encoder and output file; another order throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setOutputFile(voicePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Logger.logError(TAG, "e=" + e);
            // A recorder that failed to prepare cannot start: it is released and nothing records.
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
    }

    public void toggleRecording(boolean start, String voicePath) {
        Logger.logError(TAG, "start=" + start + ",voicePath=" + voicePath);
        if (start) {
            // Stored before starting, so getVoicePath returns this path even when prepare fails.
            this.voicePath = voicePath;
            startRecording(this.voicePath);
        } else {
            stopRecording();
        }
    }

    /**
     * Precondition: startRecording has run since the last stop. Does nothing when it failed to
     * prepare.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public void togglePlayback(boolean start, String voicePath) {
        Logger.logError(TAG, "start=" + start + ",voicePath=" + voicePath);
        if (start) {
            startPlayback(voicePath);
        } else {
            stopPlayback();
        }
    }
}
