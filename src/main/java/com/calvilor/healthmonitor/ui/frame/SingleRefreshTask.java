/*
 * Runnable that reports the single activity's content fragment as changed, so the bars refresh for
 * it.
 */
package com.calvilor.healthmonitor.ui.frame;

/**
 * 通知当前内容Fragment已变化
 */
class SingleRefreshTask implements Runnable
{
	final SingleFragmentActivity	activity;

	SingleRefreshTask(SingleFragmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.onFragmentChanged(activity.contentFragment);
	}
}
