/*
 * Lets ResultVNAdd values be written to and rebuilt from an Android Parcel. The ten strings, from
 * vNumber through sIPServiceId, go first, each behind a null flag, followed by isRemovable and
 * smsEnabled as bare ints with no flag. CREATOR reads in the same order; since the parcel holds no
 * keys, a field added or moved on one side only shifts every later read.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable ResultVNAdd. Each string is preceded by a flag (0 means a string follows, 1 means
 * null); the two booleans travel as ints.
 */
final class AutoValue_ResultVNAdd extends $AutoValue_ResultVNAdd {

  /**
   * The twelve values are passed to the parent in the same order they occupy in the parcel.
   */
  AutoValue_ResultVNAdd(
      String vNumber, String countryCode, String vNumberE164, String vNCountryCode,
      String errorCode, String resultCode, String message, String nickname, String serviceId,
      String sIPServiceId, boolean isRemovable, boolean smsEnabled) {
    super(vNumber, countryCode, vNumberE164, vNCountryCode, errorCode, resultCode, message,
        nickname, serviceId, sIPServiceId, isRemovable, smsEnabled);
  }

  public static final Parcelable.Creator<AutoValue_ResultVNAdd> CREATOR
      = new Parcelable.Creator<AutoValue_ResultVNAdd>() {
    @Override
    public AutoValue_ResultVNAdd createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so the ten flag-and-string reads come before the
      // two boolean ints, mirroring writeToParcel.
      return new AutoValue_ResultVNAdd(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 1, 
        in.readInt() == 1
      );
    }

    @Override
    public AutoValue_ResultVNAdd[] newArray(int size) {
      return new AutoValue_ResultVNAdd[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (vNumber() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(vNumber());
    }
    if (countryCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryCode());
    }
    if (vNumberE164() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(vNumberE164());
    }
    if (vNCountryCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(vNCountryCode());
    }
    if (errorCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(errorCode());
    }
    if (resultCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(resultCode());
    }
    if (message() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(message());
    }
    if (nickname() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(nickname());
    }
    if (serviceId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(serviceId());
    }
    if (sIPServiceId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(sIPServiceId());
    }
    // Booleans are written as 1 for true and 0 for false, and the reader compares with 1, so any
    // other int would read back as false. A value with every string null and both booleans true is
    // ten ints of 1 followed by 1, 1.
    dest.writeInt(isRemovable() ? 1 : 0);
    dest.writeInt(smsEnabled() ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
