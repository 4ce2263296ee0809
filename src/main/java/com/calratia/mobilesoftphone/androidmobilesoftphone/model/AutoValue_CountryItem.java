/*
 * Lets CountryItem values be written to and rebuilt from an Android Parcel, with the four strings
 * in the order countryCode, countryIsoCode, countryName, countryDesc. writeToParcel and CREATOR
 * must keep that order in step, since the parcel holds no keys and a shifted read would put values
 * into the wrong fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable CountryItem. Each of the four strings is preceded by a flag: 0 means a string
 * follows, 1 means null.
 */
final class AutoValue_CountryItem extends $AutoValue_CountryItem {

  AutoValue_CountryItem(
      String countryCode, String countryIsoCode, String countryName, String countryDesc) {
    super(countryCode, countryIsoCode, countryName, countryDesc);
  }

  public static final Parcelable.Creator<AutoValue_CountryItem> CREATOR
      = new Parcelable.Creator<AutoValue_CountryItem>() {
    @Override
    public AutoValue_CountryItem createFromParcel(Parcel in) {
      // Each flag is read right before its string because arguments are evaluated left to right;
      // an item whose only null is countryIsoCode reads 0, code, 1, 0, name, 0, desc.
      return new AutoValue_CountryItem(
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_CountryItem[] newArray(int size) {
      return new AutoValue_CountryItem[size];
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
    if (countryIsoCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryIsoCode());
    }
    if (countryName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryName());
    }
    if (countryDesc() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(countryDesc());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
