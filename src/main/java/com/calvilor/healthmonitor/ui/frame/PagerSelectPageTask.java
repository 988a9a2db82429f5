/*
 * Runnable that moves the pager activity to a given page, or for page 0 calls the page-change
 * listener directly.
 */
package com.calvilor.healthmonitor.ui.frame;

class PagerSelectPageTask
    implements Runnable
{

    final PagerFragmentActivity activity;
    private final int position;

    PagerSelectPageTask(PagerFragmentActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run()
    {
        // 第0页不会触发页面切换回调，需手动通知
        if (position == 0)
        {
            if (activity.pageChangeListener != null)
            {
                activity.pageChangeListener.onPageSelected(position);
            }
        }
        else
        {
            // Needs viewPager to be set by the time this runs.
            activity.viewPager.setCurrentItem(position);
        }
    }
}
