/*
 * Parcelable.Creator that rebuilds HALLinkObject instances from a Parcel through the
 * HALLinkObject(Parcel) constructor and allocates typed arrays.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.os.Parcel;
import android.os.Parcelable;

class LinkObjectCreator implements Parcelable.Creator<HALLinkObject> {
	@Override
	public HALLinkObject createFromParcel(Parcel source) {
		return new HALLinkObject(source);
	}

	@Override
	public HALLinkObject[] newArray(int size) {
		return new HALLinkObject[size];
	}
}
