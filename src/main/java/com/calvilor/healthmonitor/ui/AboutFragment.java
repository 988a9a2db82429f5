/*
 * Builds the About page: a list whose only content is a header with the app name, version and
 * description, plus one version-check action. Choosing that action sends the current version name
 * to the update endpoint and shows a blocking progress dialog. AboutUpdateCallback then closes the
 * dialog and shows either the upgrade prompt or a toast, and AboutUpdateDialogListener acts on the
 * prompt's buttons. The fragment holds the shared state: checkDialog, the dialog on screen, and
 * apkUrl, which the callback fills in before the prompt's OK button reads it.
 */
package com.calvilor.healthmonitor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import org.json.JSONObject;

/***
 * (ui)关于-当前界面的Fragment
 */
public class AboutFragment extends ContentFragment {

	final static String TAG = AboutFragment.class.getSimpleName();

	public AboutFragment() {
		super();
		titleResId = R.string.caption_about;
	}

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();
		return fragment;
	}

	/**
	 * The action's id and caption are both action_version_check, and performAction matches on that
	 * same id, so changing one means changing the other.
	 */
	private ActionItem[] actions = new ActionItem[] { new ActionItem(R.string.action_version_check,
			R.string.action_version_check, R.drawable.action_version_check_selector) };

	private AlertDialog checkDialog = null;
	private ApiClient updateClient;
	private ResponseCallback updateCallback = new AboutUpdateCallback(this);
	private View.OnClickListener thanksClickListener = new AboutThanksClickListener(this);
	private DialogInterface.OnClickListener dialogListener = new AboutUpdateDialogListener(this);
	String apkUrl;

	/**
	 * Creates the client once but reattaches the callback on every call, because cancelUpdateCheck
	 * sets it to null; without this, a check after a cancel would get no response.
	 */
	private ApiClient getUpdateClient() {
		if (updateClient == null) {
			updateClient = ApiClient.createDefault();
		}
		updateClient.setCallback(updateCallback);
		return updateClient;
	}

	/**
	 * Clears the client's callback rather than the client itself, so a response already in flight
	 * is dropped while the client stays ready for the next check.
	 */
	final void cancelUpdateCheck() {
		if (updateClient != null) {
			updateClient.setCallback(null);
		}
	}

	/**
	 * The request is sent before the progress dialog appears; the dialog cannot be cancelled, so
	 * it stays until the callback dismisses it or the fragment is destroyed.
	 */
	private void checkUpdate() {
		JSONObject jsonParams = JsonMapper.versionToJson(Logger.getVersionName(getHostActivity()));
		ApiClient.sendWithAction(getUpdateClient(), ApiClient.VERSION_URL, null, jsonParams);
		showCheckDialog(true);
	}

	final void dismissCheckDialog() {
		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
		}
	}

	private View headerView;

	/**
	 * Shows either the non-cancellable progress dialog (checking true) or the OK/Cancel upgrade
	 * prompt; a dialog still showing is dismissed first, so checkDialog refers to the one now on
	 * screen.
	 */
	void showCheckDialog(boolean checking) {
		dismissCheckDialog();
		AlertDialog dialog = null;
		if (checking) {
			Context context = getHostActivity();
			ProgressDialog progress = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			progress.setMessage(context.getString(R.string.prompt_checking));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			dialog = progress;
		} else {
			BaseFragmentActivity context = getHostActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.action_version_check);
			builder.setMessage(R.string.prompt_upgrade_or_not);

			builder.setPositiveButton(R.string.const_ok, dialogListener);
			builder.setNegativeButton(R.string.const_cancel, dialogListener);

			builder.setCancelable(false);

			dialog = builder.create();
		}

		checkDialog = dialog;
		checkDialog.show();
		Logger.applyDialogTheme(checkDialog);
	}

	/**
	 * A check still pending when the page goes away no longer reaches it, and its dialog closes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissCheckDialog();
		cancelUpdateCheck();
	}

	@Override
	protected View createContentView() {
		Context context = getHostActivity();
		return LayoutInflater.from(context).inflate(R.layout.fragment_general_list_without_divider, null, false);
	}

	private ListView listView;

	@Override
	protected void initView() {
		listView = (ListView) getRootView().findViewById(R.id.glList);

		// The header is inflated and bound only once and kept in headerView, so a rebuilt content
		// view reuses it instead of inflating it again.
		if (headerView == null) {
			// 初始化头部布局
			Context context = getHostActivity();
			headerView = LayoutInflater.from(context).inflate(R.layout.app_about_header, null);
			Resources resources = context.getResources();
			bindField(headerView, R.id.aahAppName, resources.getString(R.string.app_name), null, false, true, false,
					false, null);
			bindField(headerView, R.id.aahAppVersion, resources.getString(R.string.label_version),
					Logger.getVersionName(context), false, true, false, false, null);
			bindField(headerView, R.id.aahAppDescription, null, resources.getString(R.string.label_app_description),
					true, true, false, false, null);
			setFieldMaxLines(headerView, R.id.aahAppDescription,
					resources.getInteger(R.integer.multi_line_large_number));

			// 设置头部布局的点击监听
			TextView thank_title = (TextView) headerView.findViewById(R.id.aahThankTitle);

			thank_title.setOnClickListener(thanksClickListener);
		}
		// The header goes in before setAdapter so the list wraps it; with a null adapter the
		// header is the list's only content.
		listView.addHeaderView(headerView);

		listView.setSelector(R.drawable.transparent_background);
		listView.setAdapter(null);
	}

	@Override
	public JsonBuilder getActions() {
		JsonBuilder jb = new JsonBuilder();
		// The caption is stored as the string form of the resource id, not as the text itself.
		jb.putValue("json_key_caption", String.valueOf(R.string.caption_about));
		for (int i = 0; i < actions.length; i++) {
			jb.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
		}
		Logger.logError(TAG, "result=" + jb);
		return jb;
	}

	@Override
	public void performAction(int actionId) {
		Logger.logError(TAG, "actionId=" + actionId);
		switch (actionId) {
		case R.string.action_version_check:
			checkUpdate();
			break;
		}
	}

}
