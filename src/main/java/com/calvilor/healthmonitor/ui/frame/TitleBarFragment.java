/*
 * Title bar fragment that shows a caption, a row of action buttons and an optional popup menu. Its
 * content comes from an ActionTarget: each onFragmentChanged call reads the target's action
 * builder, sets the caption, rebuilds the action row, and adds a menu button when menu entries
 * exist. TitleBarClickListener dispatches every click, TitleBarMenuHost builds the popup contents
 * from menuActions using cached item views, and the MenuPopup is created lazily on first show.
 * setMode, setTitle and setCaptionClickable must be called before initView to take effect.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

/**
 * 菜单栏。包含标题栏和操作栏
 * 
 */
public class TitleBarFragment extends BaseFragment
{
	private static final String TAG = TitleBarFragment.class.getSimpleName();

	private TextView captionView;
	private LinearLayout actionContainer;
	private LinearLayout.LayoutParams actionLayoutParams;
	/**
	 * Set by createMenuButton and read by TitleBarMenuHost as the popup anchor; holds the most
	 * recently created button.
	 */
	View menuButton;
	/**
	 * Shared by the caption, the action buttons, the menu button and the menu items.
	 */
	private View.OnClickListener clickListener = new TitleBarClickListener(this);
	/**
	 * Caption string resource id; used only when greater than zero, otherwise titleText is shown.
	 */
	private int captionResId;
	private String titleText;
	private boolean captionClickable;
	ActionTarget actionTarget;
	/**
	 * Menu item views keyed by action id, so a repeated id reuses the first view built for it,
	 * even if its name or icon later differ.
	 */
	private SparseArray	menuItemCache	= new SparseArray();
	private MenuPopup	popupMenu;
	/**
	 * Menu entries from the last onFragmentChanged; null or empty means no menu button is added.
	 */
	ArrayList			menuActions;
	/**
	 * Inflated on first request by TitleBarMenuHost, then emptied and reused on later requests.
	 */
	LinearLayout		menuLayout;
	private MenuHost	menuHost		= new TitleBarMenuHost(this);

	/**
	 * Uses the same item layout as the action buttons, with the menu icon at the title-bar icon
	 * size; bounds are set because setCompoundDrawables draws nothing without them.
	 */
	private View createMenuButton()
	{
		Context context = this.getHostActivity();
		View result = LayoutInflater.from(context).inflate(
				R.layout.titlebar_action_item, null);

		TextView tvAction = (TextView) result.findViewById(R.id.aiAction);
		tvAction.setText(R.string.action_menu);

		Drawable drawable = context.getResources().getDrawable(
				R.drawable.action_menu_selector);
		int width = context.getResources().getDimensionPixelSize(
				R.dimen.titlebar_action_icon_size);
		drawable.setBounds(0, 0, width, width);
		tvAction.setCompoundDrawables(null, drawable, null, null);
		result.setId(R.string.action_menu);
		result.setOnClickListener(clickListener);
		menuButton = result;
		return result;
	}

	final void dismissMenu()
	{
		if (popupMenu != null)
		{
			popupMenu.dismiss();
		}
	}

	/**
	 * Creates the popup on first use and wires it to menuHost; the result of show becomes
	 * onKeyUp's handled flag.
	 */
	final boolean showMenu()
	{
		if (popupMenu == null)
		{
			popupMenu = new MenuPopup(this.getHostActivity());
			popupMenu.setProvider(menuHost);
		}
		return popupMenu.show();
	}

	/**
	 * Returns the cached view for the entry's action id, or inflates one using the name and icon
	 * resource ids from the entry; returns null for a null entry.
	 */
	View createMenuItemView(JsonBuilder b)
	{
		View result = null;
		if (b != null)
		{
			int id = b.getInt("json_key_action_id");
			result = (View) menuItemCache.get(id);
			if ((result == null) && (b != null))
			{
				Context context = this.getHostActivity();
				result = LayoutInflater.from(context).inflate(
						R.layout.titlebar_menu_item, null);

				TextView tvAction = (TextView) result.findViewById(R.id.miAction);
				String actionName = context.getString(b.getInt("json_key_action_name"));
				tvAction.setText(actionName);
				Drawable drawable = context.getResources().getDrawable(
						b.getInt("json_key_action_fg"));
				int width = context.getResources().getDimensionPixelSize(
						R.dimen.menu_action_icon_size);
				drawable.setBounds(0, 0, width, width);
				tvAction.setCompoundDrawables(drawable, null, null, null);
				result.setId(id);
				result.setOnClickListener(clickListener);
				menuItemCache.put(id, result);
			}
		}
		return result;
	}

	@Override
	protected View createContentView()
	{
		return LayoutInflater.from(getHostActivity()).inflate(
				R.layout.fragment_titlebar, null, false);
	}

	@Override
	protected void initView()
	{
		Logger.logError(TAG, "");
		captionView = (TextView) getRootView().findViewById(R.id.tbCaption);
		// A resource id from setMode takes priority over setTitle text; with neither, the layout's
		// own caption text stays.
		if (captionResId > 0)
		{
			captionView.setText(captionResId);
		} else if (!TextUtils.isEmpty(titleText))
		{
			captionView.setText(titleText);
		}
		// A non-clickable caption loses its compound drawables and gets no listener, so tapping it
		// does not finish the activity.
		if (!captionClickable)
		{
			captionView.setCompoundDrawables(null, null, null, null);
		} else
		{
			captionView.setOnClickListener(clickListener);
		}
		actionContainer = (LinearLayout) getRootView().findViewById(
				R.id.tbActionContainer);
	}

	protected void onFragmentChanged(BaseFragment bf)
	{
		Logger.logError(TAG, "bf=" + bf);
		// Only content fragments refresh the bar, and only when a target has been set.
		if ((bf != null) && (bf instanceof ContentFragment)
				&& (actionTarget != null))
		{
			JsonBuilder b = actionTarget.getActions();
			if (b != null)
			{
				// caption
				int titleResId = b.getInt("json_key_caption");
				// The caption key may hold a resource id or text; a value of zero or less falls
				// back to reading it as a string.
				if (titleResId > 0)
					captionView.setText(titleResId);
				else
				{
					String title = b.getValue("json_key_caption");
					captionView.setText(title);
				}

				// actions
				if (actionLayoutParams == null)
				{
					actionLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					actionLayoutParams.rightMargin = getHostActivity()
							.getResources().getDimensionPixelOffset(
									R.dimen.default_margin);
				}
				// The row is cleared before rebuilding so buttons from the previous fragment do
				// not remain.
				actionContainer.removeAllViews();
				ArrayList actionList = b.getChildren("json_key_action_array");
				if (actionList != null)
				{
					for (int i = 0; i < actionList.size(); i++)
					{
						JsonBuilder actionInfo = (JsonBuilder) actionList
								.get(i);
						View view = createActionView(actionInfo);
						actionContainer.addView(view, actionLayoutParams);
					}
				}

				// menu
				menuActions = b.getChildren("json_key_menu_array");
				// A new menu button is built on each refresh, which replaces menuButton as the
				// popup anchor.
				if (menuActions != null && menuActions.size() > 0)
				{
					View view = createMenuButton();
					actionContainer.addView(view, actionLayoutParams);
				}
			}
		}
	}

	public void setActionTarget(ActionTarget target)
	{
		actionTarget = target;
	}

	public void setTitle(String title)
	{
		titleText = title;
	}

	/**
	 * titlebar及其actionbar的键盘响应
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Only the Menu key is handled; the result tells whether the popup was shown.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				flag = showMenu();
				break;
		}
		return flag;
	}

	@Override
	public void setMode(int mode)
	{
		// The mode value is stored as the caption resource id.
		captionResId = mode;
	}

	public void setCaptionClickable(boolean clickable)
	{
		captionClickable = clickable;
	}

	/**
	 * 生成一个Layout作为标题栏的Item
	 */
	@SuppressWarnings("deprecation")
	private View createActionView(JsonBuilder b)
	{
		View result = null;
		if (b != null)
		{
			Context context = getHostActivity();
			result = LayoutInflater.from(context).inflate(
					R.layout.titlebar_action_item, null);

			TextView tvAction = (TextView) result.findViewById(R.id.aiAction);
			String actionName = context.getString(b.getInt("json_key_action_name"));
			tvAction.setText(actionName);
			Drawable drawable = context.getResources().getDrawable(
					b.getInt("json_key_action_fg"));
			int width = context.getResources().getDimensionPixelSize(
					R.dimen.titlebar_action_icon_size);
			drawable.setBounds(0, 0, width, width);
			tvAction.setCompoundDrawables(null, drawable, null, null);
			// The value goes straight to setVisibility on the label view, not the whole item, so
			// it has to be one of the View visibility constants.
			int actionState = b.getInt("json_key_action_visibility");
			tvAction.setVisibility(actionState);
			// The view id is the action id, which TitleBarClickListener passes to performAction;
			// the tag keeps the source entry.
			result.setId(b.getInt("json_key_action_id"));
			result.setOnClickListener(clickListener);
			result.setTag(b);
		}
		return result;
	}
}
