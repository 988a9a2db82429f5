package com.calvilor.healthmonitor.ui.medicalrecord;

import android.widget.ImageView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.audio.VoiceRecordListener;
import com.calvilor.healthmonitor.utils.Logger;

// 语音回调
class RecordAudioCallback implements VoiceRecordListener
{
    final MedicalRecordEditFragment fragment;

    RecordAudioCallback(MedicalRecordEditFragment frag)
    {
	fragment = frag;
	
    }

    @Override
    public void onPlaybackComplete(String audioPath)
    {
        Logger.logError(MedicalRecordEditFragment.TAG, "audioPath="+audioPath);
        // When playback completes while still marked as playing, sets idle back and restores the
        // play icon. This keeps updatePlayback's state consistent.
        if(!fragment.idle)
        {
            //不闲置，并停止当前播放
            fragment.idle=!fragment.idle;
            if(fragment.playingView!=null)
            {
                ImageView imageView=(ImageView) fragment.playingView.findViewById(R.id.mfgStatus);
                if(imageView!=null)
                {
                    imageView.setImageResource(R.drawable.control_play);
                }
            }
        }

    }

}
