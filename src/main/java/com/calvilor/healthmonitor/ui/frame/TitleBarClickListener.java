/*
 * Routes title-bar clicks by view id: the caption finishes the host activity, the menu button
 * opens the popup, and other ids go to the action target.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.View;

import com.calvilor.healthmonitor.R;

class TitleBarClickListener implements View.OnClickListener
{
	final TitleBarFragment	titleBar;

	TitleBarClickListener(TitleBarFragment titleBar)
	{
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		switch (viewId)
		{
		// 返回
		case R.id.tbCaption:
			this.titleBar.getHostActivity().finish();
			return;
		// 打开菜单
		default:
			// The menu button is given this string resource id as its view id when it is created.
			if (viewId == R.string.action_menu)
			{
				this.titleBar.showMenu();
			}
			// 关闭菜单。对菜单上的操作
			else
			{
				if (this.titleBar.actionTarget != null)
				{
					this.titleBar.actionTarget.performAction(viewId);
					this.titleBar.dismissMenu();
				}
			}
			return;
		}
	}
}
