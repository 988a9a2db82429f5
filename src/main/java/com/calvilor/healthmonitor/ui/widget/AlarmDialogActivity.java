/*
 * Shows a reminder for one stored medical notification and sounds an alarm with looping audio and
 * repeating vibration. onCreate loads the record named by the notifyNo extra, fills in the title
 * and message, asks AlarmNotifier to save and possibly reschedule it, starts the alarm and then
 * records the current call state. startAlarm and stopAlarm work as a pair around the alarmRunning
 * flag, the MediaPlayer and a delayed handler message. AlarmCallStateListener compares each new
 * call state with lastCallState and closes the dialog when a call begins. onDestroy stops the
 * alarm and releases the phone listener, the screen keeper and the audio focus.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;
import com.calvilor.healthmonitor.utils.alarm.ScreenKeeper;

import java.io.IOException;

/**
 * 闹钟提示对话框类
 */
public class AlarmDialogActivity extends Activity {
	static final String TAG = AlarmDialogActivity.class.getSimpleName();
	/** 闹钟声音震动持续时间（毫秒） */
	private static final long[] VIBRATE_PATTERN = {500, 500};
	/** 提醒编号 */
	private String notifyNo;
	
	/** 震动引用 */
	private Vibrator vibrator = null;
	/** 多媒体播放引用 */
	MediaPlayer alarmPlayer = null;
	/** 音频引用 */
	private AudioManager audioManager = null;
	/** 电话引用 */
	private TelephonyManager telephonyManager = null;
	/** 是否响闹中 */
	boolean alarmRunning = false;
	boolean audioEnabled = true;
	/** 上次通话状态 */
	int lastCallState;
	
	/** 电话状态改变侦听 */
	private PhoneStateListener phoneStateListener = new AlarmCallStateListener(this);
	/** 音频焦点改变侦听 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
	/** 处理类 */
	Handler handler = new AlarmHandler(this);
	
    private View.OnClickListener cancelClickListener = new BackButtonListener(this);
    
    /**
     * 拷贝资源文件到播放器
     * @param res 系统资源
     * @param player 多媒体播放器
     * @param resId 资源编号
     * @throws IOException 文件异常
     */
    private void playRawResource(Resources res, MediaPlayer player, int resId) throws IOException {
    	// Gives the player only this resource's byte range (start offset and length) inside the
    	// packaged file. A null descriptor returns without setting any data source.
    	AssetFileDescriptor afd = res.openRawResourceFd(resId);
        if (afd == null) {
            return;
        }
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

        afd.close();
    }
    
    /**
     * 启动铃声播放器
     * @param player 多媒体播放器
     * @throws IOException 文件异常
     */
    private void startPlayback(MediaPlayer player) throws IOException {
    	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // When the alarm-stream volume is zero, prepare and start are skipped, so the alarm stays
        // silent while the vibration in startAlarm still runs.
        int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        if (ringVolume != 0) {
        	player.setAudioStreamType(AudioManager.STREAM_ALARM);
        	player.setLooping(true);
        	player.prepare();
        	player.start();
        }
    }

    /**
     * 启动闹铃、震动提示
     */
	final void startAlarm() {
		// 重新申请音频焦点
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_ALARM,
			AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		
		// 停止之前的闹铃
		stopAlarm();

		// The system default alarm tone is used only when no call is active.
		Uri alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

		// 申请播放器
        alarmPlayer = new MediaPlayer();
        alarmPlayer.setOnErrorListener(new AlarmErrorListener(this));
        try {
        	// During a call, the bundled in-call sound is played at a reduced volume instead of
        	// the full alarm tone.
        	if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Log.v( "zhangsan", "Using the in-call alarm" );
                alarmPlayer.setVolume(0.125f, 0.125f);
                playRawResource(getResources(), alarmPlayer, R.raw.in_call_alarm);
            } else {
            	alarmPlayer.setDataSource(this, alarmNoise);
            }
        	startPlayback(alarmPlayer);
        } catch (Exception ex) {
            // Any exception while setting up or starting the first source leads to a retry with
            // the bundled fallback tone. A second failure is only logged, and vibration still
            // starts.
            Log.v( "zhangsan", "Using the fallback ringtone");
            try {
            	// reset returns the player to its idle state so that a new data source can be set
            	// after the failed attempt.
            	alarmPlayer.reset();
            	playRawResource(getResources(), alarmPlayer, R.raw.fallbackring);
            	startPlayback(alarmPlayer);
            } catch (Exception exx) {
                Log.v( "zhangsan", "Failed to play fallback ringtone" + exx );
            }
        }

        // 震动提示
        vibrator.vibrate(VIBRATE_PATTERN, 0);
		
        // 响闹标志
		alarmRunning = true;

		// 20秒后停止
		handler.removeMessages(4102);
		// Removing the message first leaves exactly one pending 4102 message, posted 20000 ms
		// after the latest start and handled by AlarmHandler.
		handler.sendEmptyMessageDelayed(4102, 20000);
	}
    
    /**
     * 停止闹铃、震动提示
     */
	public void stopAlarm() {
		// Some calls can come twice?
		if (alarmRunning) {
			// Because of the alarmRunning guard, a repeated call does not touch the released
			// player or the vibrator again. The pending 4102 message is still removed on every
			// call.
			alarmRunning = false;
			if (alarmPlayer != null) {
				alarmPlayer.stop();
				alarmPlayer.release();
				alarmPlayer = null;
			}
			vibrator.cancel();
		}

		handler.removeMessages(4102);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_dialog);
		
		// 获取震动服务
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// 获取音频服务
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// 获取电话服务
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // From this point on, call-state changes reach AlarmCallStateListener, which closes the
        // dialog when a non-idle state differs from lastCallState. Listening ends in onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        // 保持屏幕
		ScreenKeeper.acquire(this);
		
        // 获取消息编号
        Intent intent = getIntent();
        notifyNo = intent.getStringExtra("notifyNo");
        Logger.logError(TAG, "mNotifyNo=" + notifyNo);
        
        // 获取消息
        MedicalNotifyDao notifyDao = (MedicalNotifyDao)DaoFactory.getDao(MedicalNotify.class);
        MedicalNotify notify = (MedicalNotify) notifyDao.queryFirst(notifyNo);
        // When no record matches notifyNo, the dialog closes at once and no alarm or reschedule
        // happens.
        if (notify == null) {
        	onBackPressed();
        } else {
        	// 设置消息内容
        	setTitle(notify.notifyTitle);
        	StringBuilder messageBuilder = new StringBuilder();
        	messageBuilder.append(notify.notifyContent);
        	try {
        		long notifyTime = Long.parseLong(notify.notifyTime);
        		// The early note is added only when the stored time is more than 10000 ms ahead.
        		// For example, with notifyTime 1000000 and a current time of 985000, 985000 <
        		// 990000, so the note is appended. A notifyTime that cannot be parsed is logged,
        		// and the plain content is shown.
        		if (System.currentTimeMillis() < (notifyTime - 10000L)) {
        			messageBuilder.append("\r\n");
                	messageBuilder.append(String.format(getString(
    					R.string.notify_earlier_format),
    					10));
        		}
	        } catch (Exception e) {
	        	Logger.logError(TAG, "e=" + e);
	        }
	        ( (TextView) findViewById(R.id.adHint) ).setText(messageBuilder.toString());
	        
	        // 设置取消按钮
	        Button cancelButton = (Button) findViewById(R.id.adCancel);
	        cancelButton.setOnClickListener(cancelClickListener);
	        
	        // 如有重复，则重发提醒
	        long notifyRepeat = 0;
	        try {
	        	if (!TextUtils.isEmpty(notify.notifyRepeat)) {
	        		// An empty value keeps 0. For example, "3" gives 3, which leads to
	        		// rescheduling. Text that cannot be parsed is logged and also keeps 0.
	        		notifyRepeat = Long.parseLong(notify.notifyRepeat);
	        	}
	    	} catch (Exception e) {
	    		Logger.logError(TAG, "e=" + e);
	    	}
	    	// Only a positive repeat value passes true. The alarm starts after this call, and
	    	// lastCallState is read after the alarm starts so the listener has the in-alarm
	    	// baseline.
	    	AlarmNotifier.saveAndReschedule(this, notify, notifyRepeat > 0);
	    	
	    	// 启动闹铃、震动
        	startAlarm();
        	
        	// 获取电话状态
        	lastCallState = telephonyManager.getCallState();
        	
        	Logger.applyActivityTitleTheme(this);
        }
	}

	@Override
    protected void onDestroy() {
    	// Cleanup undoes what onCreate and startAlarm set up. stopAlarm is safe to run here even
    	// when the record was missing, because alarmRunning is then still false.
    	super.onDestroy();
    	
        // Stop the alarm
        stopAlarm();
        
        // 取消电话服务
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        
        // 取消保持屏幕
        ScreenKeeper.release();

        // 取消焦点
        audioManager.abandonAudioFocus(audioFocusListener);
	}
}
