/*
 * Android Parcelable.Creator that rebuilds PYYMediaServerInfo from a Parcel through its
 * package-private constructor and allocates typed arrays for bulk reads.
 */
package com.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

final class PYYMediaServerInfoCreator implements Parcelable.Creator<PYYMediaServerInfo> {
	public PYYMediaServerInfoCreator() {
		super();
	}

	public PYYMediaServerInfo createFromParcel(Parcel in) {
		return new PYYMediaServerInfo(in);
	}

	public PYYMediaServerInfo[] newArray(int size) {
		return new PYYMediaServerInfo[size];
	}
}
