/*
 * Sends files to the server as multipart POSTs and fetches files with GETs through Apache
 * HttpClient, with every client built on one static connection manager and 15 s timeouts. An
 * upload runs uploadWithJson → uploadWithParams → uploadWithQuery → uploadFile: the JSON is
 * encrypted, URL-encoded and put in the query string with version and language, plus a session ID
 * for action types other than 1. uploadFile then decrypts the reply with the user's remark key,
 * except for the find-password and version URLs, and stores it in jsonResponse. getResponseField,
 * isSuccess and isConflict read that stored reply, so they describe this instance's latest upload.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.content.Context;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.crypto.DesCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferClient {
	private static final String logTag = FileTransferClient.class.getSimpleName();

	private JSONObject jsonResponse;

	/**
	 * Looks up a string resource by name at run time: code 409 resolves "response_code_409";
	 * getIdentifier returns 0 when no such resource exists, and the response_code_602 text is used
	 * instead.
	 */
	public static String getResponseMessage(Context context, int responseCode) {
		String message = "";
		int messageId = context.getResources().getIdentifier(
				"response_code_" + responseCode , "string", context.getPackageName());
		if(messageId > 0){
			message = context.getString(messageId);
		}else{
			message = context.getString(R.string.response_code_602);
		}
		return message;
	}

	private static ConnPerRoute maxPerRoute = new MaxConnPerRoute();

	/**
	 * Built by the first createHttpClient call and reused afterwards, so the params of later calls
	 * don't reach the pool.
	 */
	private static ThreadSafeClientConnManager connManager = null;

	public static HttpClient createHttpClient() {
		// 用于http链接属性设置,如:超时
		BasicHttpParams paramsHttp = new BasicHttpParams();
		// Both the connect and the read timeout are 15000 ms; ConnManagerParams.setTimeout below
		// is the wait for a free pooled connection.
		HttpConnectionParams.setConnectionTimeout(paramsHttp, 15000);
		HttpConnectionParams.setSoTimeout(paramsHttp, 15000);

		ConnManagerParams.setTimeout(paramsHttp, 15000);
		ConnManagerParams.setMaxTotalConnections(paramsHttp, 300); // 线程池最大连接数
		ConnManagerParams.setMaxConnectionsPerRoute(paramsHttp, maxPerRoute); // 默认连接host并发数

		return new DefaultHttpClient(getConnManager(paramsHttp), paramsHttp);
	}

	private static ThreadSafeClientConnManager getConnManager(BasicHttpParams params) {
		if(connManager == null){
			// 注册中心
			SchemeRegistry registry = new SchemeRegistry();
			// Only the http scheme on port 80 is registered with this pool.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// 线程安全的策略
			connManager = new ThreadSafeClientConnManager(params, registry);
		}
		return connManager;
	}

	/**
	 * 获取接口数据
	 */
	public String getResponseField(String key) {
		String value = null;
		// Returns null when no reply is stored, the key is empty or the field is absent; a numeric
		// field such as 200 comes back as the text "200".
		if (jsonResponse != null && !TextUtils.isEmpty(key)) {
			try {
				if (jsonResponse.has(key)) {
					value = jsonResponse.getString(key);
				}
			} catch (JSONException e) {
				Logger.logError(logTag, "e=" + e);
			}
		}
		return value;
	}

	public boolean uploadFile(String url, String pathToFile) {
		// success starts true and is cleared only by an exception or an unreadable reply, so a
		// response with no entity returns true with jsonResponse still null.
		boolean success = true;
		try{
			//初始化
			jsonResponse = null;

			Logger.logError(logTag, "url=" + url + ",pathToFile=" + pathToFile);
			//获取连接客户端工具
			HttpClient httpClient = createHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			//发布
			HttpPost httpPost = new HttpPost(url);
			pathToFile = pathToFile.replace("file://", "");
			File file = new File(pathToFile);
			/*使用第2方架包：*/
			MultipartEntity reqEntity= new MultipartEntity();
			// The server receives the file under the form field "upfile".
			reqEntity.addPart("upfile", new FileBody(file));
			httpPost.setEntity(reqEntity);
			//执行
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
            Logger.logError(logTag, "statusLine=" + response.getStatusLine());
			if (resEntity != null) {
				String responseText = EntityUtils.toString(resEntity,"utf-8");
				try{
					// startsWith is used because query strings are appended to these URLs before
					// they get here.
					if(!url.startsWith(ApiClient.FIND_PASSWORD_URL) && !url.startsWith(ApiClient.VERSION_URL)){
						// The key is the logged-in user's userRemark; if decryption or JSON
						// parsing fails, the method returns false and jsonResponse stays null.
						responseText = DesCipher.decryptString(HealthMonitorApp.userInfo.userRemark, responseText);
					}
					jsonResponse = new JSONObject(responseText);
				}catch (Exception e) {
					Logger.logError(logTag, "e1=" + e);
					success = false;
				}
			}
			if (resEntity != null) {
				// Consuming the entity hands the connection back to the shared pool.
				resEntity.consumeContent();
			}
		}catch (Exception e) {
			Logger.logError(logTag, "e=" + e);
			success = false;
		}
		return success;
	}

	public boolean uploadWithParams(String url,String data, String pathToFile) {
		Map<String, String> params = null;
		if(!TextUtils.isEmpty(data)){
			int type = ApiClient.resolveActionType(url, null);
			params = new HashMap<String, String>();
			//encrypt the value, then URL-encode it
			try {
				data = ApiClient.encryptParam(data, type);
				data = URLEncoder.encode(data, "utf-8");
			} catch (Exception e) {
				Logger.logError(logTag, "e=" + e);
			}
			// The encrypted, URL-encoded JSON travels as the "jsonv" query parameter.
			params.put("jsonv", data);
			params.put("version", Logger.getVersionName(HealthMonitorApp.getAppContext()));
			params.put("language", Logger.getLanguage());
			// action type 1 is sent without a session ID
			if(type != 1) {
				params.put("sessionID", HealthMonitorApp.userInfo.sessionid);
			}
		}
		return uploadWithQuery(url, params, pathToFile);
	}

	public boolean uploadWithQuery(String url,Map<String, String> params, String pathToFile){
		String queryString = ApiClient.buildQuery(params);
		if(!TextUtils.isEmpty(queryString)){
			// Nothing is inserted between URL and query here, so any "?" must come from
			// buildQuery's result.
			url += queryString;
		}
		return uploadFile(url, pathToFile);
	}

	public boolean uploadWithJson(String url,JSONObject jsonRequest, String pathToFile){
		String data = null;
		if(jsonRequest != null){
			data = jsonRequest.toString();
		}
		return uploadWithParams(url, data, pathToFile);
	}

	public String downloadFile(String strUrl, String pathToFile) {
		String path = null;
		InputStream in = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		if(!TextUtils.isEmpty(strUrl)){
			try{
				//获取连接客户端工具
				HttpClient httpClient = createHttpClient();
				pathToFile = pathToFile.replace("file://", "");
				File file = new File(pathToFile);
				// An existing file is returned as is, with no request sent.
				if(!file.exists()){
					HttpResponse response = httpClient.execute(new HttpGet(strUrl));
					final int statusCode = response.getStatusLine().getStatusCode();

					if (statusCode == HttpStatus.SC_OK) {
						in = response.getEntity().getContent();
						fos = new FileOutputStream(file);
						// The body is gathered in memory and written to the file in one writeTo
						// after the last read.
						bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int length = -1;
						while((length = in.read(buffer)) != -1){
							bos.write(buffer, 0, length);
							bos.flush();
						}
						bos.writeTo(fos);
						fos.flush();
						path = pathToFile;
					} else if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
				}else {
					path = pathToFile;
				}
			}catch (Exception e) {
				Logger.logError(logTag, "e=" + e);
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						Logger.logError(logTag, "e1=" + e);
					}
				}
				// fos is set only once a 200 reply has started writing, so the file is removed
				// only after a failed download that this call started.
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						Logger.logError(logTag, "e2=" + e);
					}
					// a download that broke off leaves no partial file to be taken for a whole one
					if(path == null){
						new File(pathToFile).delete();
					}
				}
				if(bos != null){
					try {
						bos.close();
					} catch (IOException e) {
						Logger.logError(logTag, "e3=" + e);
					}
				}
			}
		}
		return path;
	}

    public boolean isConflict() {
        String response = getResponseField("response");
        // The "response" field starts with the code, e.g. "409" or "409 ...".
        return !TextUtils.isEmpty(response) && response.startsWith("409");
    }

    public boolean isSuccess() {
		String response = getResponseField("response");
		// Matches a "response" value such as "200" or "200 ok"; false when no upload reply is
		// stored.
		return !TextUtils.isEmpty(response) && response.startsWith("200");
	}

}
