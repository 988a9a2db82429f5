/*
 * Runs one ApiClient request off the main thread and reports the result back on it. doInBackground
 * delegates to requestInBackground, which sends through HttpRequester with the owner's config.
 * onPostExecute hands the result to deliverResult, which calls onError when the response carries
 * an exception and onSuccess otherwise.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.os.AsyncTask;

import org.json.JSONObject;

class RequestTask extends AsyncTask<Void, Integer, AsyncResponse> {
    final ApiClient owner;
    private final String url;
    /**
     * Holds the HTTP method name, passed in by ApiClient.executeAsync.
     */
    private final String action;
    private final JSONObject json;
    private final ResponseCallback callback;

    RequestTask(ApiClient owner, String url, String action, JSONObject json, ResponseCallback callback) {
        this.owner = owner;
        this.url = url;
        this.action = action;
        this.json = json;
        this.callback = callback;
    }

    protected AsyncResponse requestInBackground(Void... unused) {
        return new HttpRequester(url, owner.config).request(action, json, owner.config);
    }

    protected void deliverResult(AsyncResponse result) {
        super.onPostExecute(result);

        // Both the owner's current callback and the one captured at creation must be non-null,
        // otherwise the result is dropped.
        if (owner.callback != null && callback != null) {
            if (result.getException() != null) {
                callback.onError(result.getUrl(), result.getResponseCode(), result.getException());
            } else {
                callback.onSuccess(result.getUrl(), result.getResponseCode(), result.getJson());
            }
        }
    }

    @Override
    protected AsyncResponse doInBackground(Void... unused) {
        return requestInBackground(unused);
    }

    @Override
    protected void onPostExecute(AsyncResponse result) {
        deliverResult(result);
    }
}
