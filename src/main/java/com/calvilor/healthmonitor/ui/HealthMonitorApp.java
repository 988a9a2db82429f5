/*
 * Sets up process-wide state when the app starts and keeps the signed-in user in static fields.
 * onCreate removes an install package downloaded earlier, records the application context, loads
 * an optional debug config, configures the image loader, and restores any saved login through
 * updateUserInfo. updateUserInfo logs a user in or out: it rewrites the shared userInfo, saves or
 * clears it through PrivacyPrefs, and restarts the UI when the user number changes. isLoggedIn,
 * isDebugEnabled and getDebugServer read this state.
 */
package com.calvilor.healthmonitor.ui;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;
import com.calvilor.healthmonitor.utils.json.JsonMapper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONObject;

/***
 * 应用程序类<br/>
 * 程序的环境变量在这里设置
 */
public class HealthMonitorApp extends Application {

	private static final String TAG = HealthMonitorApp.class.getSimpleName();

	private static Context appContext; // 程序的Context对象
	private static boolean loggedIn = false; // 是否已经登录

	private static DebugConfig debugConfig; // 调试配置信息

	/**
	 * 初始化图片加载器的全局配置
	 * 
	 * @param context
	 *            全局的Application context
	 */
	public static void initImageLoader(Context context) {
		// Both caches are capped at 32 MB (32 * 1024 * 1024 bytes), and LIFO order loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.memoryCacheSize(32 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(32 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static MedicalUser userInfo = new MedicalUser(); // 用户登录的实体类信息

	/***
	 * 更新用户信息
	 */
	public static void updateUserInfo(MedicalUser user) {
		String oldUserNo = userInfo.userNo;
		String newUserNo = user != null ? user.userNo : null;
		// 判断是登入还是登出
		if (user != null) {
			loggedIn = true;
			userInfo.userName = user.userName;
			userInfo.userPwd = user.userPwd;
			userInfo.userEmail = user.userEmail;
			userInfo.userNo = user.userNo;
			userInfo.sessionid = user.sessionid;
			// A login that lacks a user number takes the device identifier instead.
			if (TextUtils.isEmpty(userInfo.userNo)) {
				userInfo.userNo = Logger.getDeviceIdentifier();
			}
			// An empty remark keeps the previous remark rather than clearing it.
			if (!TextUtils.isEmpty(user.userRemark)) {
				userInfo.userRemark = user.userRemark;
			}
			JSONObject jsonObj = JsonMapper.userToJson(userInfo);
			// 将得到登录用户的信息保存在本地
			PrivacyPrefs.getInstance(getAppContext()).setUserData(jsonObj != null ? jsonObj.toString() : null);
		} else {
			loggedIn = false;
			userInfo.userName = null;
			userInfo.userPwd = null;
			userInfo.userEmail = null;
			userInfo.sessionid = null;
			userInfo.userNo = Logger.getDeviceIdentifier();
			// 将本地存储登录用户的信息清空
			PrivacyPrefs.getInstance(getAppContext()).setUserData(null);
		}

		Logger.logError(TAG, "oldUserNo=" + oldUserNo + ",newUserNo=" + newUserNo + ",userEmail=" + userInfo.userEmail
				+ ",sessionId=" + (userInfo.sessionid != null ? "***" : null) + ",ck=" + userInfo.userRemark);

		// A restart happens when an earlier user number existed and differs from the incoming one,
		// ignoring case; for example, logout passes newUserNo as null, so any earlier number
		// triggers a restart.
		if (!TextUtils.isEmpty(oldUserNo) && !oldUserNo.equalsIgnoreCase(newUserNo)) {
			// 切换用户登录
			ActivityLauncher.restart(getAppContext());
		}
	}

	/**
	 * 本机调试模式
	 */
	public static boolean isDebugEnabled() {
		return debugConfig != null ? debugConfig.isDebugMode() : false;
	}

	/**
	 * 本机调试地址
	 */
	public static String getDebugServer() {
		return debugConfig != null ? debugConfig.getDebugServer() : null;
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return true已经登录；false未登录
	 */
	public static boolean isLoggedIn() {
		// Requires the flag plus both a user number and a session id, so a login saved without a
		// session id still counts as logged out.
		return (loggedIn && userInfo != null) && (!TextUtils.isEmpty(userInfo.userNo))
				&& (!TextUtils.isEmpty(userInfo.sessionid));
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 加载调试配置文件
	 */
	private static void loadDebugConfig() {
		// Any failure reading or parsing debug.dat leaves debugConfig as it was (null on first
		// start), so debug mode stays off and getDebugServer returns null.
		try {
			String configPath = DbUtils.resolveMediaPath(null, "debug.dat");
			debugConfig = DebugConfig.parse(FileUtils.readString(configPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Deletes the install package downloaded earlier, at each start.
		FileUtils.deleteFile(FileUtils.getDownloadPath("healthmonitor.apk"));
		// Set before the calls below, because updateUserInfo saves through getAppContext.
		appContext = this;
		// 加载调试配置文件
		loadDebugConfig();
		// 初始化图片加载器的配置
		initImageLoader(getApplicationContext());
		String loginResult = PrivacyPrefs.getInstance(getAppContext()).getUserData();
		if (!TextUtils.isEmpty(loginResult)) {
			MedicalUser user = null;
			// If parsing yields null, updateUserInfo takes the logout path and clears the saved
			// data.
			user = JsonMapper.parseUserString(loginResult);
			updateUserInfo(user);
		} else {
			// 初始化用户的标识. Set only without a saved login, so restoring one is not taken
			// for a change of user (which would restart the main screen).
			userInfo.userNo = Logger.getDeviceIdentifier();
		}
	}

}
