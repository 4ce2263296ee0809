/*
 * Derives a caller label for a linphone Call from its call log: the remote party's display name,
 * falling back to the SIP username, with the remote side chosen by call direction. An instance
 * wraps the single call given to its constructor, while the static GetPhoneNumber does the
 * username lookup for any call without an instance.
 */
package com.calratia.mobilesoftphone.quickcall.voip;

import android.app.Application;
import android.graphics.Bitmap;

import com.calratia.mobilesoftphone.quickcall.QCApplication;

import org.linphone.core.Call;

public class VoipServiceHelper {

    Call call = null;
    Application app;

    public VoipServiceHelper(Call theCall){
        call = theCall;
        app = QCApplication.get();
    }

    public synchronized String UpdateNameOrNumber() {
        String phone_name = "";
        // A null call gives an empty string. For example, an incoming call whose From address has
        // an empty display name falls through to the From username.
        if (call != null) {

            Call.Dir direction = call.getCallLog().getDir();

            if (direction == Call.Dir.Outgoing){
                phone_name = call.getCallLog().getToAddress().getDisplayName();
            }
            if (direction == Call.Dir.Incoming){
                phone_name = call.getCallLog().getFromAddress().getDisplayName();
            }
            if (phone_name == null || phone_name.length() == 0){
                if (direction == Call.Dir.Incoming){
                    phone_name =  call.getCallLog().getFromAddress().getUsername();
                }else{
                    phone_name  =  call.getCallLog().getToAddress().getUsername();
                }
            }
        }
        return phone_name;

    }

    public static String GetPhoneNumber(Call theCall) {
        String phone_name = "";
        if (theCall != null) {

            Call.Dir direction = theCall.getCallLog().getDir();
            // Only the username is read: incoming calls use the From address, and every other
            // direction uses the To address.
            if (phone_name == null || phone_name.length() == 0){
                if (direction == Call.Dir.Incoming){
                    phone_name =  theCall.getCallLog().getFromAddress().getUsername();
                }else{
                    phone_name  =  theCall.getCallLog().getToAddress().getUsername();
                }
            }
        }
        return phone_name;

    }

    public synchronized Bitmap UpdateAvatar() {
        Bitmap picture_uri = null;
        if (call == null){
            picture_uri = null;
        }
        return picture_uri;
    }
}
