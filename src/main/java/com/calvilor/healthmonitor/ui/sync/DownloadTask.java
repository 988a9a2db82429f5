/*
 * Replaces the signed-in user's rows in six tables with rows fetched from the server, and
 * downloads the files that the fetched MedicalFile rows point to. downloadAll runs on the
 * background thread in two phases. First it requests each table in turn, parses the JSON into
 * model objects held in memory and downloads each file, reporting progress 0 to 50. Only if every
 * request succeeded and no stop came does it park the user's existing rows under a temporary
 * userNo, insert the new rows and then delete the parked rows, reporting 50 to 100. A failure or
 * stop in the insert phase deletes the inserted rows, gives the parked rows the user's userNo back
 * and removes files fetched in this run. message and sessionExpired are set in the background and
 * read by showResult on the UI thread.
 */
package com.calvilor.healthmonitor.ui.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.tables.DataCategoryDao;
import com.calvilor.healthmonitor.database.model.GlobalConfig;
import com.calvilor.healthmonitor.database.tables.GlobalConfigDao;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.database.tables.IndexInfoDao;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.tables.IndexRecordDao;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalDictionary;
import com.calvilor.healthmonitor.database.tables.MedicalDictionaryDao;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.AsyncResponse;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器下载当前用户的数据并替换本地数据
 */
class DownloadTask extends AsyncTask<Void, Integer, Integer> {
	/**
	 * Supplies the HTTP clients, progress bar and host activity; showResult clears its
	 * downloadTask field when the task ends.
	 */
	final DataSyncFragment fragment;

	/**
	 * Toast text set when a request fails; showResult shows it only when non-empty.
	 */
	private String message = null;
	/**
	 * Set on a conflict response; makes showResult clear the user info and finish the fragment
	 * with RESULT_CANCELED.
	 */
	private boolean sessionExpired = false;
	/**
	 * Volatile because stop() writes it from another thread while downloadAll polls it between
	 * steps.
	 */
	private volatile boolean stopped = false;

	DownloadTask(DataSyncFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns the filePath of each MedicalFile row with this userNo, or null rather than an empty
	 * list when there are none; fetchedFiles and releaseDraftDBDeleteOldDB both accept null.
	 */
	private ArrayList<String> getFilePaths(String userNo){
		String[] args={userNo};
		String where = "userNo=?";
		ArrayList<MedicalFile> fileList = (ArrayList<MedicalFile>)DaoFactory.getDao(MedicalFile.class).queryList(where,args,null, false);
		ArrayList<String> pathList = null;
		if(fileList != null && fileList.size() > 0){
			pathList= new ArrayList<>();
			for(int i=0; i< fileList.size(); i++){
				pathList.add(fileList.get(i).filePath);
			}
		}
		return pathList;
	}

	/**
	 * Inserts one parsed object through the DAO for its class, cast to the concrete DAO type; a
	 * class other than the ten listed is ignored.
	 */
	private <T> void saveObject(Class<T> claz, Object object) {
		if (GlobalConfig.class == claz) {
			GlobalConfigDao dao = (GlobalConfigDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (MedicalDictionary.class == claz) {
			MedicalDictionaryDao dao = (MedicalDictionaryDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (DataCategory.class == claz) {
			DataCategoryDao dao = (DataCategoryDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (IndexInfo.class == claz) {
			IndexInfoDao dao = (IndexInfoDao) DaoFactory.getDao(claz);
			dao.insert(object);

		} else if (MedicalRecord.class == claz) {
			MedicalRecordDao dao = (MedicalRecordDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (MedicalCourse.class == claz) {
			MedicalCourseDao dao = (MedicalCourseDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (MedicalFile.class == claz) {
			MedicalFileDao dao = (MedicalFileDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (MedicalCost.class == claz) {
			MedicalCostDao dao = (MedicalCostDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (IndexRecord.class == claz) {
			IndexRecordDao dao = (IndexRecordDao) DaoFactory.getDao(claz);
			dao.insert(object);
		} else if (MedicalNotify.class == claz) {
			MedicalNotifyDao dao = (MedicalNotifyDao) DaoFactory.getDao(claz);
			dao.insert(object);
		}
	}

	/**
	 * Deletes each path through FileUtils; a null list does nothing.
	 */
	private void deleteFile(ArrayList<String> filePathList){
		if(filePathList != null){
			for(int i = 0; i < filePathList.size(); i ++) {
				FileUtils.deleteFile(filePathList.get(i));
			}
		}
	}

	/**
	 * The downloaded files less those the local rows already pointed to: a download that fails
	 * gives the local rows back, so their files stay.
	 */
	private ArrayList<String> fetchedFiles(ArrayList<String> newFilePathList, ArrayList<String> oldFilePathList){
		ArrayList<String> pathList = new ArrayList<>();
		if(newFilePathList != null){
			pathList.addAll(newFilePathList);
			if(oldFilePathList != null){
				// For example, new [a, b, c] and old [b] leave [a, c]; removeAll drops every copy
				// of b.
				pathList.removeAll(oldFilePathList);
			}
		}
		return pathList;
	}

	/**
	 * Moves the rows of each listed table from oldUserNo to newUserNo with one update per table;
	 * this is how local rows are parked under the temporary number and later restored.
	 */
	private void packUserNo(Class[] claz, String oldUserNo, String newUserNo){
		ContentValues values = new ContentValues();
		values.put("userNo",newUserNo);
		String[] args={oldUserNo};
		BaseContentDao dao;
		for(int i = 0; i < claz.length; i++){
			dao = DaoFactory.getDao(claz[i]);
			// The four configuration and dictionary tables are emptied instead of relabelled; the
			// array that downloadAll passes lists none of them.
			if(isUserInfoSpecialTable(claz[i])){
				dao.delete(null, null);//删除非用户信息的表数据
			}else {
				dao.update(values, "userNo=?", args, false);
			}
		}
	}

	/**
	 * Deletes every row with oldUserNo from each listed non-special table. For MedicalFile it
	 * first reads those rows' paths, because the rows must still exist to be queried, and deletes
	 * the files after all row deletes, sparing paths in the keep list. On commit it gets the
	 * temporary number with the new paths, and on rollback the user's number with the old paths.
	 */
	private void releaseDraftDBDeleteOldDB(Class[] claz, String oldUserNo, ArrayList<String> oldFilePathList){
		String[] args= {oldUserNo};
		BaseContentDao dao;
		MedicalFile file;
		ArrayList<String> delFileList= new ArrayList<>();
		for(int i=0; i<claz.length; i++){
			if (isUserInfoSpecialTable(claz[i])){
				continue;
			}
			dao = DaoFactory.getDao(claz[i]);
			if(claz[i] == MedicalFile.class) {
				ArrayList<MedicalFile> medicalFiles = (ArrayList<MedicalFile>)dao.queryList("userNo=?", args, null, false);
				if (medicalFiles != null && medicalFiles.size() > 0) {
					for (int j = 0; j < medicalFiles.size(); j++) {
						file = medicalFiles.get(j);
						if (oldFilePathList != null && oldFilePathList.indexOf(file.filePath) >= 0) {
							continue;
						}
						delFileList.add(file.filePath);
					}
				}
			}
			dao.delete("userNo=?", args);
		}
		deleteFile(delFileList);
	}

	/**
	 * Keeps only the last path segment of the server's name, treating backslashes as separators,
	 * so the file lands directly in the media folder; a\b/c.jpg gives c.jpg. Null, empty, "." or
	 * ".." throw, which the outer catch in downloadAll turns into result 4.
	 */
	private static String localFileName(String fileName) {
		String name = fileName == null ? null : new File(fileName.replace('\\', '/')).getName();
		if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
			throw new IllegalArgumentException("invalid file name: " + fileName);
		}
		return name;
	}

	/**
	 * True for the four tables that packUserNo empties and releaseDraftDBDeleteOldDB skips.
	 */
	private boolean isUserInfoSpecialTable(Class claz){
		if (claz == GlobalConfig.class || claz == MedicalDictionary.class || claz == DataCategory.class || claz == IndexInfo.class){
			return true;
		}
		return false;
	}

	/**
	 * Returns 3 on success, 4 on a failed request or exception, and 5 when stopped.
	 */
	protected Integer downloadAll(Void... unused) {
		int result = 0;
		// Sets the request order; its length is the divisor for both halves of the progress bar.
		Class[] tableClazz = {MedicalRecord.class, MedicalCourse.class, MedicalFile.class, MedicalCost.class, MedicalNotify.class, IndexRecord.class, };
		// While the new rows are inserted, rows with this number are the user's previous data;
		// both commit and rollback key on it.
		String TEMP_USER_NO = "temp_userno_for_download";//临时用户NO，物理表存储的是该值
		ArrayList<String> oldFilePathList = null;
		ArrayList<String> newFilePathList = null;
		try {
			// Holds every parsed table until all requests succeed, so a failed request leaves
			// local rows untouched. It is a HashMap, so the insert order does not follow
			// tableClazz.
			HashMap<Class<?>,ArrayList<? extends Object>> objMap = new HashMap<>();
			AsyncResponse response = null;
			ArrayList<Object> objList;
			JSONArray jsonArray;
			JSONObject downJson;
			for (int index = 0; index < tableClazz.length && !this.stopped; index++) {
				downJson = DataSyncFragment.buildDownloadRequest(tableClazz[index]);
				response = ApiClient.getWithJsonObject(fragment.getHttpManager(), ApiClient.EXPLORE_URL, downJson);
				Logger.logError(DataSyncFragment.logTag, "response=" + response);
				// A failed response ends the fetch loop with result 4; on a conflict the message
				// is replaced by the login-again prompt and sessionExpired is set.
				if (!ApiClient.isSuccess(response)) {
					result = 4;
					this.message = ApiClient.getResponseMessage(
							fragment.getHostActivity(), response);
					if (ApiClient.isConflict(response)) {
						sessionExpired = true;
						this.message = fragment
								.getHostActivity()
								.getString(
										R.string.prompt_login_again_for_sessionid_invalid);
					}
					break;
				}
				String data = ApiClient.getResponseData(response);
				// An empty data string leaves the table out of objMap, yet its rows are still
				// parked and then deleted at commit, so that table ends up empty locally.
				if(!TextUtils.isEmpty(data)) {
					objList = new ArrayList<>();
					jsonArray = new JSONArray(data);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						Object obj = JsonMapper.parseObject(tableClazz[index], object);
						objList.add(obj);
					}
					Logger.logError(DataSyncFragment.logTag, "tableClass["+index+"]="+tableClazz[index]+",objList=" + objList);
					objMap.put(tableClazz[index], objList);
					if(MedicalFile.class == tableClazz[index] && objList != null && objList.size() > 0){
						if(newFilePathList == null) {
							newFilePathList = new ArrayList<>();
						}
						// Read before any new row exists, so these are the paths the current local
						// rows use; rollback spares them.
						oldFilePathList = getFilePaths(HealthMonitorApp.userInfo.userNo);
						MedicalFile medicalFile;
						String fromFile;
						for (int j=0; j<objList.size(); j++){
							medicalFile = (MedicalFile) objList.get(j);
							// The source URL joins BASE_URL, the server path and the server name,
							// and the row is rewritten to a local file URI so the inserted row
							// points to the downloaded copy.
							fromFile = ApiClient.BASE_URL + medicalFile.filePath + medicalFile.fileName;
							medicalFile.filePath = "file://"+DbUtils.resolveMediaPath("0", localFileName(medicalFile.fileName));
							// a file that did not come fails the download, as a failed file upload does
							if (this.fragment.getHttpRequest().downloadFile(fromFile, medicalFile.filePath) == null) {
								throw new IOException("download failed: " + fromFile);
							}
							// Added only after downloadFile returns non-null, so a failed file is
							// not on the cleanup list.
							newFilePathList.add(medicalFile.filePath);
							// This break leaves only the file loop; the check below ends the table
							// loop.
							if (this.stopped) {
								result = 5;
								break;
							}
						}
					}
				}
				if (this.stopped) {
					result = 5;
					break;
				}
				// First half of the bar: with six tables, index 0 gives 8, index 2 gives 25 and
				// index 5 gives 50.
				int progress = (index + 1) * 50 / tableClazz.length;
				Logger.logError(DataSyncFragment.logTag, "progress=" + progress);
				publishProgress(progress);

				Thread.sleep(100);
			}
			// A stop seen by the loop condition leaves result 0, so it is checked here as well.
			if(result == 0 && !this.stopped){
				try {
					// Parks the current rows so the inserts below stay apart from them and the old
					// rows can be restored.
					packUserNo(tableClazz,HealthMonitorApp.userInfo.userNo,TEMP_USER_NO);
					Iterator iterator = objMap.keySet().iterator();
					ArrayList<? extends Object> list;
					int index = 0;
					while (iterator.hasNext() && !this.stopped){
						Class key = (Class) iterator.next();
						list = objMap.get(key);
						if(list != null && list.size() > 0){
							for (int i = 0; i < list.size() && !this.stopped; i++) {
								saveObject(key, list.get(i));
							}
						}
						if (this.stopped) {
							result = 5;
							break;
						}
						// index counts objMap entries, so with six tables the bar goes 58 to 100;
						// fewer entries, such as tables that returned no data, stop short of 100.
						int progress = (index + 1) * 50 / tableClazz.length + 50;
						Logger.logError(DataSyncFragment.logTag, "progress=" + progress);
						publishProgress(progress);

						Thread.sleep(100);
						index++;
					}
					if(result == 0 && !this.stopped){
						// Commit: drops the parked rows and any of their files that the new rows
						// do not reuse.
						releaseDraftDBDeleteOldDB(tableClazz,TEMP_USER_NO,newFilePathList);
					}else{
						// 失败时恢复原数据并删除已下载的文件
						releaseDraftDBDeleteOldDB(tableClazz,HealthMonitorApp.userInfo.userNo,oldFilePathList);
						packUserNo(tableClazz,TEMP_USER_NO,HealthMonitorApp.userInfo.userNo);
						// Covers fetched files whose rows had not yet been inserted when the stop
						// or failure came.
						deleteFile(fetchedFiles(newFilePathList, oldFilePathList));
					}
				}catch (Exception e){
					// Any exception in this phase gives result 4 and runs the same restore steps.
					result = 4;
					releaseDraftDBDeleteOldDB(tableClazz,HealthMonitorApp.userInfo.userNo,oldFilePathList);
					packUserNo(tableClazz,TEMP_USER_NO,HealthMonitorApp.userInfo.userNo);
					deleteFile(fetchedFiles(newFilePathList, oldFilePathList));
					Logger.logError(DataSyncFragment.logTag, "ee=" + e);
				}
			}else{
				// a failed or stopped download keeps none of the files it fetched
				deleteFile(fetchedFiles(newFilePathList, oldFilePathList));
			}

			// A stop that arrives after the last check still reports 5 instead of success.
			if (this.stopped) {
				result = 5;
			}
			// A 0 left at this point means success, reported as 3.
			if(result == 0){
				result = 3;
			}
		} catch (Exception e) {
			// Reached by errors in the fetch phase, such as JSON parsing, a bad file name or a
			// failed file download, before any local row has changed, so only the fetched files
			// are removed.
			result = 4;
			deleteFile(fetchedFiles(newFilePathList, oldFilePathList));
			Logger.logError(DataSyncFragment.logTag, "e=" + e);
		}

		return result;
	}

	protected void onPostExecute(Integer result) {
		this.showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.fragment.updateStatus(1);

	}

	/**
	 * Only sets the flag; the task ends at the next poll, after the current request or file
	 * download returns.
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
		this.fragment.downloadTask = null;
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
		return this.downloadAll(unused);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		this.updateProgress(progress);
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		// progress[0] is the single value each publishProgress call sends.
		this.fragment.progressBar.setProgress(progress[0]);
	}
}
