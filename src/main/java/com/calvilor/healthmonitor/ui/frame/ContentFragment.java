package com.calvilor.healthmonitor.ui.frame;

import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.JsonBuilder;

/**
 * Base class for content fragments.
 */
public class ContentFragment extends BaseFragment implements ActionTarget {

	//------------------------------------------------------------
	//	Accessors
	//------------------------------------------------------------

	@Override
	protected View createContentView() {
		// Inflated with no parent, so the root element's layout params are not applied.
		View viewContent = LayoutInflater.from(getHostActivity())
				.inflate(R.layout.fragment_contentbar, null, false);
		return viewContent;
	}
	
	@Override
	protected void initView() {
		// Sub-class should override this method
	}
	
	/**
	 * By default, no actions are supplied and performAction ignores every action. Subclasses
	 * override both.
	 */
	@Override
	public JsonBuilder getActions() {
		// override this method to provide actions
		return null;
	}
	
	//------------------------------------------------------------
	//	Event handlers. Virtual
	//------------------------------------------------------------
	
	protected void onFragmentMessage(int msgWhat, Object object) {
		
	}

	/**
	 * Called by PagerFragmentActivity for every page. Empty by default.
	 */
	protected void onFragmentChanged(BaseFragment fragment) {
		
	}

	@Override
	public void performAction(int action) {
		// override this method to do action
	}
	
}
