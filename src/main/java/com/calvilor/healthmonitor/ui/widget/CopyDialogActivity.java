/*
 * Shows a progress dialog while CopyFilesTask copies the picture files listed in the
 * intent_extra_pictures extra for the treatment course given by courseNo. The task is started in
 * onCreate and reads picturePaths, courseNo and progressBar from this activity. Because the back
 * key is ignored, the dialog closes only through finishWithResult.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

/**
 * 复制对话框类
 */
public class CopyDialogActivity extends Activity {
	static final String TAG = CopyDialogActivity.class.getSimpleName();
	/** 图片文件名列表 */
	ArrayList picturePaths;
	/** 诊疗编号 */
	String courseNo;
	/** 进度条 */
	ProgressBar progressBar;
	/** 复制图片异步任务 */
	private CopyFilesTask copyTask;

	/**
	 * 设置返回结果
	 * @param resultCode
	 */
	protected void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}
	
	/**
	 * Back presses are ignored so that the copy cannot be left halfway. Closing happens only
	 * through finishWithResult.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copy_dialog);
		setTitle(R.string.action_copy);
		
		progressBar = (ProgressBar) findViewById(R.id.cdProgressBar);
		
		// 获取传过来的事件消息
		Intent intent = getIntent();
		// 获取图片的绝对路径
		picturePaths = intent.getStringArrayListExtra("intent_extra_pictures");
		// 获取诊疗编号
		courseNo = intent.getStringExtra("courseNo");
		Logger.logError(TAG, "mCourseNo=" + courseNo + ",mPictureList=" + picturePaths);
		
		// 设置提示
		( (TextView) findViewById(R.id.cdHint) ).setText(R.string.prompt_waiting);
		
		// 启动图片复制
		copyTask = new CopyFilesTask(CopyDialogActivity.this);
		// The thread-pool executor runs this task in parallel rather than queued behind other
		// AsyncTasks on the default serial executor.
		copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		Logger.applyActivityTitleTheme(this);
	}
}
