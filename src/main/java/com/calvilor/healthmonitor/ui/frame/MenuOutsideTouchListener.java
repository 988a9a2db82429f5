/*
 * Touch listener that dismisses the popup menu when a touch lands outside it.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.MotionEvent;
import android.view.View;

/**
 * 模拟触摸Menu按钮时，菜单的自动隐藏功能
 */
class MenuOutsideTouchListener implements View.OnTouchListener
{
	final MenuPopup	menuPopup;

	MenuOutsideTouchListener(MenuPopup menuPopup)
	{
		this.menuPopup = menuPopup;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			menuPopup.dismiss();
		}
		// Always returns false, so the touch is never consumed here, even when it dismissed the
		// menu.
		return false;
	}
}
