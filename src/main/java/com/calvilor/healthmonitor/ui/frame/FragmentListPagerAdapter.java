/*
 * Pager adapter over a list it holds by reference, so later changes to that list change getCount;
 * a null list gives zero pages and each element is cast to ContentFragment.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private ArrayList pages;
	
	public FragmentListPagerAdapter(FragmentManager fm, ArrayList pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragmentAt(position);
	}
	
	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}
	
	public ContentFragment getFragmentAt(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return pages != null ? (ContentFragment) pages.get(position) : null;
	}
	
}
