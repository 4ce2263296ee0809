/*
 * Parcelable holder of account settings: a nullable Boolean smsEnabled, a tenant id and two
 * optional website strings. smsEnabled goes through writeSerializable, which keeps null distinct
 * from false. tenantID is written directly. Each website string is preceded by a presence int (0
 * present, 1 null).
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultAccountSettings extends $AutoValue_ResultAccountSettings {

  AutoValue_ResultAccountSettings(
      Boolean smsEnabled, String tenantID, String websiteURL, String websiteName) {
    super(smsEnabled, tenantID, websiteURL, websiteName);
  }

  public static final Parcelable.Creator<AutoValue_ResultAccountSettings> CREATOR
      = new Parcelable.Creator<AutoValue_ResultAccountSettings>() {
    @Override
    public AutoValue_ResultAccountSettings createFromParcel(Parcel in) {
      // Reads must follow the write order exactly: the Boolean, the tenant id, then a flag and
      // string twice.
      return new AutoValue_ResultAccountSettings(
        (Boolean) in.readSerializable(), 
        in.readString(), 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_ResultAccountSettings[] newArray(int size) {
      return new AutoValue_ResultAccountSettings[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(smsEnabled());
    dest.writeString(tenantID());
    if (websiteURL() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(websiteURL());
    }
    if (websiteName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(websiteName());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
