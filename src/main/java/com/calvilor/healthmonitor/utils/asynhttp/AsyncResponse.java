/*
 * Wraps one HTTP result: URL, status code, optional exception and, when a stream is given, its
 * body parsed into a HALObject. The constructor reads and closes the stream at once, decrypts the
 * text unless the URL starts with one of three ApiClient prefixes, then parses it. Any failure
 * there replaces the passed exception and leaves json null.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.text.TextUtils;

import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.crypto.DesCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AsyncResponse {
    private static final String logTag = AsyncResponse.class.getSimpleName();

	/** 存储返回状态码和返回Json数据字段 */
	private int responseCode;
    private String url;

	private HALObject json;

    private Exception exception;

	public AsyncResponse(String url, int responseCode){
		this.url = url;
		this.responseCode = responseCode;
	}

	public AsyncResponse(String url, int responseCode, InputStream is, Exception exception) {
		this(url, responseCode);
        this.exception = exception;
		if (is != null) {
            try {
                String jsonStr = readStream(is);
                //如果解析出错，打Log显示出来
                //找回密码接口的返回数据未加密
                if(!url.startsWith(ApiClient.FIND_PASSWORD_URL) && !url.startsWith(ApiClient.VERSION_URL) && !url.startsWith(ApiClient.FEEDBACK_URL)) {
                    // Text that is empty or already contains "response" is treated as plain. Other
                    // bodies are decrypted with HealthMonitorApp.userInfo.userRemark as the key.
                    if (!TextUtils.isEmpty(jsonStr) && !jsonStr.contains("response")) {
                        jsonStr = DesCipher.decryptString(HealthMonitorApp.userInfo.userRemark, jsonStr);
                    }
                }
                Logger.logError(logTag, "jsonStr=" + jsonStr);
                json = new HALObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                // This overwrites any exception given by the caller, so getException reports the
                // later failure.
                this.exception = e;
            }
        }
	}

	private String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(is, "utf-8"));
		// readLine drops line ends, so each line gets "\n" back, and a CRLF body comes back with
		// LF only.
		for (String line = r.readLine(); line != null; line =r.readLine()){
			sb.append(line + "\n");
		}
		r.close();
		return sb.toString();
	}

	public String getUrl() {
		return url;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public HALObject getJson() {
		return json;
	}

    public Exception getException() {
        return exception;
    }

    @Override
	public String toString() {
		return "AsyncDroidHTTPResponse [responseCode=" + responseCode
				+ ", json=" + json + ", exception=" + exception + ", mUrl="
				+ url + "]";
	}
}
