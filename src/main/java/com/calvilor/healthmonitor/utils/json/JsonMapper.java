/*
 * Converts between org.json objects and the app's models. The user helpers map MedicalUser fields
 * to fixed JSON keys, with userRemark travelling as "CK". parseObject and toJson use reflection
 * over fields annotated with Column, and take key names from BaseContentDao.columnName. Each
 * method catches its own exceptions, logs them through Logger and returns whatever it has built so
 * far, which may be null or only partly filled.
 */
package com.calvilor.healthmonitor.utils.json;

import android.text.TextUtils;

import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象与Java对象之间的转换工具
 */
public class JsonMapper {
	private static final String TAG = JsonMapper.class.getSimpleName();
	// These fields are left out by toJson
	private static String ignoredFields = "lastModify;syncStatus;deleted;fileName;filePath";

    /**
	 *  根据传入的JSON对象来生成MedicalUser的赋值
	 */
	public static MedicalUser parseUser(JSONObject jUser) {
		MedicalUser user = null;
		if (jUser != null) {
			user = new MedicalUser();
			try {
				if (jUser.has("userName")) {
					user.userName = jUser.getString("userName");
				}
				// getString throws for a missing key, so if userNo is absent then sessionid and
				// userEmail stay unset, and the partly filled user is still returned.
				user.userNo = jUser.getString("userNo");
				user.sessionid = jUser.getString("sessionID");
				user.userEmail = jUser.getString("userEmail");
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}

		return user;
	}

	/**
	 * Convert JSONObject to Class instance. To be successfully used, your class
	 * should have all fields match the JSON object 将JSON对象转换为类实例，
	 * 这个类(传递进来的)中的所有字段您都能从JSON中获取到，
	 *
	 */
	public static Object parseObject(Class dataClass, JSONObject jData) {
		Object obj = null;
		if (jData != null) {
			try {
				// newInstance needs an accessible no-argument constructor; if it fails, the catch
				// below leaves obj null.
				obj = dataClass.newInstance();
				// Only fields declared on dataClass itself are visited; inherited fields are not.
				Field[] fields = dataClass.getDeclaredFields();
				for (Field fd : fields) {
					if (!fd.isAccessible()) {
						fd.setAccessible(true);
					}
					if (fd.getAnnotation(Column.class) != null) {
						String key = BaseContentDao.columnName(fd);
						String value = null;
						if (jData.has(key)) {
							// Android's getString coerces non-string values to text, so the JSON
							// number 42 arrives as "42".
							value = jData.getString(key);
						}
						// A missing key, an empty value or the text "null" in any case counts as
						// absent. Only lastModify, createDate, syncStatus and deleted get
						// defaults; any other such field keeps its constructor value.
						if (TextUtils.isEmpty(key)
								|| TextUtils.isEmpty(value)
								|| value.equalsIgnoreCase("null")) {
							// Set Default value for some fields
							// 需要设置默认值的字段
							if ("lastModify".equalsIgnoreCase(key)) {
								fd.set(obj, Logger.getCurrentTimestamp());
							} else if ("createDate".equalsIgnoreCase(key)) {
								fd.set(obj, Logger.getCurrentTimestamp());
							} else if ("syncStatus".equalsIgnoreCase(key)) {
								// syncStatus defaults to "1" and deleted to "0", both stored as
								// strings.
								fd.set(obj, String.valueOf(1));
							} else if ("deleted".equalsIgnoreCase(key)) {
								fd.set(obj, String.valueOf(0));
							}
						} else {
							// Field.set with a String works only for String fields; for any other
							// type it throws, the loop ends, and the partly filled object is
							// returned.
							fd.set(obj, value);
						}
					}
				}

			} catch (Exception e) {
				Logger.logError(TAG, "e=" + e);
			}
		}
		return obj;
	}

	/**
	 * try convert one JSONObject field to String
	 *
	 * @return null if can't convert or the key is null
	 */
	public static String optString(JSONObject jData, String key) {
		String result = null;
		if ((jData != null) && !TextUtils.isEmpty(key)) {
			try {
				// A missing key makes getString throw, which is logged and leaves result null.
				result = jData.getString(key);
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}
		return result;
	}

	/**
	 * Convert user info to JSONObject
	 */
	public static JSONObject userToJson(MedicalUser user) {
		JSONObject result = null;
		if (user != null) {
			result = new JSONObject();
			try {
				// put with a null value removes the key, so null user fields are simply absent
				// from the result.
				result.put("userName", user.userName);
				result.put("userPwd", user.userPwd);
				result.put("userEmail", user.userEmail);
				// userRemark goes out under "CK", the same key parseUserString reads back into
				// userRemark.
				result.put("CK", user.userRemark);
				result.put("userNo", user.userNo);
				result.put("sessionID", user.sessionid);
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}
		return result;
	}

	/**
	 * Convert user info to JSONObject
	 */
	public static JSONObject userToJsonPartial(MedicalUser user,
                                               boolean includeSessionKey) {
		JSONObject result = null;
		if (user != null) {
			result = new JSONObject();
			try {
				result.put("userName", user.userName);
				result.put("userPwd", user.userPwd);
				result.put("userEmail", user.userEmail);
				if (includeSessionKey) {
					// Generates a fresh value with Logger.randomNumber8 on every call with the
					// flag set. It stores the value in the global HealthMonitorApp.userInfo rather
					// than in the user argument, and sends it as "CK".
					HealthMonitorApp.userInfo.userRemark = Logger.randomNumber8();
					result.put("CK", HealthMonitorApp.userInfo.userRemark);
				}
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}
		return result;
	}

	/**
	 * Convert instance object to JSON String 转为一个JSON对象
	 */
	public static JSONObject toJson(Object obj) {
		JSONObject result = null;
		if (obj != null) {
			result = new JSONObject();
			try {
				// Only the object's own declared fields are read, so superclass columns are left
				// out.
				Field[] fields = obj.getClass().getDeclaredFields();
				for (Field fd : fields) {
					Column column = fd.getAnnotation(Column.class);
					// Columns marked ignoreInsert are skipped here, and names found in
					// ignoredFields are skipped below.
					if ((column != null) && !column.ignoreInsert()) {
						if (!fd.isAccessible()) {
							fd.setAccessible(true);
						}
						// ignoredFields.contains is a substring test on the semicolon-joined list,
						// so any key that appears inside it, such as "deleted" or "file", is left
						// out.
						String key = BaseContentDao.columnName(fd);
						// Non-null values are turned into text with String.valueOf, so the number
						// 5 goes out as the JSON string "5".
						String value = fd.get(obj) == null ? null : String.valueOf(fd.get(obj));

						// Skip empty keys or values and the ignored fields
						if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
								|| ignoredFields.contains(key)) {
						} else {
							result.put(key, value);
						}
					}
				}
			} catch (Exception e) {
				Logger.logError(TAG, "e=" + e);
			}
		}

		return result;
	}

	/**
	 * Convert version string to json string
	 */
	public static JSONObject versionToJson(String version) {
		JSONObject result = new JSONObject();
		try {
			// Gives {"version": version}; a null version leaves the object empty.
			result.put("version", version);
		} catch (JSONException e) {
			Logger.logError(TAG, "e=" + e);
		}
		return result;
	}

	/**
	 * Convert feedback message for uploading
	 */
	public static JSONObject feedbackToJson(String content) {
		JSONObject result = new JSONObject();
		try {
			result.put("cmd", "feedback");
			result.put("content", content);
			// The sender ID is the logged-in user's name, or otherwise the device identifier from
			// Logger.
			if (HealthMonitorApp.isLoggedIn()) {
				result.put("ID", HealthMonitorApp.userInfo.userName);
			} else {
				result.put("ID", Logger.getDeviceIdentifier());
			}
		} catch (JSONException e) {
			Logger.logError(TAG, "e=" + e);
		}
		return result;
	}

	/**
	 *  根据传入的字符串来生成MedicalUser的赋值
	 */
	public static MedicalUser parseUserString(String source) {
		MedicalUser user = null;
		if (!TextUtils.isEmpty(source)) {
			try {
				// Malformed text makes this constructor throw before user is created, so null is
				// returned; after that every key is optional and only present keys are copied.
				JSONObject jobj = new JSONObject(source);
				user = new MedicalUser();
				if (jobj.has("userName")) {
					user.userName = jobj.getString("userName");
				}
				if (jobj.has("userNo")) {
					user.userNo = jobj.getString("userNo");
				}
				if (jobj.has("sessionID")) {
					user.sessionid = jobj.getString("sessionID");
				}
				if (jobj.has("userEmail")) {
					user.userEmail = jobj.getString("userEmail");
				}
				if (jobj.has("userPwd")) {
					user.userPwd = jobj.getString("userPwd");
				}
				if (jobj.has("CK")) {
					// "CK" maps back to userRemark, mirroring userToJson.
					user.userRemark = jobj.getString("CK");
				}
			} catch (JSONException e) {
				Logger.logError(TAG, "e=" + e);
			}
		}

		return user;
	}
}
