/*
 * Asks the user to confirm deleting records and then runs DeleteRecordsTask with the table name
 * and table number taken from the intent. Both buttons share one DeleteDialogClickListener, which
 * calls startDelete on confirmation. The task reads the buttons and the progress bar from this
 * activity and reports back through finishWithResult. The hint text names the kind of record,
 * chosen by table name.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

/**
 * 删除对话框类
 */
public class DeleteDialogActivity extends Activity {
	static final String TAG = DeleteDialogActivity.class.getSimpleName();
	/** 表名称 */
	private String tableName;
	/** 表编号 */
	private String tableNo;
	/** 删除对话框提示格式 */
	private String captionFormat;
	/** 删除按钮 */
	Button okButton;
	/** 取消按钮 */
	Button cancelButton;
	/** 进度条 */
	ProgressBar progressBar;
	/** 删除记录异步任务 */
	private DeleteRecordsTask deleteTask;
	
    // 注册监听器
    private View.OnClickListener buttonClickListener = new DeleteDialogClickListener(this);
	
	/**
	 * 开始删除记录
	 */
    final void startDelete() {
		// 启动异步任务
    	deleteTask = new DeleteRecordsTask(this);
    	// tableName and tableNo are passed to the task in this order as its parameters. Either
    	// value is null when the intent lacked that extra.
    	deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tableName, tableNo);
    }
	
	/**
	 * 处理返回
	 * @param resultCode
	 */
	protected void finishWithResult(int resultCode) {
		setResult(resultCode);
		// onBackPressed is not overridden here, so the default back handling closes the activity
		// and delivers the result set just before.
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_dialog);
		setTitle(R.string.action_delete);
		
		progressBar = (ProgressBar) findViewById(R.id.ddProgressBar);

		// 注册监听器
		okButton = (Button) findViewById(R.id.ddOk);
		okButton.setOnClickListener(buttonClickListener);
		cancelButton = (Button) findViewById(R.id.ddCancel);
		cancelButton.setOnClickListener(buttonClickListener);
		
		// 获取传过来的事件消息
		Intent intent = getIntent();
		tableName = intent.getStringExtra("intent_extra_tablename");
		tableNo = intent.getStringExtra("intent_extra_tableno");
		Logger.logError(TAG, "mTableName=" + tableName + ",mTableNo" + tableNo);
		
		captionFormat = getString(R.string.caption_delete_format);
		TextView hintText = (TextView) findViewById(R.id.ddHint);
		// Each known table name selects its own caption for the format string. An unknown or null
		// name leaves the hint as the layout defines it.
		if ("tMedicalCourse".equals(tableName)) {
			hintText.setText(String.format(captionFormat, getString(R.string.header_medical_course)));
		} else if ("tMedicalRecord".equals(tableName)) {
			hintText.setText(String.format(captionFormat, getString(R.string.caption_medical_record_list)));
		} else if ("tMedicalCost".equals(tableName)) {
			hintText.setText(String.format(captionFormat, getString(R.string.caption_medical_cost_list)));
		} else if ("tMedicalFile".equals(tableName)) {
			hintText.setText(String.format(captionFormat, getString(R.string.caption_medical_file_list)));
		} else if ("tMedicalNotify".equals(tableName)) {
			hintText.setText(String.format(captionFormat, getString(R.string.caption_medical_notify_list)));
		}
		
		Logger.applyActivityTitleTheme(this);
	}
}
