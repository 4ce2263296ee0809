/*
 * A base Parcelable for message media. It writes nothing to the parcel and reports no special
 * contents.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.os.Parcel;
import android.os.Parcelable;

class MessageMedia implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
