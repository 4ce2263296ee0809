package com.calratia.mobilesoftphone.quickcall.ui;

import android.app.Activity;
import android.content.Intent;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;

public class UIUtils {

    /**
     * Opens the system chooser to share the text as plain text.
     */
    public static void actionShare(Activity activity, String shareText) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * The number to chat or text a contact from: the number saved for the contact, else the
     * configuration's active number (the virtual number when it is always used, else the
     * registered one).
     */
    public static String getCurrentActiveNumber(Contact contact, QCConfiguration configuration) {
        if (contact != null && contact.useVirtualNUmber() != null && contact.useVirtualNUmber().length() > 0) {
            return contact.useVirtualNUmber();
        }
        return configuration.getCurrentActiveNumber();
    }
}
