/*
 * Performs one blocking HTTP call with HttpURLConnection and reports the outcome as an
 * AsyncResponse. request calls openConnection, which applies the RequestConfig settings, or
 * defaults when that is null, writes an optional JSON body and connects. request then reads the
 * status, hands the body or error stream to AsyncResponse and disconnects in finally. Failures
 * that happen before any HTTP status is read are mapped to local codes from 601 to 604.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.os.Build;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester{
	private String url;

	public HttpRequester(String url, RequestConfig connConfig) {
		this.url = url;
	}

	/**
	 * Installs a TLS socket factory as the process-wide default for HttpsURLConnection.
	 * openConnection calls it only on API level 8 (Froyo).
	 */
	private static void useDefaultSslContext() {
		SSLContext sslcontext = null;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// null trust managers: certificates are checked by the platform's default trust store
			sslcontext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
					.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HttpURLConnection openConnection(String method, JSONObject json,
			RequestConfig connConfig) throws IOException {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			useDefaultSslContext();
		}
		URL urlObject = new URL(url);
		HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
		con.setRequestMethod(method);
		// Without a RequestConfig, the connection skips caches, waits 40000 ms to connect and to
		// read, and sends Content-Type application/json.
		con.setUseCaches(connConfig != null ? connConfig.isCache() : false);
		con.setConnectTimeout(connConfig != null ? connConfig.getConnectTimeout()
				: 40000);
		con.setReadTimeout(connConfig != null ? connConfig.getReadTimeout()
				: 40000);
		con.setRequestProperty(
				"Content-Type",
				connConfig != null ? connConfig.getContentType()
						: "application/json");
		/* Write the POST parameters if it isn't null */
		if (json != null) {
			try {
				// The device language code, such as "en", is put into the caller's own JSONObject,
				// so the passed object is changed.
				json.putOpt("locale", Locale.getDefault().getLanguage());
			} catch (JSONException e) {
			}
			// getOutputStream opens the connection itself, so the later connect call has no
			// further effect when a body was written.
			con.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(
					con.getOutputStream());
			out.write(json.toString());
			out.close();
		} else {
			con.setDoOutput(false);
		}
		con.connect();

		return con;
	}

	public AsyncResponse request(String method, JSONObject json,
			RequestConfig connConfig) {
		AsyncResponse response = null;
		HttpURLConnection con = null;
		// The value -1 means no status was read. The IOException branch uses this to tell network
		// failures apart from HTTP errors.
		int responseCode = -1;

		try {
			con = openConnection(method, json, connConfig);
			responseCode = con.getResponseCode();
			if (con.getContent() != null) {
				response = new AsyncResponse(url, responseCode,
						con.getInputStream(), null);
			} else {
				response = new AsyncResponse(url, responseCode);
			}
		} catch (FileNotFoundException e) {
			response = new AsyncResponse(url, responseCode,
					con.getErrorStream(), e);
		} catch (IOException e) {
			// A positive status means the server answered, so its error body is still parsed.
			if (responseCode > 0 && con != null) {
				response = new AsyncResponse(url, responseCode,
						con.getErrorStream(), e);
			} else {
				// local codes: 601 unknown host, 603 socket timeout, 604 connect failure, 602 anything else
				String exception = e.toString();
				int customResponseCode = 602;
				// The checks run in order and the first match wins. For example, an
				// UnknownHostException gives 601.
				if (!TextUtils.isEmpty(exception)) {
					if (exception.contains("UnknownHostException")) {
						customResponseCode = 601;
					} else if (exception.contains("SocketTimeoutException")) {
						customResponseCode = 603;
					} else if (exception.contains("ConnectException")) {
						customResponseCode = 604;
					} else {
						customResponseCode = 602;
					}
				}
				response = new AsyncResponse(url, customResponseCode, null, e);
			}
		} finally {
			// The stream has already been read and closed inside AsyncResponse before the
			// connection is disconnected here.
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

}
