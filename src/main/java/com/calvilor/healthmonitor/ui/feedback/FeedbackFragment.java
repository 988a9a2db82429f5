/*
 * Takes the typed text, sends it as JSON through ApiClient and waits on a progress dialog until
 * FeedbackHttpCallback reports the result. A click reaches sendFeedback through SendClickListener;
 * sendFeedback converts the text, starts the request on a client created on first use with
 * FeedbackHttpCallback attached, then opens the dialog. The dialog, the client and the text box
 * are fields shared with the callback classes, which reach them through their owner reference.
 * Detaching the callback, from onDestroy or CancelDialogListener, stops replies from reaching the
 * page until the next send attaches it again.
 */
package com.calvilor.healthmonitor.ui.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import org.json.JSONObject;

/**
 * Feedback page. A list whose header holds the text box and send button. Sending posts the text
 * and shows a non-cancelable progress dialog that only the response callbacks and onDestroy close.
 */
public class FeedbackFragment extends ContentFragment {

	//------------------------------------------------------------
	//	Constants
	//------------------------------------------------------------

	final static String TAG = FeedbackFragment.class.getSimpleName();

	//------------------------------------------------------------
	//	Instance data
	//------------------------------------------------------------

	EditText editText;
	private ListView listView;
	private View headerView;
	private Button sendButton;
	
	/**
	 * Holds at most one dialog; showProgress closes the previous one before storing a new one
	 * here.
	 */
	private AlertDialog progressDialog = null;

	/**
	 * Null until the first send; then reused for every later send.
	 */
	private ApiClient httpRequestManager;

	//------------------------------------------------------------
	//	Event handlers
	//------------------------------------------------------------

	private View.OnClickListener sendClickListener = new SendClickListener(this);

	// callback to process the results
	private ResponseCallback httpCallback = new FeedbackHttpCallback(this);

	// callback on the buttons of a dialog
	private DialogInterface.OnClickListener cancelListener = new CancelDialogListener(this);
	
	//------------------------------------------------------------
	//	Instance methods
	//------------------------------------------------------------

	public FeedbackFragment() {
		super();
		this.titleResId = R.string.caption_feedback;
	}
	
	public static FeedbackFragment newInstance() {
		return new FeedbackFragment();
	}
	
	/**
	 * Creates the client on first use, and on every call sets httpCallback again, since
	 * clearHttpCallback may have set it to null since the last send.
	 */
	private ApiClient getHttpRequestManager() {
		if (httpRequestManager == null) {
			httpRequestManager = ApiClient.createDefault();
		}
		
		// set the callback
		httpRequestManager.setCallback(httpCallback);
		
		return httpRequestManager;
	}
	
	/**
	 * Does nothing before the first send, when no client exists yet.
	 */
	final void clearHttpCallback() {
		if (httpRequestManager != null) {
			httpRequestManager.setCallback(null);
		}
	}
	
	final void sendFeedback() {
		// editText is assigned in initView, so this can only run once the header exists, which the
		// send button's click guarantees.
		String content = editText.getEditableText().toString();
		JSONObject json = JsonMapper.feedbackToJson(content);
		
		// The callback is attached inside getHttpRequestManager before the request starts, so a
		// fast reply still finds it; the dialog opens only after the call returns.
		ApiClient.sendWithAction(getHttpRequestManager(), ApiClient.FEEDBACK_URL, null, json);
		showProgress();
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void showProgress() {
		
		// Without this, a second send would replace the field and leave the first dialog on screen
		// where dismissProgress can no longer reach it.
		dismissProgress();
		
		// create a new one
		Context context = getHostActivity();
		
		final ProgressDialog progress = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
		progress.setMessage(context.getString(R.string.prompt_sending));
		progress.setIndeterminate(true);
		// The back key cannot close it; only dismissProgress does.
		progress.setCancelable(false);
		
		progressDialog = progress;

		progressDialog.show();

		Logger.applyDialogTheme(progressDialog);
		
	}

	/**
	 * A request still pending when the page goes away no longer reaches it, and its dialog closes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgress();
		clearHttpCallback();
	}

	@Override
	protected View createContentView() {
		View viewContent = LayoutInflater.from(getHostActivity())
				.inflate(R.layout.fragment_general_list_without_divider, null, false);
		
		return viewContent;
	}

	@Override
	protected void initView() {
		listView = (ListView) getRootView().findViewById(R.id.glList);
		
		// The header, the text box and the send listener are made once per fragment instance, so
		// the typed text is kept.
		if(headerView == null) {
			headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.feedback_header, null);

			editText = (EditText) headerView.findViewById(R.id.fhEdit);
			sendButton = (Button)headerView.findViewById(R.id.fhSend);

			sendButton.setOnClickListener(sendClickListener);
		} 
		
		listView.addHeaderView(headerView);
		// The list has no rows of its own; setting the adapter after addHeaderView keeps the
		// header shown on platforms that need headers added before setAdapter.
		listView.setAdapter(null);
	}
}
