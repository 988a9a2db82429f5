/*
 * Key listener that dismisses the given popup menu when the Menu key is released.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.KeyEvent;
import android.view.View;

/**
 * 模拟触摸Menu按钮时，菜单的自动隐藏功能
 */
class MenuKeyListener implements View.OnKeyListener
{
	final MenuPopup	menuPopup;

	MenuKeyListener(MenuPopup menuPopup)
	{
		this.menuPopup = menuPopup;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean flag = true;
		// 抬起Menu键时隐藏菜单
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU)
		{
			menuPopup.dismiss();
		} else
		{
			// Returning false for every other key lets the view keep handling it.
			flag = false;
		}
		return flag;
	}
}
