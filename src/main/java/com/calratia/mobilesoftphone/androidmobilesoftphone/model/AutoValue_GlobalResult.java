/*
 * Parcelable pairing an int code with a nullable message. The parcel holds the code, then an int
 * flag, then the message only when the flag is 0; CREATOR reads in that same order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_GlobalResult extends $AutoValue_GlobalResult {

  AutoValue_GlobalResult(
      int code, String message) {
    super(code, message);
  }

  public static final Parcelable.Creator<AutoValue_GlobalResult> CREATOR
      = new Parcelable.Creator<AutoValue_GlobalResult>() {
    @Override
    public AutoValue_GlobalResult createFromParcel(Parcel in) {
      return new AutoValue_GlobalResult(
        in.readInt(), 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_GlobalResult[] newArray(int size) {
      return new AutoValue_GlobalResult[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code());
    // Flag 1 marks a null message and nothing follows it; 0 means the string comes next. A reader
    // out of step with this layout would misread every later value.
    if (message() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(message());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
