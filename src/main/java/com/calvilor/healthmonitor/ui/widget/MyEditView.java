package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calvilor.healthmonitor.R;

/**
 * 可编辑视图类
 */
public class MyEditView extends MyBaseView {
	/**
	 * 构造函数
	 * @param context
	 */
	public MyEditView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MyEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取布局编号
	 * @return
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.widget_edit_view;
	}

	/**
	 * 获取名称编号
	 * @return
	 */
	@Override
	protected int getNameId() {
		return R.id.wevName;
	}

	/**
	 * 获取值编号
	 * @return
	 */
	@Override
	protected int getValueId() {
		return R.id.wevValue;
	}

	/**
	 * 获取线编号
	 * @return
	 */
	@Override
	protected int getLineId() {
		return R.id.wevLine;
	}

	/**
	 * 获取语音识别控件编号
	 * @return
	 */
	@Override
	protected int getExtraId() {
		return R.id.wevRecognition;
	}
}
