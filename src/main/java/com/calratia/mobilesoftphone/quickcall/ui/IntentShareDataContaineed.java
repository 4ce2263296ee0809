/*
 * Carries content shared into the app across an intent or bundle boundary as a Parcelable. It
 * holds a video path, text, photo URIs, document paths, URIs, MIME type and original paths,
 * contacts as name-plus-phones records, and a dialog id. Every field starts as an empty string or
 * list. writeToParcel and the private Parcel constructor must handle the fields in the same order.
 * CREATOR is the entry point that Android uses to rebuild an instance through that constructor.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class IntentShareDataContaineed implements Parcelable {
    public String videoPath = "";
    public String sendingText = "";
    public ArrayList<Uri> photoPathsArray = new ArrayList<Uri>();
    public ArrayList<String> documentsPathsArray = new ArrayList<String>();
    public ArrayList<Uri> documentsUrisArray = new ArrayList<Uri>();
    public String documentsMimeType = "";
    public ArrayList<String> documentsOriginalPathsArray = new ArrayList<String>();
    /**
     * Serializable, so each contact record can be written through Parcel's generic value writing
     * inside writeArray.
     */
    static public class VcardData implements Serializable {
        String name;
        ArrayList<String> phones = new ArrayList<String>();
    }
    public ArrayList<VcardData> contactsToSend = new ArrayList<VcardData>();
    public String dialogId = "";

    public IntentShareDataContaineed() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no flagged special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(videoPath);
        out.writeString(sendingText);
        // writeArray stores a length and then the tagged elements; readArrayList reads that same
        // layout back as a new ArrayList.
        out.writeArray(photoPathsArray.toArray());
        out.writeStringList(documentsPathsArray);
        out.writeArray(documentsUrisArray.toArray());
        out.writeString(documentsMimeType);
        out.writeStringList(documentsOriginalPathsArray);
        out.writeArray(contactsToSend.toArray());
        out.writeString(dialogId);
    }

    public static final Parcelable.Creator<IntentShareDataContaineed> CREATOR = new Parcelable.Creator<IntentShareDataContaineed>() {
        public IntentShareDataContaineed createFromParcel(Parcel in) {
            return new IntentShareDataContaineed(in);
        }
        public IntentShareDataContaineed[] newArray(int size) {
            return new IntentShareDataContaineed[size];
        }

    };

    private IntentShareDataContaineed(Parcel in) {
        videoPath = in.readString();
        sendingText = in.readString();
        photoPathsArray = new ArrayList<Uri>();
        // The list read from the parcel replaces the empty one assigned just above.
        photoPathsArray = in.readArrayList(Uri.class.getClassLoader()) ;
        documentsPathsArray = new ArrayList<String>();
        in.readStringList(documentsPathsArray);
        documentsUrisArray = new ArrayList<Uri>();
        documentsUrisArray = in.readArrayList(Uri.class.getClassLoader());
        documentsMimeType = in.readString();
        documentsOriginalPathsArray = new ArrayList<String>();
        in.readStringList(documentsOriginalPathsArray);
        try {
            contactsToSend = new ArrayList<VcardData>();
            // The class loader of VcardData is given so the serialized contact records can be
            // resolved. On an exception the error is logged and the empty list from the line above
            // stays.
            contactsToSend = in.readArrayList(com.calratia.mobilesoftphone.quickcall.ui.IntentShareDataContaineed.VcardData.class.getClassLoader());
        } catch (Exception e) {
            Timber.e(e, "IntentShareDataContaineed(Parcel parcel)");
        }

        dialogId = in.readString();
    }

}
