/*
 * Media for a geographic point, sent through a Parcel as two doubles: longitude, then latitude.
 * The Parcel constructor reads them in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageMediaGeo extends MessageMedia {

    public static class  GeoPoint {
        public double mLong = 0;
        public double mLat = 0;

        GeoPoint() {
        }
    }

    public GeoPoint geo = new GeoPoint();

    public MessageMediaGeo() {
    }

    /**
     * The read order must match writeToParcel, longitude first. Changing only one side would swap
     * the two coordinates.
     */
    public MessageMediaGeo(Parcel in) {
        geo.mLong = in.readDouble();
        geo.mLat = in.readDouble();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        if(this.geo != null) {
            dest.writeDouble(this.geo.mLong);
            dest.writeDouble(this.geo.mLat);
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MessageMediaGeo createFromParcel(Parcel in) {
            return new MessageMediaGeo(in);
        }

        @Override
        public MessageMediaGeo[] newArray(int size) {
            return new MessageMediaGeo[size];
        }
    };
}
