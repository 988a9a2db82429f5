/*
 * Main screen: a pager of five module pages with matching tab entries, plus a version check in the
 * background. Ten seconds after creation a delayed handler message starts the check.
 * MainUpdateCallback reads the reply and, only when an upgrade with a url is offered, stores
 * apkUrl here and calls showUpgradeDialog. MainUpdateDialogListener turns that dialog's OK button
 * into an install. Unlike the About page, no progress dialog or toast goes with the check.
 */
package com.calvilor.healthmonitor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.ui.indexrecord.IndexCategoryListFragment;
import com.calvilor.healthmonitor.ui.knowledge.KnowledgeClassFragment;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostListFragment;
import com.calvilor.healthmonitor.ui.medicalrecord.MedicalRecordFragment;
import com.calvilor.healthmonitor.ui.more.MoreListFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import org.json.JSONObject;

/***
 * 应用程序的主页面, 包含多个功能模块
 */
public class HealthMonitorActivity extends PagerFragmentActivity {

	/**
	 * Package-visible so MainUpdateCallback logs under the same tag.
	 */
	static final String TAG = HealthMonitorActivity.class.getSimpleName();

	/**
	 * Five entries, in the same order as the fragments returned by createFragments; only the
	 * first uses a different second caption.
	 */
	private ActionItem[] tabs = new ActionItem[] {
			new ActionItem(R.string.caption_medical_record_list, R.string.caption_home_page,
					R.drawable.ui_record_selector),
			new ActionItem(R.string.caption_index_category_list, R.string.caption_index_category_list,
					R.drawable.ui_index_selector),
			new ActionItem(R.string.caption_knowledge_class_list, R.string.caption_knowledge_class_list,
					R.drawable.ui_knowledge_selector),
			new ActionItem(R.string.caption_medical_cost_list,
					R.string.caption_medical_cost_list, R.drawable.ui_cost_selector),
			new ActionItem(R.string.caption_medical_more_list,
					R.string.caption_medical_more_list, R.drawable.ui_more_selector) };

	@SuppressWarnings("unused")
	private AlertDialog updateDialog = null;
	private ApiClient updateClient;
	private ResponseCallback updateCallback = new MainUpdateCallback(this);
	private DialogInterface.OnClickListener dialogListener = new MainUpdateDialogListener(this);
	String apkUrl;

	private void requestUpdateCheck() {
		JSONObject jsonParams = JsonMapper.versionToJson(Logger.getVersionName(this));
		ApiClient.sendWithAction(getUpdateClient(), ApiClient.VERSION_URL, null, jsonParams);
	}

	/**
	 * Builds the client lazily and sets the callback on each call, so every check reports to this
	 * activity.
	 */
	private ApiClient getUpdateClient() {
		if (updateClient == null) {
			updateClient = ApiClient.createDefault();
		}
		updateClient.setCallback(updateCallback);
		return updateClient;
	}

	/**
	 * MainUpdateCallback calls this once apkUrl is set; back presses and outside taps cannot
	 * dismiss the dialog, so only its two buttons close it.
	 */
	final void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.action_version_check);
		builder.setMessage(R.string.prompt_upgrade_or_not);

		builder.setPositiveButton(R.string.const_ok, dialogListener);
		builder.setNegativeButton(R.string.const_cancel, dialogListener);

		builder.setCancelable(false);

		updateDialog = builder.create();
		updateDialog.show();
		Logger.applyDialogTheme(updateDialog);
	}

	@Override
	protected boolean shouldShowToolbar() {
		return true;
	}

	@Override
	protected boolean shouldShowTitleBar() {
		return false;
	}

	/**
	 * The order must match the tabs array: index 0 pairs MedicalRecordFragment with the home-page
	 * entry, and index 4 pairs MoreListFragment with the more-list entry.
	 */
	@Override
	protected ContentFragment[] createFragments() {
		ContentFragment[] fragments = new ContentFragment[] { MedicalRecordFragment.newInstance(),
				new IndexCategoryListFragment(), KnowledgeClassFragment.newInstance(),
				MedicalCostListFragment.newInstance(null),
				MoreListFragment.newInstance() };

		return fragments;
	}

	@Override
	protected ActionItem[] getEntries() {
		return tabs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 4107 must match the case in handleMessage; the 10000 ms delay runs the update check ten
		// seconds after the screen is created.
		handler.sendEmptyMessageDelayed(4107, 10000);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 4107: // 监听更新
			requestUpdateCheck();
			break;

		default:
			break;
		}
	}

}
