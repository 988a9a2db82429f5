/*
 * Resets the edit screen's playback state when the recorder reports that a clip has finished. It
 * sets the fragment's isIdle flag back to true and swaps the status icon of the playing row to the
 * play image.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.widget.ImageView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.audio.VoiceRecordListener;
import com.calvilor.healthmonitor.utils.Logger;

class AudioPlaybackListener implements VoiceRecordListener {
    final MedicalCourseEditFragment fragment;

    AudioPlaybackListener(MedicalCourseEditFragment f) {
        fragment = f;
    }

    @Override
    public void onPlaybackComplete(String audioPath) {
        Logger.logError(MedicalCourseEditFragment.TAG, "audioPath="+audioPath);
        // Only acts while a clip is marked as playing; when isIdle is already true nothing
        // changes, so this never marks playback as started.
        if(!fragment.isIdle) {
            fragment.isIdle = !fragment.isIdle;

            if(fragment.playingView != null) {
                ImageView imageView = (ImageView)fragment.playingView.findViewById(R.id.mfgStatus);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.control_play);
                }
            }
        }
    }
}
