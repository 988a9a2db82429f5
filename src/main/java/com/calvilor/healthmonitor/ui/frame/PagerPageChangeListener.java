package com.calvilor.healthmonitor.ui.frame;

import android.support.v4.view.bm;

import com.calvilor.healthmonitor.utils.Logger;

/**
 * 选中某个页面后，通知当前Fragment已变化
 */
class PagerPageChangeListener implements bm
{
	final PagerFragmentActivity	activity;

	PagerPageChangeListener(PagerFragmentActivity pagerfragmentactivity)
	{
		this.activity = pagerfragmentactivity;
	}

	/**
	 * Passes whichever fragment the activity reports as current; the index itself is only logged.
	 */
	@Override
	public void a(int i)
	{
		Logger.log(PagerFragmentActivity.TAG2, (new StringBuilder("arg0=")).append(i).toString());
		ContentFragment current = this.activity.getCurrentFragment();
		this.activity.onFragmentChanged(current);
	}

	/**
	 * Scroll progress is not needed, so this is left empty.
	 */
	@Override
	public void a(int i, float f, int j)
	{
	}

	@Override
	public void b(int i)
	{
		Logger.log(PagerFragmentActivity.TAG2, (new StringBuilder("arg0=")).append(i).toString());
	}
}
