package com.calvilor.healthmonitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calvilor.healthmonitor.R;

/***
 * 应用程序启动界面
 */
public class SplashActivity extends Activity {

	/**
	 * Becomes true only in goToMain; until then Back is swallowed.
	 */
	private boolean mStarting = false;
	private Handler handler = new SplashHandler(this);

	/***
	 * 跳转到首页
	 */
	final void goToMain() {
		startActivity(new Intent(this, HealthMonitorActivity.class));
		// Must be set before onBackPressed, which finishes only when it is true.
		mStarting = true;
		onBackPressed();
	}

	/***
	 * 仅在已跳转到首页后才结束当前界面，启动过程中屏蔽“回退键(后退)”
	 */
	@Override
	public void onBackPressed() {
		if (mStarting) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Message 4097 is delivered after 1000 ms.
		handler.sendEmptyMessageDelayed(4097, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed or recreated before the delay ends does not go on to the main screen.
		handler.removeMessages(4097);
	}

}
