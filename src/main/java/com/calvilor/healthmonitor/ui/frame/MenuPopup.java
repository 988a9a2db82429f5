/*
 * Shows a drop-down menu under the host's menu button. show() gets a layout and item views from
 * the MenuHost, adds the non-null items, and attaches a key listener to the layout and a touch
 * interceptor to the window. The PopupWindow is built on the first call and reused later with the
 * new layout. setProvider must come before show, which returns false and shows nothing without a
 * host.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvilor.healthmonitor.R;

import java.util.ArrayList;

/**
 * Create a popup menu
 */
public class MenuPopup {
	private Context context;
	
	// y offset from the menu button.
	private int yOffset;
	
	// popup menu
	private PopupWindow popupWindow;
	
	// the menu host
	private MenuHost provider;
	
	// touch listener for the popup window.
	private View.OnTouchListener touchListener = new MenuOutsideTouchListener(this);

	// key listener for the popup window.
	private View.OnKeyListener keyListener = new MenuKeyListener(this);

	public MenuPopup(Context context) {
		this.context = context;
		// Read once from a dimension resource and truncated to whole pixels.
		this.yOffset = context.getResources().getDimensionPixelOffset(R.dimen.titlebar_menu_y_offset);
	}
	
	public void setProvider(MenuHost provider) {
		this.provider = provider;
	}
	
	public boolean show() {
		if (context == null) return false;
		if (provider == null) return false;
		
		ViewGroup menuLayout = provider.getMenuLayout();
		ArrayList menuViews = provider.getMenuViews();
		// Either being null ends the call with false; an empty item list still shows the layout.
		if (menuLayout == null || menuViews == null) return false;
		
		// create Menu view
		menuLayout.setFocusableInTouchMode(true);
		menuLayout.setOnKeyListener(keyListener);
		
		// add menu items
		for (int i = 0; i < menuViews.size(); ++i) {
			View view = (View) menuViews.get(i);
			if (view != null) {
				// Items are appended to whatever the layout already holds, and addView throws if a
				// view already has a parent, so the host must supply views not yet attached.
				menuLayout.addView(view);
			}
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// attributes
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			// A background drawable is needed on older platforms for outside touches and the back
			// key to close the window.
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ui_menu_bg));
			
			popupWindow.setTouchInterceptor(touchListener);
			
			popupWindow.update();
		} else {
			// Later calls keep the attributes set above and only swap in the new layout.
			popupWindow.setContentView(menuLayout);
			popupWindow.update();
		}
		
		// Anchored under the menu button with no horizontal shift.
		popupWindow.showAsDropDown(provider.getMenuButton(), 0, yOffset);
		
		return true;
	}
	
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
}
