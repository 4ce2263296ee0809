/*
 * Parcelable holder of a Boolean result, a shared URL and an ArrayList of
 * ResultGetReferralLinkPropierties. result is written as a serializable. sharedUrl and properties
 * are each preceded by a presence int, 0 meaning the value follows and 1 meaning null. The
 * properties list is written whole with writeSerializable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class AutoValue_ResultGetReferralLink extends $AutoValue_ResultGetReferralLink {

  AutoValue_ResultGetReferralLink(
      final Boolean result, final String sharedUrl, final ArrayList<ResultGetReferralLinkPropierties> properties) {
    super(result, sharedUrl, properties);
  }

  public static final Parcelable.Creator<AutoValue_ResultGetReferralLink> CREATOR
      = new Parcelable.Creator<AutoValue_ResultGetReferralLink>() {
    @SuppressWarnings("unchecked")
    @Override
    public AutoValue_ResultGetReferralLink createFromParcel(Parcel in) {
      // The list is restored by Java deserialization and cast unchecked. Its elements must be
      // Serializable for writeSerializable to succeed.
      return new AutoValue_ResultGetReferralLink(
        (Boolean) in.readSerializable(), 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? (ArrayList<ResultGetReferralLinkPropierties>) in.readSerializable() : null
      );
    }

    @Override
    public AutoValue_ResultGetReferralLink[] newArray(int size) {
      return new AutoValue_ResultGetReferralLink[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(result());
    if (sharedUrl() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(sharedUrl());
    }
    if (properties() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeSerializable(properties());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
