/*
 * Resets the fragment's playback state when a clip ends: marks the player idle and puts the play
 * icon back on the cell that was playing.
 */
package com.calvilor.healthmonitor.ui.medicalfile;

import android.widget.ImageView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.audio.VoiceRecordListener;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalFileAudioCallback implements VoiceRecordListener {
    final MedicalFileListFragment owner;

    MedicalFileAudioCallback(MedicalFileListFragment medicalFileListFragment) {
        super();

        this.owner = medicalFileListFragment;
    }

    @Override
    public void onPlaybackComplete(String audioPath) {
        Logger.logError(MedicalFileListFragment.TAG, "audioPath=" + audioPath);
        // Only acts when playback is marked active, so an idle state is never flipped back to
        // busy; here !false gives true.
        if (!owner.playerIdle) {
            owner.playerIdle = !owner.playerIdle;

            if (null != owner.playingView) {
                ImageView statusView = (ImageView) owner.playingView.findViewById(R.id.mfgStatus);
                if (null != statusView) {
                    statusView.setImageResource(R.drawable.control_play);
                }
            }
        }
    }
}
