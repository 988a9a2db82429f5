package com.calvilor.healthmonitor.ui.frame;

import android.support.v4.view.ViewPager;

import com.calvilor.healthmonitor.utils.Logger;

/**
 * 选中某个页面后，通知当前Fragment已变化
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener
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
	public void onPageSelected(int i)
	{
		Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("arg0=")).append(i).toString());
		ContentFragment current = this.activity.getCurrentFragment();
		this.activity.onFragmentChanged(current);
	}

	/**
	 * Scroll progress is not needed, so this is left empty.
	 */
	@Override
	public void onPageScrolled(int i, float f, int j)
	{
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
		Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("arg0=")).append(i).toString());
	}
}
