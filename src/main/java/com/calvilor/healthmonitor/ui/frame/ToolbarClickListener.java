/*
 * Passes the clicked button's view id, which is its action id, to the toolbar's ActionProvider
 * when one is set.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.View;

/**
 * 工具栏点击事件监听者
 */
class ToolbarClickListener implements View.OnClickListener
{
    final ToolbarFragment toolbar;

    ToolbarClickListener(ToolbarFragment toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view)
    {
        if (toolbar.actionProvider != null)
            toolbar.actionProvider.selectAction(view.getId());
    }
}
