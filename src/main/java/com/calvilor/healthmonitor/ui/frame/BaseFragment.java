package com.calvilor.healthmonitor.ui.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvilor.healthmonitor.ui.widget.IndexedValueCallback;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;

/**
 * Base class for all fragments.
 */
public abstract class BaseFragment extends Fragment {
	
	//------------------------------------------------------------
	//	Instance data
	//------------------------------------------------------------
	
	// id for the title
	protected int titleResId;
	
	// mode
	protected int mode;

	// contextual activity
	private BaseFragmentActivity hostActivity;
	
	// the handler to get messages
	protected Handler handler = new BaseFragmentHandler(this);
	
	/**
	 * Built once and reused across view rebuilds of this fragment.
	 */
	private View rootView;
	
	//------------------------------------------------------------
	//	Accessors
	//------------------------------------------------------------
	
	/**
	 * Called once, when the root view does not exist yet.
	 * 
	 * @return the root view
	 */
	protected View createContentView() {
		return null;
	}
	
	protected abstract void initView();
	
	public View getRootView() {
		return rootView;
	}
	
	public int getTitleResId() {
		return titleResId;
	}
	
	/**
	 * Get the parent fragment activity
	 * @return
	 */
	public BaseFragmentActivity getHostActivity() {
		return hostActivity;
	}
	
	protected void onVisible() {
	
	}
	
	//------------------------------------------------------------
	//	Event handlers. Virtual
	//------------------------------------------------------------
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built once. rootView is assigned before initView, so initView can look
		// up views through getRootView. Later calls detach the view from its old parent, since a
		// view can have only one parent. If createContentView returns null, the superclass result
		// is used and the build is retried next time.
		if ( rootView == null ) {
			rootView = createContentView();			
			initView();
		} else {
			// remove from the previous parent
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		
		return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
	}
	
	/**
	 * find the base-field and get its base-data
	 * @param root view who contains the base-field
	 * @param fieldViewId base-field id
	 * @return base-data or null
	 */
	public String getFieldValue(View root, int fieldViewId) {
		// Returns null when root is null or no view has that id. A view with that id that is not a
		// MyBaseView fails the cast.
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				return field.getBaseValue();
			}
		}
		return null;
	}
	
	/**
	 * Set result and quit 
	 * @param resultCode 
	 * @param data  can be null
	 */
	public void setResultAndFinish(int resultCode, Intent data) {
		// The result is set before onBackPressed finishes the host. Nothing happens before onCreate has
		// stored the host.
		if (hostActivity != null) {
			hostActivity.setResult(resultCode, data);
			hostActivity.onBackPressed();
		}
    }
	
	/**
	 * find the base-field and set its base-data
	 * @param fieldViewId base-field id
	 * @param data base-data 
	 */
	public void setFieldValue(int fieldViewId, String data) {
		View root = getRootView();
		setFieldValue(root, fieldViewId, data);
	}
	
	public void setFieldValueWithFilter(int fieldViewId, String data, int maxLength, InputFilter[] filters) {
		View root = getRootView();
		setFieldValueWithFilter(root, fieldViewId, data, maxLength, filters);
	}
	
	protected void bindField(int fieldViewId, String rawName, String rawValue, boolean isAutoWrap, 
			boolean isEnabled, boolean showBottom, boolean showTop, ViewClickCallback callback) {
		View root = getRootView();
		bindField(root, fieldViewId, rawName, rawValue, isAutoWrap, isEnabled, showBottom, showTop, callback, null);
	}
	
	protected void onFragmentMessageHandler(Message msg) {
		
	}
	
	//------------------------------------------------------------
	//	Field utilities
	//------------------------------------------------------------
	
	public void setFieldInputType(View root, int fieldViewId, int type) {
		// Like the other field helpers, this does nothing when root is null or the id is not
		// found.
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				field.setBaseInputType(type);
			}
		}
	}
	
	public void setFieldValue(View root, int fieldViewId, String data) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				field.setBaseValue(data);
			}
		}
	}
	
	public void setFieldValueWithFilter(View root, int fieldViewId, String data, int maxLength, InputFilter[] filters) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				field.setBaseValueConfig(data, maxLength, filters);
			}
		}
	}
	
	public void bindField(View root, int id, String rawName, String rawData, 
			boolean isAutoWrap, boolean isEnabled, boolean showBottom, boolean showTop, ViewClickCallback callback) {
		bindField(root, id, rawName, rawData, isAutoWrap, isEnabled, showBottom, showTop, callback, null);
	}
	
	public void bindField(View root, int id, String rawName, String rawData, 
			boolean isAutoWrap, boolean isEnabled, boolean showBottom, boolean showTop, 
			ViewClickCallback optionSpinnerCallback, 
			IndexedValueCallback valueCallback) {
		//	Sanity check
		if (root == null) return;
		
		MyBaseView field = (MyBaseView) root.findViewById(id);
		if (field != null) {
			field.setId(id);
			field.setBaseName(rawName);
			field.setBaseValue(rawData);
			field.setBaseValueEnabled(isEnabled);
			
			// These flags only switch features on. Multi-line and the extra part are never turned
			// off here, while the bottom line is shown or hidden on every call.
			if (isAutoWrap) {
				field.setMultiLine();
			} 
			if (optionSpinnerCallback != null) {
				field.setOnSpinnerClickListener(optionSpinnerCallback);
			}
			
			// GONE, not INVISIBLE, so a hidden line takes no space.
			field.setLineVisibility(showBottom ? View.VISIBLE : View.GONE);
			
			if (valueCallback != null) {
				field.setOnTextChangedListener(valueCallback);
			}
			
			if (showTop) {
				field.showExtra();
			}
		}
	}
	
	/**
	 * Post a message by using the local handler
	 * @param msgWhat
	 * @param delaySpan
	 * @param isReplacing replace the message in the queue if true
	 * @return
	 */
	protected boolean postMessage(int msgWhat, long delaySpan, boolean isReplacing) {
		// Replacing drops pending messages with the same what, so only the new one is delivered. A
		// delay of 0 or less sends at once.
		if (isReplacing) {
			handler.removeMessages(msgWhat);
		}
		
		if (delaySpan > 0) {
			return handler.sendEmptyMessageDelayed(msgWhat, delaySpan);
		} else {
			return handler.sendEmptyMessage(msgWhat);
		}
	}
	
	//------------------------------------------------------------
	//	Key Event handlers
	//------------------------------------------------------------

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Return true to consume the key. The pager activity then skips its default handling.
		return false;
	}
	
	public void setFieldVisibility(View root, int id, int visibility) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(id);
			if (field != null) {
				field.setVisibility(visibility);
			}
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void setFieldMaxLines(View root, int id, int maxLines) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(id);
			if (field != null) {
				field.setBaseValueMaxLines(maxLines);
			}
		}
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	protected void setFieldHint(View root, int id, int resId) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(id);
			if (field != null) {
				field.setBaseValueHint(resId);
			}
		}
	}
	
	protected void setResultCode(int code) {
		if (hostActivity != null) {
			hostActivity.setResult(code);
		}
	}
	
	//------------------------------------------------------------
	//	Event handlers
	//------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments of this class must be attached to a BaseFragmentActivity, or this cast fails.
		// Stored here, before onCreateView, since createContentView and initView use it.
		hostActivity = (BaseFragmentActivity) getActivity();
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// onVisible runs after the superclass handling of this callback.
		onVisible();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Same as setResultAndFinish, but without result data.
	 */
	public void finishWithResult(int resultCode) {
		if (hostActivity != null) {
			hostActivity.setResult(resultCode);
			hostActivity.onBackPressed();
		}
	}

	//------------------------------------------------------------
	//	Callbacks
	//------------------------------------------------------------
	
	protected void setFieldBackground(View root, int fieldViewId, int background) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				field.setBaseValueBackground(background);
			}
		}
	}

	public void setFieldTextColor(View root, int fieldViewId, int argb) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				field.setBaseValueTextColor(argb);
			}
		}
	}
	
	protected void setFieldColors(View root, int fieldViewId, int argb) {
		if (root != null) {
			MyBaseView field = (MyBaseView) root.findViewById(fieldViewId);
			if (field != null) {
				// The name and the value get the same color.
				field.setBaseNameTextColor(argb);
				field.setBaseValueTextColor(argb);
			}
		}
	}
	
}
