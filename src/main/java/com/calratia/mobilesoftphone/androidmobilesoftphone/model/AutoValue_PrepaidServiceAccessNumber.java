/*
 * Parcelable holder of a preferred flag and two nullable strings, desc and phoneNumber. The parcel
 * carries the flag as int 1 or 0. Each string follows as a presence int (0 present, 1 null), plus
 * the string itself when present. CREATOR reads in exactly this order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PrepaidServiceAccessNumber extends $AutoValue_PrepaidServiceAccessNumber {

  AutoValue_PrepaidServiceAccessNumber(
      boolean isPreferred,
      String desc,
      String phoneNumber) {
    super(isPreferred, desc, phoneNumber);
  }

  public static final Parcelable.Creator<AutoValue_PrepaidServiceAccessNumber> CREATOR
      = new Parcelable.Creator<AutoValue_PrepaidServiceAccessNumber>() {
    @Override
    public AutoValue_PrepaidServiceAccessNumber createFromParcel(Parcel in) {
      // Any flag value other than 1 reads back as false.
      return new AutoValue_PrepaidServiceAccessNumber(
        in.readInt() == 1 ? true : false, 
        in.readInt() == 0 ? in.readString() : null, 
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_PrepaidServiceAccessNumber[] newArray(int size) {
      return new AutoValue_PrepaidServiceAccessNumber[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(isPreferred() ? 1 : 0);
    // The field order here must match the argument order in createFromParcel.
    if (desc() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(desc());
    }
    if (phoneNumber() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(phoneNumber());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
