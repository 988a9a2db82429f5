/*
 * Supplies a popup menu with its container layout, its item views and the button that opens it.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public interface MenuHost {

	public ViewGroup getMenuLayout();

	public ArrayList getMenuViews();

	/**
	 * 获取菜单的触发按钮
	 */
	public View getMenuButton();
}
