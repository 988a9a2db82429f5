/*
 * Shows the signed-in user's name and email in a list header and lets the user change the email or
 * password, or log off. Host actions, header buttons, the back key and the logoff dialog all act
 * on the editing flag. updateLayout turns that flag into visible views, and getActions turns it
 * into an action list. Saving validates the fields, posts an upload request and shows a progress
 * dialog; logging off asks for confirmation, then posts a logout request. UserInfoHttpCallback
 * handles both replies through one ApiClient, and the dialog field holds whichever dialog is
 * showing, so each new one replaces the last.
 */
package com.calvilor.healthmonitor.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFragment extends ContentFragment {

	/**
	 * Shared with UserInfoHttpCallback so both classes log under the same tag.
	 */
	static final String TAG = UserInfoFragment.class.getSimpleName();

	/**
	 * Package-visible because the callback reads the new email back from it. It is built once in
	 * initView and kept across later view rebuilds.
	 */
	View headerView;
	private ListView listView;
	private Button confirmButton;
	private Button cancelButton;

	private LinearLayout normalContainer;
	private LinearLayout modifyContainer;

	/**
	 * Taken from HealthMonitorApp.userInfo when the fragment is created; it supplies the displayed
	 * name and email and the logout request body.
	 */
	MedicalUser user = HealthMonitorApp.userInfo;
	private ApiClient httpClient;

	/**
	 * Holds the one dialog on screen, either the logoff confirmation or the progress dialog, so
	 * that dismissDialog can close it from here or from the listeners.
	 */
	private AlertDialog dialog = null;

	/**
	 * False shows the read-only fields and the default actions; true shows the edit inputs and the
	 * confirm and cancel buttons.
	 */
	private boolean editing = false;
	
	/**
	 * Each of these three listeners keeps this fragment and calls back into its package-visible
	 * methods.
	 */
	private View.OnClickListener buttonClickListener = new UserInfoClickListener(this); 
	private DialogInterface.OnClickListener dialogClickListener = new LogoffDialogListener(this);
	private ResponseCallback responseListener = new UserInfoHttpCallback(this);

	/**
	 * The first id of each item is also the id that performAction switches on.
	 */
	private ActionItem[] defaultActions = {
			new ActionItem(R.string.action_edit, R.string.action_user_edit, R.drawable.action_manager_selector),
			new ActionItem(R.string.action_logoff, R.string.action_logoff, R.drawable.action_exit_selector)
	};

	/**
	 * Empty, so the host gets no actions while editing, and the header's confirm and cancel
	 * buttons take their place.
	 */
	private ActionItem[] editModeActions = new ActionItem[0];

	public UserInfoFragment() {
		titleResId = R.string.caption_user_info;
	}

	public static UserInfoFragment newInstance() {
		UserInfoFragment f = new UserInfoFragment();
		return f;
	}

	private boolean isEditing() {
		return editing;
	}

	/**
	 * Entering edit mode blanks all four inputs so an earlier attempt's passwords do not reappear.
	 * Leaving it redraws the shown email from user, which the callback updates before it calls
	 * exitEditMode.
	 */
	private void updateLayout() {
		if (isEditing()) {
			modifyContainer.setVisibility(View.VISIBLE);
			normalContainer.setVisibility(View.GONE);
			setFieldValue(headerView, R.id.uihEditUserEmail, "");
			setFieldValue(headerView, R.id.uihEditOldUserPwd, "");
			setFieldValue(headerView, R.id.uihEditNewUserPwd, "");
			setFieldValue(headerView, R.id.uihEditConfirmUserPwd, "");
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			modifyContainer.setVisibility(View.GONE);
			normalContainer.setVisibility(View.VISIBLE);
			setFieldValue(headerView, R.id.uihUserEmail, user.userEmail);
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Guarded so that repeat calls do not notify the host again; the host is told because
	 * getActions now returns the other list.
	 */
	private void enterEditMode() {
		if (!isEditing()) {
			editing = true;
			updateLayout();
			getHostActivity().onFragmentChanged(this);
		}
	}

	final void exitEditMode() {
		if (isEditing()) {
			editing = false;
			updateLayout();
			getHostActivity().onFragmentChanged(this);
		}
	}

	/**
	 * Does nothing outside edit mode. The checks run in order, and only the first failure's
	 * message is shown.
	 */
	final void saveUserInfo() {
		if (!isEditing()) {
			return;
		}
		String userName;
		userName = getFieldValue(headerView, R.id.uihUserName);
		String email = getFieldValue(headerView, R.id.uihEditUserEmail);
		String oldPwd = getFieldValue(headerView, R.id.uihEditOldUserPwd);
		String newPwd = getFieldValue(headerView, R.id.uihEditNewUserPwd);
		String newPwdConfirm = getFieldValue(headerView, R.id.uihEditConfirmUserPwd);
		// Holds a string resource id of the failure prompt; 0 means every check passed.
		int ret = 0;
		if (TextUtils.isEmpty(userName)) {
			ret = R.string.prompt_user_name_required;
		} else if (TextUtils.isEmpty(oldPwd)) {
			ret = R.string.prompt_old_user_pwd_required;
		} else if (TextUtils.isEmpty(email) && TextUtils.isEmpty(newPwd)) {
			ret = R.string.prompt_user_pwd_or_email_required;
		} else if (TextUtils.isEmpty(email)) {
			if (newPwd.length() < 6) {
				ret = R.string.prompt_user_pwd_length_invalid;
			} else if (!newPwd.equals(newPwdConfirm)) {
				ret = R.string.prompt_user_pwd_not_equal;
			}
		} else if (!Logger.isValidEmail(email)) {
			ret = R.string.prompt_user_email_pattern_invalid;
		} else if (!TextUtils.isEmpty(newPwd)) {
			if (newPwd.length() < 6) {
				ret = R.string.prompt_user_pwd_length_invalid;
			} else if (!newPwd.equals(newPwdConfirm)) {
				ret = R.string.prompt_user_pwd_not_equal;
			}
		}
		if (ret > 0) {
			Toast.makeText(getHostActivity(), ret, Toast.LENGTH_SHORT).show();
			return;
		}
		// Builds an upload command carrying the session id, MedicalUser's table name as the type,
		// and a one-element data array holding the user record.
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", "upload");
			data.put("sessionID", HealthMonitorApp.userInfo.sessionid);
			data.put("type", BaseContentDao.tableName(MedicalUser.class));
			JSONArray array = new JSONArray();
			JSONObject userJson = new JSONObject();
			userJson.put("userNo", HealthMonitorApp.userInfo.userNo);
			userJson.put("userName", userName);
			userJson.put("oldUserPwd", oldPwd);
			// Only the filled-in optional fields go into the record.
			if (!TextUtils.isEmpty(email)) {
				userJson.put("userEmail", email);
			}
			if (!TextUtils.isEmpty(newPwd)) {
				userJson.put("userPwd", newPwd);
			}
			array.put(userJson);
			data.put("data", array);
		} catch (Exception e) {
			Logger.logError(TAG, "e=" + e);
			data = null;
		}
		// The reply arrives through UserInfoHttpCallback, which dismisses the non-cancelable
		// progress dialog shown next.
		ApiClient.sendWithAction(getHttpClient(), ApiClient.UPDATE_URL, null, data);
		showProgressDialog();
	}

	/**
	 * Logoff is offered only outside edit mode.
	 */
	private void confirmLogoff() {
		if (!isEditing()) {
			showLogoffDialog();
		}
	}

	/**
	 * Does nothing when no dialog has been shown or when the current one is already closed.
	 */
	final void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Closes any open dialog first. Both buttons go to LogoffDialogListener, which dismisses this
	 * dialog and calls logout on OK.
	 */
	private void showLogoffDialog() {
		dismissDialog();
		BaseFragmentActivity context = getHostActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.action_logoff);
		builder.setMessage(R.string.prompt_user_logoff_confirm);
		builder.setPositiveButton(R.string.const_ok, dialogClickListener);
		builder.setNegativeButton(R.string.const_cancel, dialogClickListener);
		// Not cancelable, so the dialog closes only through one of its two buttons or with the page.
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
		Logger.applyDialogTheme(dialog);
	}

	/**
	 * Replaces any open dialog and stores the progress dialog in the field, so the callback's
	 * dismissDialog closes it when a reply arrives.
	 */
	private void showProgressDialog() {
		dismissDialog();
		Context context = getHostActivity();
		ProgressDialog progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(context.getString(R.string.prompt_logouting));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		dialog = progressDialog;
		dialog.show();
	}

	/**
	 * The dialog closes with the page. The reply still reaches UserInfoHttpCallback, which keeps
	 * the saved login in step with the server.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	/**
	 * Created lazily, only once; the callback is set again on every call so replies always reach
	 * responseListener.
	 */
	private ApiClient getHttpClient() {
		if (httpClient == null) {
			httpClient = ApiClient.createDefault();
		}
		httpClient.setCallback(responseListener);
		return httpClient;
	}

	/**
	 * Sends a partial user JSON to LOGIN_URL with the action "logout". If the reply reaches
	 * onSuccess, the callback clears the stored user and finishes the page whatever the response
	 * code; onError only shows a message.
	 */
	final void logout() {
		JSONObject requestJson = JsonMapper.userToJsonPartial(user, false);
		ApiClient.sendWithAction(getHttpClient(), ApiClient.LOGIN_URL, "logout", requestJson);
		showProgressDialog();
	}

	@Override
	protected View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(getHostActivity());
		return inflater.inflate(R.layout.fragment_general_list_without_divider, null, false);
	}

	/**
	 * The header is inflated and bound only the first time; later calls attach the same header to
	 * the newly found list and then set a null adapter.
	 */
	@Override
	protected void initView() {
		listView = (ListView) getRootView().findViewById(R.id.glList);
		if (null == headerView) {
			Context context = getHostActivity();
			LayoutInflater inflater = LayoutInflater.from(context);
			headerView = inflater.inflate(R.layout.user_info_header, null);

			normalContainer = (LinearLayout) headerView.findViewById(R.id.normalContainer);
			modifyContainer = (LinearLayout) headerView.findViewById(R.id.modifyContainer);

			confirmButton = (Button) headerView.findViewById(R.id.uihConfirm);
			confirmButton.setOnClickListener(buttonClickListener);
			cancelButton = (Button) headerView.findViewById(R.id.uihCancel);
			cancelButton.setOnClickListener(buttonClickListener);

			Resources resources = context.getResources();
			// Common normal header content view
			bindField(headerView, R.id.uihUserName, resources.getString(R.string.label_login_name), user.userName, false, true, false, false, null);
			bindField(headerView, R.id.uihUserEmail, resources.getString(R.string.label_user_email), user.userEmail, false, true, false, false, null);
			// Common edit mode header content view
			bindField(headerView, R.id.uihEditUserEmail, resources.getString(R.string.label_user_email), null, false, true, true, false, null);
			// The email input gets an email-address text type, and each of the three password
			// inputs below gets a masked password type.
			setFieldValueWithFilter(headerView, R.id.uihEditUserEmail, null, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT, null);
			bindField(headerView, R.id.uihEditOldUserPwd, resources.getString(R.string.label_old_user_pwd), null, false, true, true, false, null);
			setFieldValueWithFilter(headerView, R.id.uihEditOldUserPwd, null, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, null);
			bindField(headerView, R.id.uihEditNewUserPwd, resources.getString(R.string.label_new_user_pwd), null, false, true, true, false, null);
			setFieldValueWithFilter(headerView, R.id.uihEditNewUserPwd, null, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, null);
			bindField(headerView, R.id.uihEditConfirmUserPwd, resources.getString(R.string.label_new_user_pwd_confirm), null, false, true, true, false, null);
			setFieldValueWithFilter(headerView, R.id.uihEditConfirmUserPwd, null, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, null);
		}
		listView.addHeaderView(headerView);
		listView.setAdapter(null);
	}

	@Override
	public JsonBuilder getActions() {
		JsonBuilder result = new JsonBuilder();
		// The caption is stored as the decimal text of the resource id, not as the resolved
		// string.
		result.putValue("json_key_caption", String.valueOf(R.string.caption_user_info));
		ActionItem[] actions = isEditing() ? editModeActions : defaultActions;
		for (int i = 0; i < actions.length; i++) {
			result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
		}
		Logger.logError(TAG, "result=" + result);
		return result;
	}

	/**
	 * actionId is a string resource id taken from an ActionItem. Confirm and cancel are handled
	 * here even though neither array in this class lists them.
	 */
	@Override
	public void performAction(int actionId) {
		Logger.logError(TAG, "actionId=" + actionId);
		switch (actionId) {
		case R.string.action_edit :
			enterEditMode();
			break;
		case R.string.action_logoff :
			confirmLogoff();
			break;
		case R.string.action_confirm :
			saveUserInfo();
			break;
		case R.string.action_cancel :
			exitEditMode();
			break;
		}
	}

	/**
	 * In edit mode, the back key leaves edit mode and is consumed; otherwise the superclass
	 * decides.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEditing()) {
				exitEditMode();
				result = true;
			}
		}
		if (!result) {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
