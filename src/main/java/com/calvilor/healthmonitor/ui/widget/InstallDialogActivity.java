/*
 * Downloads an update APK from the URL in the intent and hands it to the package installer when
 * the download completes. onCreate registers a DownloadReceiver and a DownloadManagerHelper
 * observer that share downloadHandler (an InstallHandler), which calls updateProgress during the
 * download and onDownloadFinished when it ends. onDownloadFinished ignores other download ids,
 * looks up the local file, and either starts the install or cancels the download, closing the
 * dialog in every case. The back key is ignored, and onDestroy removes the observer and the
 * receiver.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.receiver.DownloadReceiver;
import com.calvilor.healthmonitor.utils.DownloadHelper;
import com.calvilor.healthmonitor.utils.DownloadManagerHelper;
import com.calvilor.healthmonitor.utils.Logger;

import java.io.File;

/**
 * 更新安装对话框类
 */
public class InstallDialogActivity extends Activity {
    private static final String TAG = InstallDialogActivity.class.getSimpleName();
    /** APK下载地址 */
    private String apkUrl;
        
    /** 下载管理器引用 */
    DownloadManagerHelper downloadHelper;
    /** 下载广播 */
    private DownloadReceiver downloadReceiver;
    /** 下载编号 */
    long downloadId;
    /** 取消按钮 */
    private Button cancelButton;
    /** 进度提示 */
    private ProgressBar progressBar;
    
    // 注册取消单击事件监听器
    private View.OnClickListener cancelClickListener = new InstallClickListener(this);
    
	/** 处理类 */
    private Handler downloadHandler = new InstallHandler(this);
    
    /**
     * 注册下载广播
     */
    private void registerDownloadReceiver() {
    	// 下载完毕接收器
    	downloadReceiver = new DownloadReceiver(downloadHandler);
    	IntentFilter completeFilter = new IntentFilter();
    	completeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    	// The completion receiver is registered before enqueueDownload, so a completion broadcast
    	// that arrives right after enqueueing is not missed.
    	registerReceiver(downloadReceiver, completeFilter);
    }

    /**
     * 下载完毕后安装APK
     */
    final void onDownloadFinished(int downloadId) {
    	// 参数校验及逻辑诊断
    	if (this.downloadId != downloadId) {
    		// Completion broadcasts can concern any download, so only the id stored from
    		// enqueueDownload is handled.
    		return;
    	}
    	// 启动安装程序
    	Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
				ContentUris.withAppendedId(DownloadHelper.DOWNLOADS_URI, this.downloadId),
				null, null, null, null);
			// 获取文件路径
			String filePath = null;
			if ((cursor != null) && cursor.moveToFirst()) {
				// The _data column of the download row holds the local file path. When there is no
				// row, filePath stays null and the download is cancelled below.
				filePath = cursor.getString(cursor.getColumnIndex("_data"));
			}
			
    		Logger.logError(TAG, "mDownloadId=" + this.downloadId + ",apkName=" + filePath);
    		
    		// 启动安装程序
        	if (!TextUtils.isEmpty(filePath)) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		Uri uri = Uri.fromFile(new File(filePath));
        		intent.setDataAndType(uri, "application/vnd.android.package-archive");
        		// NEW_TASK lets the installer start in its own task, because this activity
        		// finishes right after the launch.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent);
        	} else if (downloadHelper != null) {
        		// 删除文件
        		downloadHelper.cancelDownload(this.downloadId);
        	}
		} catch(Exception e) {
			Logger.logError(TAG, "e=" + e);
		} finally {
            // Runs on every path, whether the install started, the download was cancelled or an
            // exception occurred, so the cursor is closed and the dialog always closes.
            if (cursor != null) {
                cursor.close();
            }
			
			// 关闭对话框
			finish();
        }
    }
    
    /**
     * 更新进度条
     * @param status 状态
     * @param progress 进度数
     */
    final void updateProgress(int status, int progress) {
    	// 分开错误类型
    	int messageId = 0;
    	int progressValue = progress;
		// Error and recoverable statuses reset the bar to 0 and pick a message resource. A success
		// status forces 100. Any other status shows the given progress unchanged.
		if (DownloadHelper.isStatusError(status)
			|| DownloadManagerHelper.isRecoverableStatus(status)) {
			// 失败码
			messageId = DownloadManagerHelper.getErrorMessageRes(status);
			progressValue = 0;
		} else if (DownloadHelper.isStatusSuccess(status)) {
			// 成功码
			progressValue = 100;
		}
		
		// 设置进度
    	if (progressBar != null) {
    		progressBar.setProgress(progressValue);
    	}
		
		// 显示错误消息
		if (messageId > 0) {
			// A message id of 0 means there is no error, so the toast appears only for failure
			// statuses.
			Toast.makeText(InstallDialogActivity.this, messageId, Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * 注销下载广播
     */
    private void unregisterDownloadReceiver() {
    	// 判断是否注册
    	if (downloadReceiver != null) {
    		// 注销接收器
        	this.unregisterReceiver(downloadReceiver);
        	// Clearing the field turns a second call into a no-op.
        	downloadReceiver = null;
    	}
    }
    
    @Override
    public void onBackPressed() {
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_dialog);
		setTitle(R.string.action_upgrade);
		
		// 设置进度条
		progressBar = (ProgressBar) findViewById(R.id.idProgressBar);

		// 设置事件监听器
		cancelButton = (Button) findViewById(R.id.idCancel);
		cancelButton.setOnClickListener(cancelClickListener);
		
		// 获取传过来的事件消息
		Intent intent = getIntent();
		// 获取APK下载地址
		apkUrl = intent.getStringExtra("intent_extra_apk_url");
		Logger.logError(TAG, "mApkUrl=" + apkUrl);
		
		// 设置提示
		( (TextView) findViewById(R.id.idHint)).setText(R.string.prompt_downloading);
		
		// 注册下载广播
		registerDownloadReceiver();
		// 申请下载管理器
		downloadHelper = new DownloadManagerHelper(this, downloadHandler);
		// The observer is registered before the download is enqueued, so progress changes from the
		// start reach downloadHandler.
		downloadHelper.registerObserver();
		// 启动APK文件下载
		downloadId = downloadHelper.enqueueDownload(apkUrl, "healthmonitor.apk");
		
		Logger.applyActivityTitleTheme(this);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// 释放下载管理器
    	if (downloadHelper != null) {
    		downloadHelper.unregisterObserver();
    	}
    	// 注销下载广播接收器
    	unregisterDownloadReceiver();
    }
}
