/*
 * Wraps one HAL link as a Parcelable. The constructor moves href and method out of the given JSON
 * object, modifying it and leaving only the other attributes in json. Parcelling writes the json
 * text, href and method in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class HALLinkObject implements Parcelable {
    public static final Creator CREATOR = new LinkObjectCreator();

    private JSONObject json;
    private String href;
    private String method;

    public HALLinkObject(JSONObject json) {
        this.json = json;
        if (this.json.has("href")) {
            href = this.json.optString("href");
            this.json.remove("href");
        }
        if (this.json.has("method")) {
            method = this.json.optString("method");
            this.json.remove("method");
        }
    }

    protected HALLinkObject(Parcel in) {
        try {
            // If the JSON cannot be read, the error is printed and href and method are not read,
            // so they stay null.
            json = new JSONObject(in.readString());
            href = in.readString();
            method = in.readString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeString(href);
        dest.writeString(method);
    }
}
