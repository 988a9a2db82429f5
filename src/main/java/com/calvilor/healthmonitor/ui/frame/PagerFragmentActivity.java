/*
 * Activity that shows content fragments as pages of a ViewPager. initContent, run from the base
 * onCreate, fills the fragments list from createFragments, hands the same list to a
 * FragmentListPagerAdapter, and posts a task to select getInitialPage 100 ms later. The title bar
 * and toolbar get listeners bound to this activity. Fragment messages and change notices are
 * passed to every page, and key events go to the title bar, then the current page, then the
 * default handling.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActionItem;

import java.util.ArrayList;
import java.util.Arrays;

public class PagerFragmentActivity extends BaseFragmentActivity {

	// for logging purpose
	static final String TAG = PagerFragmentActivity.class.getSimpleName();

	// fragments in this activity
	protected ArrayList fragments;

	// pager
	protected ViewPager viewPager;
	/**
	 * Null until initContent; getCurrentFragment returns null before then.
	 */
	protected FragmentListPagerAdapter pagerAdapter;

	//------------------------------------------------------------
	//	Event handlers
	//------------------------------------------------------------
	
	/**
	 * Callback of the tool bar.
	 */
	private ActionProvider toolbarListener = new PagerActionProvider(this);

	/**
	 * Callback of the page change event.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new PagerPageChangeListener(this);

	/**
	 * Field initializers run in the constructor, so this is set before onCreate calls
	 * setupTitleBar, which reads it.
	 */
	protected ActionTarget titleBarListener = new PagerActionTarget(this);
	
	//------------------------------------------------------------
	//	Callbacks
	//------------------------------------------------------------
	
	@Override
	public void onFragmentMessage(int msgWhat, Object object) {
		// The list is made in initContent; messages arriving earlier are dropped.
		if (fragments == null) {
			return;
		}
		
		for (int i = 0; i < fragments.size(); ++i) {
			ContentFragment frag = (ContentFragment) fragments.get(i);
			// Every page receives the message, whether shown or not.
			frag.onFragmentMessage(msgWhat, object);
		}
	}
	
	@Override
	public void onFragmentChanged(BaseFragment fragment) {
		// Both bars are told first, then each page in list order.
		super.onFragmentChanged(fragment);
		
		if (fragments == null) {
			return;
		}
		
		for (int i = 0; i < fragments.size(); ++i) {
			ContentFragment frag = (ContentFragment) fragments.get(i);
			frag.onFragmentChanged(fragment);
		}
	}
	
	/**
	 * Sub-classes override this method to supply their pages.
	 * @return the content fragments, or <code>null</code> for none
	 */
	protected ContentFragment[] createFragments() {
		// A null return leaves the list empty and the adapter reports zero pages.
		return null;
	}
	
	protected ActionItem[] getEntries() {
		return null;
	}
	
	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		
		// titleBar is not null here, since super.setupTitleBar has just created it.
		titleBar.setActionTarget(titleBarListener);
	}
	
	@Override
	protected void setupToolbar() {
		super.setupToolbar();
		
		toolbar.setActionProvider(toolbarListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order: title bar, then the page now shown, then the inherited handling; for example with
		// a title bar that ignores the key and a page returning true, the result is true and super
		// is never called.
		if(titleBar == null || !titleBar.onKeyDown(keyCode, event)) {
			boolean result = false;
			
			ContentFragment frag = getCurrentFragment();
			if (frag == null || !frag.onKeyDown(keyCode, event)) {
				result = super.onKeyDown(keyCode, event);
			} else {
				result = true;
			}
			
			return result;
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(titleBar == null || !titleBar.onKeyUp(keyCode, event)) {
			boolean result = false;
			
			ContentFragment frag = getCurrentFragment();
			if (frag == null || !frag.onKeyUp(keyCode, event)) {
				result = super.onKeyUp(keyCode, event);
			} else {
				result = true;
			}
			
			return result;
		} else {
			return true;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pager_fragment;
	}
	
	@Override
	protected void initContent() {
		// init the pager
		viewPager = (ViewPager) findViewById(R.id.bfContentPager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Keeps up to three pages on each side of the shown one alive, so their views are not
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		// The adapter gets the same list object as the fragments field, not a copy.
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), getFragmentList());
		viewPager.setAdapter(pagerAdapter);
		
		// update the current fragment
		int index = getInitialPage();
		// The selection runs in a task posted to the pager 100 ms later, after this onCreate pass
		// has returned.
		viewPager.postDelayed(new PagerSelectPageTask(this, index), 
				100L);
	}

	/**
	 * Set the initial fragment
	 * @return the initial page index (ZERO-based), default = 0
	 */
	protected int getInitialPage() {
		return 0;
	}

	//------------------------------------------------------------
	//	Accessors
	//------------------------------------------------------------
	
	protected ArrayList getFragmentList() {
		if (fragments == null) {
			fragments = new ArrayList();
		}
		
		ContentFragment[] fs = createFragments();
		if (fs != null) {
			// Pages are appended to the existing list; initContent is the one caller.
			fragments.addAll(Arrays.asList(fs));
		}
		return fragments;
	}
	
	/**
	 * @return the current fragment, or null if there is none.
	 */
	protected ContentFragment getCurrentFragment() {
		if (pagerAdapter != null && viewPager != null) {
			// The pager's current index selects the page at the same position in the shared list.
			int index = viewPager.getCurrentItem();
			return pagerAdapter.getFragmentAt(index);
		}
		return null;
	}
	
}
