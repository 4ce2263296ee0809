/*
 * Media for a venue, with a title, address, provider and venue id, sent through a Parcel as four
 * strings. The Parcel constructor and writeToParcel use the same order (title, address, provider,
 * venue_id), and CREATOR rebuilds venues from that data.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageMediaVenue extends MessageMedia {
    public static int constructor = 2031269663;
    String provider;
    String address;
    String title;
    String venue_id;

    /**
     * The arguments are in the order title, address, provider, venue_id, and MapLocationsAdapter
     * builds its placeholder this way.
     */
    public MessageMediaVenue(String title, String address, String provider, String venue_id) {
        this.title = title;
        this.address = address;
        this.provider = provider;
        this.venue_id = venue_id;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing the order on only one side
     * would mix up the fields.
     */
    public MessageMediaVenue(Parcel in) {
        title = in.readString();
        address = in.readString();
        provider = in.readString();
        venue_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(provider);
        dest.writeString(venue_id);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MessageMediaVenue createFromParcel(Parcel in) {
            return new MessageMediaVenue(in);
        }

        @Override
        public MessageMediaVenue[] newArray(int size) {
            return new MessageMediaVenue[size];
        }
    };
}
