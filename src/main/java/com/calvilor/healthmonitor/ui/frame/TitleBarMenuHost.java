/*
 * Feeds the title bar's popup menu from the fragment's shared state: a reused menu layout, one
 * item view per menu entry, and the menu button as anchor.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.ArrayList;

/**
 * 操作栏菜单的管理者
 * 
 */
class TitleBarMenuHost implements MenuHost
{
	final TitleBarFragment	titleBar;

	TitleBarMenuHost(TitleBarFragment titleBar)
	{
		this.titleBar = titleBar;
	}

	@Override
	public ViewGroup getMenuLayout()
	{
		if (titleBar.menuLayout == null)
		{
			titleBar.menuLayout = (LinearLayout) LayoutInflater.from(titleBar.getHostActivity())
					.inflate(R.layout.titlebar_menu_layout, null);
		} else
		{
			// Clearing the reused layout detaches old item views, so cached ones can be added
			// again without still having a parent.
			titleBar.menuLayout.removeAllViews();
		}
		return titleBar.menuLayout;
	}

	@Override
	public ArrayList getMenuViews()
	{
		ArrayList result = null;
		// Returns null rather than an empty list when there are no menu entries.
		if (titleBar.menuActions != null && titleBar.menuActions.size() > 0)
		{
			result = new ArrayList();
			for (int i = 0; i < titleBar.menuActions.size(); i++)
			{
				JsonBuilder b = (JsonBuilder) titleBar.menuActions.get(i);
				result.add(titleBar.createMenuItemView(b));
			}
		}
		return result;
	}

	@Override
	public View getMenuButton()
	{
		return titleBar.menuButton;
	}
}
