/*
 * Opens SpecialThanksActivity when the thanks title in the About header is tapped; the fragment
 * reference supplies the host activity to launch from, and clicks on views with other ids do
 * nothing.
 */
package com.calvilor.healthmonitor.ui;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActivityLauncher;

/***
 * (ui)关于-当前界面控件(TextView)的点击监听<br/>
 * <br/>
 * 1)当点击致谢标题，则打开致谢界面。{@link SpecialThanksActivity}
 */
class AboutThanksClickListener implements View.OnClickListener {

	final AboutFragment fragment;

	/**
	 * 指定本类的所属用户界面
	 * 
	 * @param fragment
	 *            用户界面
	 */
	AboutThanksClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aahThankTitle:
			ActivityLauncher.start(fragment.getHostActivity(), SpecialThanksActivity.class);
			break;

		}
	}

}
