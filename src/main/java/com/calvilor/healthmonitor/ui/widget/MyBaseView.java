/*
 * Provides a compound row made of a title, a value text view, a divider line and an optional extra
 * view, inflated from a layout that each subclass picks through the abstract id getters. Every
 * constructor calls initViews, which inflates the layout and looks up the views by those ids. The
 * setters then adjust text, hints, input rules and visibility. Callers attach callbacks through
 * setOnSpinnerClickListener and setOnTextChangedListener. These are stored in package fields that
 * ViewClickListener and ValueTextWatcher call back into, while showExtra wires the extra view to
 * DialogOpenListener.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.speech.SpeechDialog;
import com.calvilor.healthmonitor.ui.speech.SpeechResultCallback;

/**
 * 自定义视图类
 */
public abstract class MyBaseView extends FrameLayout {
	/** 值显示控件 */
	protected TextView valueView;
	/** 名称显示控件 */
	protected TextView titleView;
	/** 线显示控件 */
	protected TextView lineView;
	/** 其他显示控件 */
	protected View extraView;
	
	/** 值变化侦听器 */
	IndexedValueCallback textChangedListener;
	/** 下拉框单击侦听器 */
	ViewClickCallback spinnerClickListener;
    
    /** 文本值框变化监听器 */
    private TextWatcher textWatcher = new ValueTextWatcher(this);
    
    /** 分类单击监听器 */
    private OnClickListener valueClickListener = new ViewClickListener(this);
    /** 语音识别对话框 */
    SpeechDialog speechDialog;
    /** 语音识别监听器 */
	SpeechResultCallback baseValueListener = new BaseValueListener(this);
    
    /** 打开对话框监听器 */
    private OnClickListener extraClickListener = new DialogOpenListener(this);
	
	/**
	 * 获取布局编号
	 * @return
	 */
	protected abstract int getLayoutId();
	/**
	 * 获取名称编号
	 * @return
	 */
	protected abstract int getNameId();
	/**
	 * 获取值编号
	 * @return
	 */
	protected abstract int getValueId();

	/**
	 * 获取线编号
	 * @return
	 */
	protected abstract int getLineId();
	/**
	 * 获取其他控件编号
	 * @return
	 */
	protected int getExtraId() {
		// A value of 0 means there is no extra view, so extraView stays null and showExtra does
		// nothing.
		return 0;
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public MyBaseView(Context context) {
		super(context);
		// initViews calls the abstract id getters from within the constructor, before any subclass
		// field is initialised. The shown subclasses therefore return constant resource ids only.
		initViews(context);
	}
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MyBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 初始化控件
	 * @param context 应用程序上下文
	 */
	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		
		// 获取控件引用
		titleView = (TextView) findViewById(getNameId());
		valueView = (TextView) findViewById(getValueId());
		lineView = (TextView) findViewById(getLineId());
		
		// 获取其他控件
		int extraId = getExtraId();
		// Only a positive id is looked up. The default 0 leaves extraView null.
		if (extraId > 0) {
			extraView = findViewById(extraId);
		}
	}
		
	/**
	 * 设置名称
	 * @param value
	 */
	public void setBaseName(String value) {
		titleView.setText(value);
		// An empty or null name hides the title entirely instead of leaving blank space.
		titleView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 参数值设置
	 * @param hint
	 * @param inputType
	 * @param filters
	 */
	public void setBaseValueConfig(String hint, int inputType,
			InputFilter[] filters) {
		// An empty hint, an inputType of 0 or null filters each keep the current setting, so
		// callers can change one part only.
		if (!TextUtils.isEmpty(hint)) {
			// 设置提示
			valueView.setHint(hint);
		}
		if (inputType != 0) {
			// 设置文本输入类型
			valueView.setInputType(inputType);
		}
		if (filters != null) {
			// 设置过滤器
			valueView.setFilters(filters);
		}
	}
	
	/**
	 * 设置文本输入类型
	 * @param inputType
	 */
	public void setBaseInputType(int inputType) {
		if (inputType != 0) {
			// 设置文本输入类型
			valueView.setInputType(inputType);
		}
	}
	
	/**
	 * 设置名称的颜色
	 * @param color
	 */
	public void setBaseNameTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	/**
	 * 设置值
	 * @param value
	 */
	public void setBaseValue(String value) {
		valueView.setText(value);
	}
	
	/**
	 * 设置值的背景
	 * @param resid
	 */
	public void setBaseValueBackground(int resid) {
		valueView.setBackgroundResource(resid);
	}
	
	/**
	 * 设置值是否可编辑，并同时设置可见性
	 * @param enabled
	 */
	public void setBaseValueEnabled(boolean enabled) {
		valueView.setEnabled(enabled);
		// Disabling also hides the whole row with GONE, so a disabled value is never shown
		// read-only.
		setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置值的提示
	 * @param resid
	 */
	public void setBaseValueHint(int resid) {
		valueView.setHint(resid);
	}
	
	/**
	 * 设置字体颜色
	 * @param color
	 */
	public void setBaseValueTextColor(int color) {
		valueView.setTextColor(color);
	}
	
	/**
	 * 设置多文本行数
	 * @param maxLines
	 */
	public void setBaseValueMaxLines(int maxLines) {
		// 设置多文本行数
		valueView.setSingleLine(false);
		// 设置最大行数
		valueView.setMaxLines(maxLines);
	}
	
	/**
	 * 获取值
	 * @return
	 */
	public String getBaseValue() {
		return valueView.getText().toString();
	}
	
	/**
	 * 设置是否可以多行输入
	 */
	public void setMultiLine() {
		Resources resources = getResources();
		// MyEditView rows get the larger multi_line_max_number line limit. All other subclasses
		// get multi_line_min_number.
		setBaseValueMaxLines(resources.getInteger(
				this instanceof MyEditView ?
				R.integer.multi_line_max_number : R.integer.multi_line_min_number));
	}
	
	/**
	 * 设置线是否可见
	 * @param visibility
	 */
	public void setLineVisibility(int visibility) {
		lineView.setVisibility(visibility);
	}
	
	/**
	 * 显示其他控件
	 */
	public void showExtra() {
		if (extraView != null) {
			// 设置可见性
			extraView.setVisibility(View.VISIBLE);
			// 设置事件监听器
			extraView.setOnClickListener(extraClickListener);
		}
	}
	
	/**
	 * 设置下拉事件监听器
	 * @param callback
	 */
	public void setOnSpinnerClickListener(ViewClickCallback callback) {
		spinnerClickListener = callback;
		
		// 设置事件监听器
		valueView.setOnClickListener(valueClickListener);
		// The listener is set on both the value view and the whole row, so a tap anywhere in the
		// row reaches spinnerClickListener.
		this.setOnClickListener(valueClickListener);
	}
	
	/**
	 * 设置文本框变化监听器
	 * @param callback
	 */
	public void setOnTextChangedListener(IndexedValueCallback callback) {
		textChangedListener = callback;
		
		// 设置文本框值变化监听器
		valueView.addTextChangedListener(textWatcher);
	}
}
