/*
 * Builds requests to the health service, encrypts JSON payloads and sends them as GET query
 * strings. Requests either block through HttpRequester or run in the background through
 * RequestTask. A payload goes from sendWithAction or getWithJsonObject to resolveActionType, which
 * picks the encryption, then through encryptParam and URL encoding into a jsonv parameter. It is
 * sent with version, language and, except for login and register, the session id from
 * HealthMonitorApp.userInfo. buildQuery appends these parameters to the endpoint URL, and the
 * static helpers read code, message and data from the HALObject response.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.crypto.CryptoUtil;
import com.calvilor.healthmonitor.utils.crypto.DesCipher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private final static String TAG = ApiClient.class.getSimpleName();

    /**
     * Resolved once when the class loads: a configured debug server replaces the default host only
     * while debug mode is on.
     */
    public final static String HOST = HealthMonitorApp.isDebugEnabled() && ! TextUtils.isEmpty(HealthMonitorApp.getDebugServer()) ?
            HealthMonitorApp.getDebugServer() : "www.healthserver.example";
    public final static String BASE_URL = "http://" + HOST;
    public final static String LOGIN_URL = BASE_URL + "/service/register_login.php";
    public final static String UPDATE_URL = BASE_URL + "/service/update.php";
    public final static String EXPLORE_URL = BASE_URL + "/service/explore.php";
    public final static String FIND_PASSWORD_URL = BASE_URL + "/service/findpasswd.php";
    public final static String VERSION_URL = BASE_URL + "/service/version.php";
    public final static String FEEDBACK_URL = BASE_URL + "/service/feedback.php";

    /**
     * 20 000 connect and read timeouts, no caching and a JSON content type. Used whenever a caller
     * passes no client.
     */
    public static RequestConfig DEFAULT_CONFIG = new RequestConfig(20 * 1000, 20 * 1000, false, "application/json");

    /**
     * Both fields are read directly by RequestTask, the config while sending and the callback when
     * delivering.
     */
    RequestConfig config;
    ResponseCallback callback;

    public ApiClient() {

    }

    public ApiClient(RequestConfig config) {
        this.config = config;
    }

    public static int resolveActionType(final String url, final String eventType) {
        // The action type selects the encryption in encryptParam: 1 uses CryptoUtil and sends no
        // session id, 2 uses DesCipher keyed by userRemark, and 0 sends the JSON unchanged.
        int actionType = 2;
        if (LOGIN_URL.equals(url)) {
            // On the login URL only the login and register events get type 1. Any other or missing
            // event falls back to 2, which is what getWithJsonObject gets because it passes no
            // event.
            if (TextUtils.isEmpty(eventType) ||
                    ! ("login".equals(eventType) || "register".equals(eventType))) {
                actionType = 2;
            } else {
                actionType = 1;
            }
        } else if (UPDATE_URL.equals(url) || EXPLORE_URL.equals(url)) {
            actionType = 2;
        } else {
            // Every URL not listed, including version, feedback and find-password, gets 0.
            actionType = 0;
        }
        return actionType;
    }

    public static ApiClient createDefault() {
        return new ApiClient(DEFAULT_CONFIG);
    }

    public static AsyncResponse getWithEncryptedJson(final ApiClient apiClient, final String url,
                                                    String jsonStr, final int actionType) {
        Map<String, String> params = null;
        // An empty payload sends no parameters at all, not even version or session id.
        if (! TextUtils.isEmpty(jsonStr)) {
            params = new HashMap<String, String>();

            String jsonv = jsonStr;
            // If encryption or encoding throws, the value reached so far is sent: either the raw
            // JSON or the encrypted text without URL encoding.
            try {
                jsonv = ApiClient.encryptParam(jsonStr, actionType);
                jsonv = URLEncoder.encode(jsonv, "utf-8");
            } catch (Exception e) {
                Logger.logError(TAG, "e=" + e);
            }

            params.put("jsonv", jsonv);
            params.put("version", Logger.getVersionName(HealthMonitorApp.getAppContext()));
            params.put("language", Logger.getLanguage());
            // Requests of type 0 and 2 read HealthMonitorApp.userInfo, so it must be set before
            // they are made.
            if (actionType != 1) {
                params.put("sessionID", HealthMonitorApp.userInfo.sessionid);
            }
        }

        return getWithParams(apiClient, url, params);
    }

    /**
     * Send get request, and return the response.
     *
     * @param url
     * @return
     */
    public static AsyncResponse getWithParams(final ApiClient apiClient, final String url, final Map<String, String> params) {
        String paramStr = buildQuery(params);

        String requestUrl = url;
        if (! TextUtils.isEmpty(paramStr)) {
            requestUrl += paramStr;
        }

        Logger.logError(TAG, "url=" + requestUrl);
        ApiClient client = apiClient;
        if (client == null) {
            client = new ApiClient(DEFAULT_CONFIG);
        }
        // Blocks the calling thread until HttpRequester returns.
        return client.sendRequest("GET", requestUrl, null, false);
    }

    /**
     * Send get request, and return the response.
     *
     * @param url
     * @return
     */
    public static AsyncResponse getWithJsonObject(final ApiClient apiClient, final String url, JSONObject json) {
        String jsonStr = null;

        if (json != null) {
            jsonStr = json.toString();
        }

        Logger.logError(TAG, "url=" + url + ",jsonStr=" + jsonStr);

        return getWithEncryptedJson(apiClient, url, jsonStr, resolveActionType(url, null));
    }

    /**
     * 根据异常抛出信息获取提示信息
     * @param context
     * @param ex
     * @return
     */
    public static String getErrorMessage(Context context, int code, Exception ex) {
        // A known code maps to a text from FileTransferClient. Otherwise the exception text is
        // used, and with no exception a fixed response_code_602 string.
        String msg = FileTransferClient.getResponseMessage(context, code);
        if (TextUtils.isEmpty(msg)) {
            if (ex != null) {
                msg = ex.toString();
            } else {
                msg = context.getString(R.string.response_code_602);
            }
        }

        return msg;
    }

    /**
     * 获取结果信息
     * @param context
     * @param response
     * @return
     */
    public static String getResponseMessage(Context context, AsyncResponse response) {
        String msg = null;

        String code = null;
        // A response without an exception yields the server's message. One with an exception
        // yields the mapped text for its code, or else the exception text. A null response yields
        // null.
        if (response != null && response.getException() == null) {
            HALObject json = response.getJson();

            if (json != null)
                code = json.getResponse();

            if (json != null) {
                msg = json.getMessage(context);
            }
            Logger.logError(TAG, "code=" + code + ",result=" + msg);
        } else if (response != null && response.getException() != null) {
            msg = FileTransferClient.getResponseMessage(context, response.getResponseCode());
            if (TextUtils.isEmpty(msg)) {
                msg = response.getException().toString();
            }
        }

        return msg;
    }

    public static String buildQuery(final Map<String, String> params) {
        StringBuilder sb = new StringBuilder();

        if (params != null && params.size() > 0) {
            // Keys and values are appended without encoding, so callers must encode values first,
            // as is done for jsonv. HashMap gives no fixed order: {a=1, b=2} becomes ?a=1&b=2 or
            // ?b=2&a=1.
            sb.append("?");

            int size = params.size();
            int count = 0;
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
                // count keeps a separator from being added after the last pair.
                if (count < size - 1)
                    sb.append("&");

                count++;
            }
        }

        return sb.toString();
    }

    public static void sendWithAction(final ApiClient apiClient, String url, String action, JSONObject json) {
        String jsonStr = null;
        // The action is written into the payload as action_t and also chooses the encryption type.
        // A null json sends no parameters.
        if (! TextUtils.isEmpty(action)) {
            if (json != null) {
                try {
                    json.put("action_t", action);
                } catch (JSONException e) {
                    Logger.logError(TAG, "e=" + e);
                }
            }
        }

        if (json != null)
            jsonStr = json.toString();

        // Sent asynchronously, so the result reaches only the callback set on apiClient.
        requestWithEncryptedJson(apiClient, url, jsonStr, resolveActionType(url, action));
    }

    public static boolean isSuccess(AsyncResponse response) {
        boolean success = false;
        if (response != null && response.getException() == null) {
            HALObject json = response.getJson();

            String code = json != null ? json.getResponse() : null;
            // Any code beginning with 200 counts, such as 200 or 2001. A response carrying an
            // exception is never a success.
            success = ! TextUtils.isEmpty(code) && code.startsWith("200");
        }
        return success;
    }

    /**
     * Sends the get request asynchronously.
     *
     * @param url
     * @param params
     */
    public static void requestWithParams(final ApiClient apiClient, final String url, final Map<String, String> params) {
        String paramStr = buildQuery(params);

        String requestUrl = url;
        if (! TextUtils.isEmpty(paramStr)) {
            requestUrl += paramStr;
        }

        Logger.logError(TAG, "url=" + requestUrl);
        ApiClient client = apiClient;
        if (client == null) {
            client = new ApiClient(DEFAULT_CONFIG);
        }
        client.sendAsync("GET", requestUrl, null);
    }

    public static void requestWithEncryptedJson(final ApiClient apiClient, final String url,
                                    String jsonStr, final int actionType) {
        Map<String, String> params = null;
        if (! TextUtils.isEmpty(jsonStr)) {
            params = new HashMap<String, String>();

            String jsonv = jsonStr;
            try {
                jsonv = ApiClient.encryptParam(jsonStr, actionType);
                jsonv = URLEncoder.encode(jsonv, "utf-8");
            } catch (Exception e) {
                Logger.logError(TAG, "e=" + e);
            }

            params.put("jsonv", jsonv);
            params.put("version", Logger.getVersionName(HealthMonitorApp.getAppContext()));
            params.put("language", Logger.getLanguage());
            if (actionType != 1) {
                params.put("sessionID", HealthMonitorApp.userInfo.sessionid);
            }
        }

        requestWithParams(apiClient, url, params);
    }

    public static boolean isConflict(final AsyncResponse response) {
        boolean conflict = false;
        if (response != null) {
            HALObject json = response.getJson();
            String code = json != null ? json.getResponse() : null;
            // Only the exact code 409 matches. Unlike isSuccess, this does not check for an
            // exception.
            conflict = "409".equalsIgnoreCase(code);
        }

        return conflict;
    }

    public static String getResponseData(final AsyncResponse response) {
        String data = null;
        if (response != null) {
            HALObject json = response.getJson();
            if (json != null) {
                data = json.getData();
            }
        }
        return data;
    }

    public static String encryptParam(final String paramStr, final int type) {
        String result = paramStr;
        // Type 1 encrypts with CryptoUtil's own key and encodes the bytes as text, and needs a
        // non-null paramStr. Type 2 uses DesCipher keyed by the user's userRemark. Other types
        // return the input unchanged.
        switch(type) {
            case 1:
                CryptoUtil cryptoUtil = CryptoUtil.getInstance();
                byte[] encryptKey = cryptoUtil.encrypt(cryptoUtil.getKey(), paramStr.getBytes());
                result = CryptoUtil.encodeBytes(encryptKey);
                break;
            case 2:
                result = DesCipher.encryptString(HealthMonitorApp.userInfo.userRemark, paramStr);
                break;
            default:
                break;
        }

        return result;
    }

    public AsyncResponse sendRequest(String method, String url, JSONObject data, boolean async) {
        AsyncResponse response = null;
        // An asynchronous send returns null at once. The result goes to the callback field as it
        // stands at this call.
        if (async) {
            executeAsync(method, url, data, callback);
        } else {
            response = new HttpRequester(url, config).request(method, data, config);
        }

        return response;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void sendAsync(String method, String url, JSONObject data) {
        sendRequest(method, url, data, true);
    }

    public void executeAsync(String method, String url, JSONObject data, ResponseCallback callback) {
        // The HTTP method goes into the task's action slot, which RequestTask passes on to
        // HttpRequester as the method. The thread pool executor lets several requests run at once.
        RequestTask task = new RequestTask(this, url, method, data, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
