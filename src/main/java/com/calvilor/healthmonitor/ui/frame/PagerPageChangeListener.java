/*
 * Relays ViewPager page selection to the pager activity, passing it the newly current fragment;
 * the scroll callbacks only log or do nothing.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.support.v4.view.ViewPager;

import com.calvilor.healthmonitor.utils.Logger;

/**
 * 选中某个页面后，通知当前Fragment已变化
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener
{
	final PagerFragmentActivity	activity;

	PagerPageChangeListener(PagerFragmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position)
	{
		Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("position=")).append(position).toString());
		// The position argument is only logged; the fragment is looked up from the activity
		// instead.
		ContentFragment current = this.activity.getCurrentFragment();
		this.activity.onFragmentChanged(current);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("state=")).append(state).toString());
	}
}
