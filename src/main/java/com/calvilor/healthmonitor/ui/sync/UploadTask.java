/*
 * Sends the signed-in user's rows from six tables to the server, one request per table, except
 * that each MedicalFile row goes in its own request together with its file. uploadAll runs on the
 * background thread and first calls checkSession(true), ending with result 4 if that fails. It
 * then walks the tables in order and calls checkSession(false) afterwards, on success, failure,
 * stop or exception. A failure in any table ends the walk, so later tables are not sent. message
 * and sessionExpired are set in the background and read by showResult on the UI thread.
 */
package com.calvilor.healthmonitor.ui.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.AsyncResponse;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadTask extends AsyncTask<Void, Integer, Integer> {
	final DataSyncFragment fragment;

	private String message = null;
	private boolean sessionExpired = false;
	private volatile boolean stopped = false;

	UploadTask(DataSyncFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Sends the request built for the logoff flag to UPDATE_URL and returns true only on a success
	 * response. A failure sets message, a conflict also sets sessionExpired, and an exception is
	 * logged and returns false.
	 */
	private boolean checkSession(boolean logoff) {
		boolean result = false;
		try {
			JSONObject updateJson = DataSyncFragment.buildUploadRequest(logoff);
			AsyncResponse response = ApiClient.getWithJsonObject(
					this.fragment.getHttpManager(), ApiClient.UPDATE_URL,
					updateJson);
			Logger.logError(DataSyncFragment.logTag, "response=" + response);
			if (!ApiClient.isSuccess(response)) {
				this.message = ApiClient.getResponseMessage(this.fragment
						.getHostActivity(), response);
				if (ApiClient.isConflict(response)) {
					this.sessionExpired = true;
					this.message = this.fragment
							.getHostActivity()
							.getString(
									R.string.prompt_login_again_for_sessionid_invalid);
				}
			} else {
				result = true;
			}
		} catch (Exception e) {
			Logger.logError(DataSyncFragment.logTag, "e=" + e);
		}
		return result;
	}

	protected Integer uploadAll(Void... unused) {
		int result = 0;
		try {
			// The loop below runs only after this check succeeds.
			boolean connectedServer = this.checkSession(true);
			if (!connectedServer) {
				result = 4;
			} else {
				String[] args={HealthMonitorApp.userInfo.userNo};
				Class[] tableClazz = {MedicalRecord.class,
						MedicalCourse.class, MedicalFile.class,
						MedicalCost.class, MedicalNotify.class,
						IndexRecord.class, };
				for (int i=0;i<tableClazz.length && !this.stopped; i++) {
					// Reads the rows with the current userNo, oldest createDate first, so the
					// server gets them in creation order.
					ArrayList objList= DaoFactory.getDao(tableClazz[i]).queryList("userNo=?",args,"createDate asc", true);
					Logger.logError(DataSyncFragment.logTag, "tableClass[i]="+tableClazz[i]+",arrayList=" + objList);
					if(objList != null && objList.size() >0){
						JSONObject updateJson = new JSONObject();
						updateJson.put("cmd", "upload");
						updateJson.put("sessionID", HealthMonitorApp.userInfo.sessionid);
						updateJson.put("type", BaseContentDao.tableName(tableClazz[i]));
						// Reuses updateJson for each file and replaces its data array each time,
						// so every request carries exactly one row.
						if(tableClazz[i] == MedicalFile.class){
							for (int j=0; j < objList.size(); j++) {
								if (this.stopped) {
									result = 5;
									break;
								}
								Object obj = objList.get(j);
								JSONObject object = JsonMapper.toJson(obj);
								JSONArray jsonArray = new JSONArray();
								jsonArray.put(object);
								updateJson.put("data", jsonArray);
								boolean success = this.fragment.getHttpRequest().uploadWithJson(ApiClient.UPDATE_URL, updateJson, ((MedicalFile)obj).filePath);
								// Either a failed transfer or an unsuccessful server reply fails
								// the upload; the message comes from the reply's info field.
								if (!success || !this.fragment.getHttpRequest().isSuccess()) {
									result = 4;
									this.message = this.fragment.getHttpRequest().getResponseField("info");
									if(this.fragment.getHttpRequest().isConflict()){
										this.sessionExpired = true;
										this.message = this.fragment.getHostActivity().getString(R.string.prompt_login_again_for_sessionid_invalid);}
									break;
								}
								if (this.stopped) {
									result = 5;
									break;
								}
							}
							if(result != 0){
								//文件上传失败之后，后面的文件及对应其它表就不继续上传了
								break;
							}
						}else {
							// Other tables send all their rows in one data array and one request.
							AsyncResponse response;
							JSONArray jsonArray = new JSONArray();
							for (int j=0; j<objList.size(); j++){
								jsonArray.put(JsonMapper.toJson(objList.get(j)));
							}
							updateJson.put("data", jsonArray);
							response = ApiClient.getWithJsonObject(this.fragment.getHttpManager(), ApiClient.UPDATE_URL, updateJson);
							Logger.logError(DataSyncFragment.logTag, "response=" + response);
							if (!ApiClient.isSuccess(response)) {
								result = 4;
								this.message = ApiClient.getResponseMessage(this.fragment.getHostActivity(), response);
								if (ApiClient.isConflict(response)) {
									this.sessionExpired = true;
									this.message = this.fragment.getHostActivity().getString(R.string.prompt_login_again_for_sessionid_invalid);
								}
								break;
							}
						}
					}
					if (this.stopped) {
						result = 5;
						break;
					}

					// With six tables, table 0 gives 16, table 2 gives 50 and table 5 gives 100.
					int progress = (i + 1) * 100 / tableClazz.length;
					Logger.logError(DataSyncFragment.logTag, "progress=" + progress);
					publishProgress(progress);

					Thread.sleep(100);
				}
				
				// A stop overrides any failure code, and a clean walk is reported as 6.
				if (this.stopped) {
					result = 5;
				} else if (result == 0) {
					result = 6;
				}
				// Runs after every walk that passed the first check, including failed and stopped
				// ones.
				this.checkSession(false);
			}
		} catch (Exception e) {
			// Covers errors such as JSON building or the interrupted sleep; the closing
			// checkSession call still runs.
			result = 4;
			this.checkSession(false);
			Logger.logError(DataSyncFragment.logTag, "e=" + e);
		}
		return result;
	}

	/**
	 * Only sets the flag; the upload ends at the next poll, after the current request returns.
	 */
	public void stop() {
		Logger.logError(DataSyncFragment.logTag, "mIsStopped=" + this.stopped);
		this.stopped = true;
	}

	protected void showResult(Integer result) {
		Logger.logError(DataSyncFragment.logTag, "result=" + result);
		if (!TextUtils.isEmpty(this.message)) {
			Toast.makeText(this.fragment.getHostActivity(), this.message,
					Toast.LENGTH_SHORT).show();
		}
		// Clears the fragment's handle to this task before passing it the result code.
		this.fragment.uploadTask = null;
		this.fragment.updateStatus(result);

		// An expired session clears the stored user info and closes the fragment with
		// RESULT_CANCELED.
		if (this.sessionExpired) {
			HealthMonitorApp.updateUserInfo(null);
			this.fragment.finishWithResult(Activity.RESULT_CANCELED);
		}
	}

	@Override
	protected Integer doInBackground(Void... unused) {
		return this.uploadAll(unused);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		this.updateProgress(progress);
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		this.fragment.progressBar.setProgress(progress[0]);
	}

	protected void onPostExecute(Integer result) {
		this.showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before uploadAll starts.
		this.fragment.updateStatus(2);
	}

}
