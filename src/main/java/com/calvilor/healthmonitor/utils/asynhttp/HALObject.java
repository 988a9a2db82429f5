package com.calvilor.healthmonitor.utils.asynhttp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON reply of the server: "response" holds the result code ("200..." on success), "info" the
 * server's message, "data" the payload; other top-level fields (user, version) are read through
 * getJson/getBody.
 */
public class HALObject implements Parcelable {
    public static final Creator CREATOR = new ObjectCreator();

    private JSONObject json;

    public HALObject(String jsonStr) throws JSONException {
        json = new JSONObject(jsonStr);
    }

    protected HALObject(Parcel in) {
        try {
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public String getResponse() {
        return json.has("response") ? json.optString("response") : null;
    }

    /**
     * The server's "info" text, else the text of response_code_<code>.
     */
    public String getMessage(Context context) {
        String message = json.optString("info");
        String code = getResponse();
        if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(code)) {
            String digits = code.replaceAll("^(\\d+).*$", "$1");
            if (TextUtils.isDigitsOnly(digits)) {
                message = FileTransferClient.getResponseMessage(context, Integer.parseInt(digits));
            }
        }
        return message;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The "data" value as text (a JSON array or object), null when absent.
     */
    public String getData() {
        return json.has("data") ? json.optString("data") : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
