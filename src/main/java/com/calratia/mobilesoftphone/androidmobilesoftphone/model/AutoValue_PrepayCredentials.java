/*
 * Lets PrepayCredentials values be written to and rebuilt from an Android Parcel. The seven
 * strings go in the order email, password, appUUID, deviceUUID, companyMarket, deviceType,
 * pushNotificationID, each behind its null flag. CREATOR reads them back in that same order, since
 * the parcel carries no keys.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable PrepayCredentials. Every string is preceded by a flag: 0 means a string follows, 1
 * means null.
 */
final class AutoValue_PrepayCredentials extends $AutoValue_PrepayCredentials {

  AutoValue_PrepayCredentials(
      String email, String password, String appUUID, String deviceUUID, String companyMarket, String deviceType, String pushNotificationID) {
    super(email, password, appUUID, deviceUUID, companyMarket, deviceType, pushNotificationID);
  }

  public static final Parcelable.Creator<AutoValue_PrepayCredentials> CREATOR
      = new Parcelable.Creator<AutoValue_PrepayCredentials>() {
    @Override
    public AutoValue_PrepayCredentials createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so each flag is read just before its string; with
      // only pushNotificationID null, the parcel holds six pairs of 0 and a string, then a single
      // 1.
      return new AutoValue_PrepayCredentials(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_PrepayCredentials[] newArray(int size) {
      // Slots of the returned array start out null.
      return new AutoValue_PrepayCredentials[size];
    }
  };

  /**
   * The write order here is the contract with createFromParcel; reordering either side alone
   * shifts every later value into the wrong field.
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
    if (companyMarket() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(companyMarket());
    }
    if (deviceType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(deviceType());
    }
    if (pushNotificationID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(pushNotificationID());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
