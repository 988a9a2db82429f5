package com.calvilor.healthmonitor.ui.frame;

import android.view.View;

import com.calvilor.healthmonitor.R;

/**
 * Activity showing one content fragment in the content bar, with a title bar action target
 * attached.
 */
public class SingleFragmentActivity extends BaseFragmentActivity {
	
	// for logging purpose
	static final String TAG = SingleFragmentActivity.class.getSimpleName();

	// fragments in this activity
	protected ContentFragment contentFragment;

	//------------------------------------------------------------
	//	Event handlers
	//------------------------------------------------------------
	
	protected ActionTarget titleBarListener = new SingleActionTarget(this);
	
	//------------------------------------------------------------
	//	Call backs
	//------------------------------------------------------------
	
	/**
	 * Sub-classes override this method to supply their content.
	 * @return the content fragment
	 */
	protected ContentFragment createFragment() {
		return null;
	}
	
	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		
		titleBar.setActionTarget(titleBarListener);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_fragment;
	}

	//------------------------------------------------------------
	//	Initilization or cleanup
	//------------------------------------------------------------
	
	@Override
	protected void initContent() {
		// register content fragment
		contentFragment = createFragment();
		// The fragment from createFragment, which is null by default, is placed into the content
		// bar container.
		replaceFragment(R.id.bfContentbar, contentFragment);

		// update fragment after generation of the layout
		View container = findViewById(R.id.bfContainer);
		// The refresh runs 100 ms later, once the layout has been generated.
		container.postDelayed(new SingleRefreshTask(this), 
				100L);
	}

}
