/*
 * Lets ResetPasswordResponse values be written to and rebuilt from an Android Parcel, in the order
 * message, code, custID, email. The nullable custID travels as a raw int behind its flag rather
 * than as a string, and CREATOR must read it with readInt at the same position.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable ResetPasswordResponse. Every value is preceded by a flag: 0 means a value follows, 1
 * means null.
 */
final class AutoValue_ResetPasswordResponse extends $AutoValue_ResetPasswordResponse {

  AutoValue_ResetPasswordResponse(
      String message, String code, Integer custID, String email) {
    super(message, code, custID, email);
  }

  public static final Parcelable.Creator<AutoValue_ResetPasswordResponse> CREATOR
      = new Parcelable.Creator<AutoValue_ResetPasswordResponse>() {
    @Override
    public AutoValue_ResetPasswordResponse createFromParcel(Parcel in) {
      // The conditional around the custID readInt has type Integer, so the null branch stays null
      // and a 0 flag boxes the following int; custID 42 is read as 0 then 42.
      return new AutoValue_ResetPasswordResponse(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readInt() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_ResetPasswordResponse[] newArray(int size) {
      return new AutoValue_ResetPasswordResponse[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (message() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(message());
    }
    if (code() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(code());
    }
    if (custID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      // Unboxing happens only after the null check above, so it cannot meet a null.
      dest.writeInt(custID());
    }
    if (email() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(email());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
