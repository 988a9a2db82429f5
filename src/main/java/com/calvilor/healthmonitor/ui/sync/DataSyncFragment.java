/*
 * Lets the user start a download or an upload sync, chosen by radio buttons, and stop it while it
 * runs. startSync creates a DownloadTask or UploadTask and runs it on AsyncTask's shared thread
 * pool. updateStatus moves the single status value and swaps the start and stop buttons and the
 * hint text to match. That status is read by start, stop and the Back key: while a sync runs, Back
 * opens a dialog whose OK stops the tasks. The static builders produce the JSON request bodies,
 * and the two client getters create their clients on first use.
 */
package com.calvilor.healthmonitor.ui.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.FileTransferClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncFragment extends ContentFragment {
    static final String logTag = DataSyncFragment.class.getSimpleName();

    private RadioGroup radioGroup;
    private RadioButton downloadRadio;
    private RadioButton uploadRadio;
    private Button startButton;
    private Button stopButton;
    ProgressBar progressBar;
    private TextView hintView;

    private AlertDialog dialog = null;
    private ApiClient httpManager;
    private FileTransferClient httpRequest;
    // 0 = idle, 1/2 = running, 3/6 = finished, 4 = failed, 5 = cancelled
    private int status = 0;
    /**
     * startSync only creates a task while its field is null, and no code here sets it back to
     * null.
     */
    DownloadTask downloadTask;
    UploadTask uploadTask;

    private View.OnClickListener buttonClickListener = new SyncClickListener(this);
    private DialogInterface.OnClickListener dialogClickListener = new SyncDialogListener(this);

    public static DataSyncFragment newInstance() {
        return new DataSyncFragment();
    }

    public DataSyncFragment() {
        titleResId = R.string.caption_sync;
    }

    /**
     * Every value except 1 and 2 counts here; for example, status 4 (failed) allows a new start,
     * but status 2 does not.
     */
    private boolean isIdleOrFinished() {
        return status == 0 || status == 3 || status == 6
            || status == 4 || status == 5;
    }

    /**
     * Created on first call, then the same instance is returned each time.
     */
    final FileTransferClient getHttpRequest() {
        if (httpRequest == null) {
            httpRequest = new FileTransferClient();
        }
        return httpRequest;
    }

    final ApiClient getHttpManager() {
        if (httpManager == null) {
            httpManager = ApiClient.createDefault();
        }
        return httpManager;
    }

    final void startSync() {
        if (isIdleOrFinished()) {
            if (downloadRadio.isChecked()) {
                // If a task of this kind already exists, pressing start does nothing.
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(this);
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else {
                if (uploadTask == null) {
                    uploadTask = new UploadTask(this);
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    final void stopSync() {
        // Stop is sent to whichever of the two tasks exist.
        if (!isIdleOrFinished()) {
            if (downloadTask != null) {
                downloadTask.stop();
            }
            if (uploadTask != null) {
                uploadTask.stop();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showStopDialog() {
        // Any earlier dialog is dismissed first, so only one stop dialog is open.
        dismissDialog();

        BaseFragmentActivity activity = getHostActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.caption_stop);
        builder.setMessage(R.string.prompt_stop_or_not);
        // Both buttons share one listener, and only the positive button stops the sync.
        builder.setPositiveButton(R.string.const_ok, dialogClickListener);
        builder.setNegativeButton(R.string.const_cancel, dialogClickListener);
        dialog = builder.create();
        dialog.show();
        Logger.applyDialogTheme(dialog);
    }

    /**
     * Builds the download body from the command, the table name that BaseContentDao gives for the
     * class, and the user number and session id from HealthMonitorApp.userInfo, plus a one-row
     * data array naming the table.
     */
    static JSONObject buildDownloadRequest(Class tableClass) throws JSONException {
        JSONObject result = new JSONObject();
        String tableName = BaseContentDao.tableName(tableClass);

        result.put("cmd", "download");
        result.put("type", tableName);
        result.put("ID", HealthMonitorApp.userInfo.userNo);
        result.put("sessionID", HealthMonitorApp.userInfo.sessionid);

        JSONArray data = new JSONArray();
        JSONObject dataRow = new JSONObject();
        dataRow.put("tableName", tableName);
        dataRow.put("passwd", "YOUR_REQUEST_PASSWORD");

        data.put(dataRow);
        result.put("data", data);
        return  result;
    }

    /**
     * The upload body sends the flag as "1" or "0" in a one-row data array that also holds the
     * user number; unlike the download body, it has no top-level ID.
     */
    static JSONObject buildUploadRequest(boolean uploadStatus) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("cmd", "upload");
        result.put("type", "tUploadStatus");
        result.put("sessionID", HealthMonitorApp.userInfo.sessionid);

        JSONArray data = new JSONArray();
        JSONObject dataRow = new JSONObject();
        dataRow.put("userNo", HealthMonitorApp.userInfo.userNo);
        dataRow.put("uploadStatus", uploadStatus?"1":"0");
        dataRow.put("passwd", "YOUR_REQUEST_PASSWORD");

        data.put(dataRow);
        result.put("data", data);
        return  result;
    }

    void updateStatus(int newStatus) {
        Logger.logError(logTag, "status="+newStatus+",mStatus="+status);
        // Repeating the current status does nothing, so the UI only changes on a real transition.
        if (newStatus != status) {
            status = newStatus;

            switch (newStatus) {
                case 1:
                case 2:
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    // A running state resets the progress bar to 0 and shows the waiting hint.
                    progressBar.setProgress(0);
                    hintView.setText(R.string.prompt_waiting);
                    break;
                case 3:
                case 6:
                    // Closes a stop dialog that may still be open when the sync ends.
                    dismissDialog();
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    hintView.setText(R.string.prompt_finished);
                    // Both 3 and 6 show the finished hint, but only 3 calls
                    // ActivityLauncher.onSyncFinished.
                    if (newStatus == 3) {
                        ActivityLauncher.onSyncFinished(getHostActivity());
                    }
                    break;
                case 4:
                    dismissDialog();
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    hintView.setText(R.string.prompt_failed);
                    break;
                case 5:
                    dismissDialog();
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    hintView.setText(R.string.prompt_cancelled);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View result = inflater.inflate(R.layout.fragment_data_sync, null, false);

        return result;
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup)getRootView().findViewById(R.id.dsRadioGroup);
        downloadRadio = (RadioButton)getRootView().findViewById(R.id.dsDownload);
        uploadRadio = (RadioButton)getRootView().findViewById(R.id.dsUpload);

        startButton = (Button)getRootView().findViewById(R.id.dsStart);
        startButton.setOnClickListener(buttonClickListener);
        stopButton = (Button)getRootView().findViewById(R.id.dsStop);
        stopButton.setOnClickListener(buttonClickListener);
        progressBar = (ProgressBar)getRootView().findViewById(R.id.dsProgressBar);
        hintView = (TextView)getRootView().findViewById(R.id.dsHint);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;

        // Back during a running sync (status 1 or 2) opens the stop dialog and consumes the key;
        // in any other state the parent class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isIdleOrFinished()) {
            showStopDialog();
            result = true;
        }
        else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }
}
