/*
 * Base for the app's fragment activities. onCreate runs a fixed order of hooks: the layout from
 * getLayoutId, onBeforeLayout, the title bar, the toolbar only when shouldShowToolbar returns
 * true, the subclass's initContent, and last the receiver for the sync-finished broadcast, which
 * gets this activity's ActivityHandler. Every touch, key and generic motion event calls
 * PrivacyLockActivity.recordUnlockTime before normal dispatch, and each onStart calls
 * lockIfExpired. Key events go to the title bar first, and fragment changes are passed to both
 * bars.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.receiver.NotificationReceiver;
import com.calvilor.healthmonitor.ui.privacy.PrivacyLockActivity;
import com.calvilor.healthmonitor.utils.Logger;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	//------------------------------------------------------------
	//	Constants
	//------------------------------------------------------------

	static final String TAG = BaseFragmentActivity.class.getSimpleName();


	//------------------------------------------------------------
	//	Instance data
	//------------------------------------------------------------
	
	//--------------------------------------
	//	Sub components
	//--------------------------------------
	protected TitleBarFragment titleBar;
	/**
	 * Stays null unless shouldShowToolbar returned true during onCreate, so every use checks for
	 * null.
	 */
	protected ToolbarFragment toolbar;
	
	// handler
	protected Handler handler = new ActivityHandler(this);
	
	/**
	 * Created on the first registration and kept; null means registerSyncReceiver has never run.
	 */
	private NotificationReceiver syncReceiver;
	
	/**
	 * Called at the end of onCreate and paired with unregisterSyncReceiver in onDestroy.
	 */
	private void registerSyncReceiver() {
		if (syncReceiver == null) {
			syncReceiver = new NotificationReceiver(handler);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calvilor.healthmonitor.SYNC_FINISHED");
		// Broadcasts with this action go to NotificationReceiver, which was given this activity's
		// handler.
		this.registerReceiver(syncReceiver, filter);
	}

	/**
	 * Does nothing when no receiver was ever created.
	 */
	private void unregisterSyncReceiver() {
		if (syncReceiver != null) {
			this.unregisterReceiver(syncReceiver);
		}
	}
	
	protected void replaceFragment(int viewId, Fragment fragment) {
		FragmentManager sfm = getSupportFragmentManager();
		FragmentTransaction transaction = sfm.beginTransaction();
		transaction.replace(viewId, fragment);
		// commit schedules the change instead of running it at once, so the new fragment has no
		// views yet when this method returns.
		transaction.commit();
	}

	//------------------------------------------------------------
	//	Event handlers
	//------------------------------------------------------------
	
	public void onFragmentMessage(int msgWhat, Object object) {
		
	};
	
	/**
	 * ActivityHandler calls this for every message, after any forwarding to onFragmentMessage;
	 * subclasses override it to react.
	 */
	protected void handleMessage(Message msg) {
		
	};
	
	//------------------------------------------------------------
	//	Callbacks
	//------------------------------------------------------------
	
	/**
	 * Pass the fragment on to the title bar and the tool bar.
	 * @param fragment the fragment
	 */
	public void onFragmentChanged(BaseFragment fragment) {
		// Either bar can be missing: the toolbar exists only when shouldShowToolbar returned true.
		if (titleBar != null) {
			titleBar.onFragmentChanged(fragment);
		}
		
		if (toolbar != null) {
			toolbar.onFragmentChanged(fragment);
		}
	};
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Records the unlock time for PrivacyLockActivity on every generic motion event, then
		// dispatches as usual; key and touch events below do the same.
		PrivacyLockActivity.recordUnlockTime();
		return super.dispatchGenericMotionEvent(ev);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		PrivacyLockActivity.recordUnlockTime();
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		PrivacyLockActivity.recordUnlockTime();
		return super.dispatchTouchEvent(ev);
	}
	
	//------------------------------------------------------------
	//	Accessors. Virtual
	//------------------------------------------------------------
	
	protected abstract int getLayoutId();

	/**
	 * The value 0 goes to the title bar's setMode in setupTitleBar.
	 */
	protected int getTitleResId() {
		return 0;
	}

	/**
	 * The null default goes to the title bar's setTitle in setupTitleBar.
	 */
	protected String getTitleText() {
		return null;
	}
	
	/**
	 * Read once in onCreate; when false no toolbar fragment is made and the field stays null.
	 */
	protected boolean shouldShowToolbar() {
		return false;
	}
	
	/**
	 * The base setupTitleBar makes the title bar whatever this returns; the value only goes to
	 * setCaptionClickable.
	 */
	protected boolean shouldShowTitleBar() {
		return true;
	}
	
	//------------------------------------------------------------
	//	Initialization or cleanup
	//------------------------------------------------------------

	/**
	 * Notify the sub-class to set up its content
	 */
	protected abstract void initContent();
	
	/**
	 * Runs after setContentView and before either bar is set up, so overrides can reach the
	 * layout's views.
	 */
	protected void onBeforeLayout() {
		
	}
	
	protected void setupTitleBar() {
		titleBar = new TitleBarFragment();
		titleBar.setMode(getTitleResId());
		titleBar.setTitle(getTitleText());
		titleBar.setCaptionClickable(shouldShowTitleBar());
		// The title bar is configured before the transaction that puts it into the bfTitlebar
		// container.
		this.replaceFragment(R.id.bfTitlebar, titleBar);
	}
	
	protected void setupToolbar() {
		toolbar = new ToolbarFragment();
		this.replaceFragment(R.id.bfToolbar, toolbar);
		
		// The toolbar container is made visible only when a toolbar is set up.
		findViewById(R.id.bfToolbar).setVisibility(View.VISIBLE);
	}
	
	//------------------------------------------------------------
	//	Event handlers. Virtual
	//------------------------------------------------------------
	
	@Override
	public void onBackPressed() {
		// Back finishes the activity directly; BaseFragment.setResultAndFinish and
		// finishWithResult set the result first and then call this.
		this.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.logError(TAG, "newConfig=" + newConfig);
	}
	
	//------------------------------------------------------------
	//	Event handlers. Lifecycle callbacks
	//------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the saved state is not passed to the super class
		super.onCreate(null);
		
		// setup content view
		setContentView(this.getLayoutId());
		
		onBeforeLayout();
		
		// setup title bar
		setupTitleBar();

		// setup tool bar
		if (shouldShowToolbar()) {
			setupToolbar();
		}

		// content initialization
		initContent();

		Logger.logError(TAG, "this=" + this);
		
		// listen for sync notifications
		registerSyncReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logError(TAG, "this=" + this);

		// disable the sync receiver
		unregisterSyncReceiver();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The title bar sees the key first; default handling runs only when there is no title bar
		// or it does not consume the key, and true reports the key as consumed.
		if(titleBar == null || !titleBar.onKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same order as onKeyDown.
		if(titleBar == null || !titleBar.onKeyUp(keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		}
		
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logError(TAG, "this=" + this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.logError(TAG, "this=" + this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logError(TAG, "this=" + this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logError(TAG, "this=" + this);
		
		// check the privacy lock
		PrivacyLockActivity.lockIfExpired(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logError(TAG, "this=" + this);
	}
	
}
