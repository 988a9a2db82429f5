package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calvilor.healthmonitor.R;

/**
 * 只读标签类
 */
public class MyLabelView extends MyBaseView {
	/**
	 * 构造函数
	 * @param context
	 */
	public MyLabelView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MyLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取布局编号
	 * @return
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.widget_label_view;
	}

	/**
	 * 获取名称编号
	 * @return
	 */
	@Override
	protected int getNameId() {
		return R.id.wlvName;
	}

	/**
	 * 获取值编号
	 * @return
	 */
	@Override
	protected int getValueId() {
		return R.id.wlvValue;
	}

	/**
	 * 获取线编号
	 * @return
	 */
	@Override
	protected int getLineId() {
		return R.id.wlvLine;
	}
}
