/*
 * Supplies the More list rows from two parallel int arrays held by the fragment, one of titles and
 * one of icons. It picks the logged-in pair or the guest pair when it is built and on each
 * reloadItems call. getView inflates a row or reuses one, binds the title text and icon
 * background, and tags the row with its title resource id for ItemClickListener.
 */
package com.calvilor.healthmonitor.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;

class MoreListAdapter extends BaseAdapter {
	final MoreListFragment fragment;
	private Context context;
	private int[] mainTitleIds;
	private int[] mainIconIds;

	public MoreListAdapter(MoreListFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
		reloadItems();
	}

	/**
	 * Returns 0 when no array is loaded, and getView treats 0 as no icon. The position must be
	 * inside the array.
	 */
	public int getIconRes(int position) {
		return mainIconIds != null ? mainIconIds[position] : 0;
	}

	/**
	 * Both arrays are switched together so that positions keep matching. Callers must call
	 * notifyDataSetChanged afterwards, as refreshList does.
	 */
	public void reloadItems() {
		mainTitleIds = HealthMonitorApp.isLoggedIn() ? fragment.mainTitles
				: fragment.guestTitles;
		mainIconIds = HealthMonitorApp.isLoggedIn() ? fragment.mainIcons
				: fragment.guestIcons;
	}

	@Override
	public int getCount() {
		return mainTitleIds != null ? mainTitleIds.length : 0;
	}

	@Override
	public Object getItem(int i) {
		return mainTitleIds != null ? Integer.valueOf(mainTitleIds[i]) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View viewIn, ViewGroup viewgroup) {
		View view = viewIn;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.medical_more_list_item, null);
		}
		Integer tag = (Integer) getItem(i);
		if (tag != null && tag > 0) {
			fragment.bindField(view, R.id.mmlTitle, "",
					context.getString(tag),
					false, true, false, false, null);
		}
		int icon = getIconRes(i);
		if (icon > 0) {
			View iconView = view.findViewById(R.id.mmlIcon);
			if (iconView != null) {
				iconView.setBackgroundResource(icon);
			}
		}
		view.setTag(tag);
		return view;
	}
}
