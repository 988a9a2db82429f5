/*
 * Shows the More screen, a list of account, privacy, reminder, diagnosis, share, sync, feedback
 * and about actions. initView connects the list view to ItemClickListener and to a
 * MoreListAdapter, which reads the title and icon arrays held here. The listener calls back into
 * the package-private open and show methods. refreshList rebuilds the rows after request 8200 or
 * 8201 returns RESULT_OK, or when message 4106 arrives, so the guest and logged-in rows swap.
 * UpdateCheckCallback and DialogClickListener keep a reference to this fragment and use its
 * dismissDialog, parseUrl, cancelRequest and shareFormat.
 */
package com.calvilor.healthmonitor.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.ui.AppAboutActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.feedback.FeedbackActivity;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.medicalnotify.MedicalNotifyListActivity;
import com.calvilor.healthmonitor.ui.sync.DataSyncActivity;
import com.calvilor.healthmonitor.ui.user.UserInfoActivity;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多列表界面
 *
 */
public class MoreListFragment extends ContentFragment {
	static final String TAG = MoreListFragment.class.getSimpleName();

	/**
	 * Titles and icons are parallel: index i of a title array pairs with index i of the matching
	 * icon array. The logged-in and guest sets differ only at index 0, account manager versus
	 * login. All four arrays must keep the same length and order.
	 */
	int[] mainTitles = new int[] { R.string.action_account_manager,
			R.string.action_privacy_password, R.string.action_notify,
			R.string.action_auto_diagnosis, R.string.action_share,
			R.string.action_sync, R.string.action_feedback, R.string.action_about };
	int[] guestTitles = new int[] { R.string.action_login,
			R.string.action_privacy_password, R.string.action_notify,
			R.string.action_auto_diagnosis, R.string.action_share,
			R.string.action_sync, R.string.action_feedback, R.string.action_about};

	int[] mainIcons = new int[] { R.drawable.more_icon_manager,
			R.drawable.more_icon_privacy, R.drawable.more_icon_notify,
			R.drawable.more_icon_diagnosis, R.drawable.more_icon_share,
			R.drawable.more_icon_sync, R.drawable.more_icon_feedback,
			R.drawable.more_icon_about };
	int[] guestIcons = new int[] { R.drawable.more_icon_login,
			R.drawable.more_icon_privacy, R.drawable.more_icon_notify,
			R.drawable.more_icon_diagnosis, R.drawable.more_icon_share,
			R.drawable.more_icon_sync, R.drawable.more_icon_feedback,
			R.drawable.more_icon_about };

	private ListView listView;
	private MoreListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private AlertDialog alertDialog = null;

	public MoreListFragment() {
		titleResId = R.string.caption_medical_more_list;
	}

	public static MoreListFragment newInstance() {
		return new MoreListFragment();
	}

	/**
	 * Does nothing before initAdapter has run, because adapter is still null then. Otherwise it
	 * re-reads the login state and redraws the rows.
	 */
	private void refreshList() {
		if (adapter != null) {
			adapter.reloadItems();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(getHostActivity()).inflate(
				R.layout.fragment_general_list, null, false);
	}

	@Override
	protected void initView() {
		listView = (ListView) getRootView().findViewById(R.id.glList);
		listView.setOnItemClickListener(itemClickListener);
		initAdapter();
	}

	private void initAdapter() {
		if (listView != null) {
			adapter = new MoreListAdapter(this, getHostActivity());
			Logger.logError(TAG, "itemList=" + adapter.getCount());
			listView.setAdapter(adapter);
		}
	}

	/**
	 * The caption value is the string resource id turned into text, not the caption itself.
	 */
	@Override
	public JsonBuilder getActions() {
		JsonBuilder result = new JsonBuilder();
		result.putValue("json_key_caption", String
				.valueOf(R.string.caption_medical_more_list));
		Logger.logError(TAG, "result=" + result);
		return result;
	}

	final void openPrivacyPassword() {
		BaseFragmentActivity activity = getHostActivity();
		// With a password already set, the lock screen opens. Otherwise the setup screen opens so
		// one can be created.
		if (PrivacyPrefs.getInstance(activity).isPasswordSet()) {
			ActivityLauncher.startPrivacyLock(activity, true); // 验证打开
		} else {
			ActivityLauncher.openPrivacySetup(activity);// 设置打开
		}
	}

	final void openMedicalNotify() {
		Intent intent = new Intent(getHostActivity(),
				MedicalNotifyListActivity.class);
		startActivity(intent);

	}

	final void openLogin() {
		ActivityLauncher.startLogin(getHostActivity(), this);
	}

	final void openAbout() {
		Intent intent = new Intent(getHostActivity(), AppAboutActivity.class);
		startActivity(intent);
	}

	final void openAccountManager() {
		final Intent intent = new Intent(getHostActivity(), UserInfoActivity.class);
		// onActivityResult matches request code 8201, so a RESULT_OK from the account screen
		// reloads the list.
		startActivityForResult(intent, 8201);
	}

	final void openDataSync() {
		// Sync needs a logged-in user. Guests only get a short toast, and no screen opens.
		if (HealthMonitorApp.isLoggedIn()) {
			final Intent intent = new Intent(getHostActivity(), DataSyncActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(getHostActivity(), R.string.prompt_register_first, Toast.LENGTH_SHORT).show();
		}
	}

	final void openFeedback() {
		final Intent intent = new Intent(getHostActivity(), FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode="
				+ resultCode + ",data=" + data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 8200:
			case 8201:
				refreshList();
				break;
			}
		}
	}

	final void showAutoDiagnosis() {
		final Context context = getHostActivity();
		final String imgPath = DbUtils.resolveMediaPath("0", "auto_diagnosis.gif");
		// The image is copied from assets to the media path only when it is missing. If the copy
		// fails, no viewer opens. The viewer gets a one-item list starting at index 0.
		boolean doNext = FileUtils.exists(imgPath);
		if (!doNext) {
			doNext = FileUtils.copyAsset(context, "auto_diagnosis.gif", imgPath);
		}
		if (doNext) {
			final ArrayList<String> images = new ArrayList<String>();
			images.add(imgPath);
			ActivityLauncher.showImageViewer(context, images, 0, context
					.getString(R.string.prompt_auto_diagnosis),
					R.string.action_auto_diagnosis);
		}
	}

	/**
	 * Does nothing when no dialog exists or the dialog is already hidden, so callbacks can call it
	 * without checking.
	 */
	final void dismissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Filled lazily from label_share_format and shared with UpdateCheckCallback, which formats its
	 * own link with it.
	 */
	String shareFormat;
	final void shareApp() {
		String url = getHostActivity().getString(R.string.label_share_url);
		if (TextUtils.isEmpty(shareFormat)) {
			shareFormat = getString(R.string.label_share_format);
		}
		String message = String.format(shareFormat, url);
		ActivityLauncher.shareText(getHostActivity(), message);
	}

	/**
	 * Returns null when item is null or has no "url" key. getString throws JSONException for a
	 * missing key, and the exception is only logged.
	 */
	String parseUrl(JSONObject item) {
		String url = null;
		if (item != null) {
			try {
				url = item.getString("url");
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}
		return url;
	}

	/**
	 * Only sets the callback to null on the current request, if there is one. The request object
	 * itself is kept.
	 */
	final void cancelRequest() {
		if (asyncRequest != null) {
			asyncRequest.setCallback(null);
		}
	}

	private ApiClient asyncRequest;
	private ResponseCallback httpCallback = new UpdateCheckCallback(this);
	private DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);

	@Override
	protected void onFragmentMessage(int key, Object data) {
		// Key 4106 is the only message handled, and it reloads the list as an OK activity result
		// does.
		switch (key) {
		case 4106:
			refreshList();
			break;
		}
	}

}
