/*
 * Lets PostpayCredentials values be written to and rebuilt from an Android Parcel. The six strings
 * go in the order email, password, appUUID, deviceUUID, companyId, logConfig, each behind its null
 * flag. CREATOR reads them back in exactly that order because the parcel holds no keys.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable PostpayCredentials. Every string is preceded by a flag: 0 means a string follows, 1
 * means null.
 */
final class AutoValue_PostpayCredentials extends $AutoValue_PostpayCredentials {

  AutoValue_PostpayCredentials(
      String email, String password, String appUUID, String deviceUUID, String companyId, String logConfig) {
    super(email, password, appUUID, deviceUUID, companyId, logConfig);
  }

  public static final Parcelable.Creator<AutoValue_PostpayCredentials> CREATOR
      = new Parcelable.Creator<AutoValue_PostpayCredentials>() {
    @Override
    public AutoValue_PostpayCredentials createFromParcel(Parcel in) {
      // Left-to-right evaluation of the arguments keeps each readInt paired with the readString
      // that follows it; a fully null value is six ints of 1 with no strings.
      return new AutoValue_PostpayCredentials(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    // Used by Parcel when unmarshalling arrays; the slots of the returned array start out null.
    @Override
    public AutoValue_PostpayCredentials[] newArray(int size) {
      return new AutoValue_PostpayCredentials[size];
    }
  };

  /**
   * Adding a field means adding a flag block here and a matching argument in createFromParcel at
   * the same position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (email() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(email());
    }
    if (password() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(password());
    }
    if (appUUID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(appUUID());
    }
    if (deviceUUID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(deviceUUID());
    }
    if (companyId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(companyId());
    }
    if (logConfig() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(logConfig());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
