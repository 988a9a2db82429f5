/*
 * Parcelable.Creator that rebuilds HALObject instances from a Parcel through HALObject(Parcel) and
 * allocates typed HALObject arrays.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import android.os.Parcel;
import android.os.Parcelable;

class ObjectCreator implements Parcelable.Creator<HALObject> {
	@Override
	public HALObject createFromParcel(Parcel source) {
		return new HALObject(source);
	}

	@Override
	public HALObject[] newArray(int size) {
		return new HALObject[size];
	}
}
