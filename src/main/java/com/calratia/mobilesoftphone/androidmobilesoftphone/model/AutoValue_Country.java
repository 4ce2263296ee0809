/*
 * Lets Country values be written to and rebuilt from an Android Parcel. writeToParcel emits
 * countryCode, flagUrl and countryName in that order, and CREATOR reads them back in the same
 * order, so both sides must change together.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable Country. Each of the three strings is preceded by a flag: 0 means a string follows, 1
 * means null.
 */
final class AutoValue_Country extends $AutoValue_Country {

  AutoValue_Country(
      String countryCode, String flagUrl, String countryName) {
    super(countryCode, flagUrl, countryName);
  }

  public static final Parcelable.Creator<AutoValue_Country> CREATOR
      = new Parcelable.Creator<AutoValue_Country>() {
    @Override
    public AutoValue_Country createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, matching the write order; a Country holding only a
      // name reads as flag 1, flag 1, flag 0 and then the name.
      return new AutoValue_Country(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_Country[] newArray(int size) {
      return new AutoValue_Country[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (countryCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryCode());
    }
    if (flagUrl() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(flagUrl());
    }
    if (countryName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryName());
    }
  }

  /**
   * Returns 0 because the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

}
