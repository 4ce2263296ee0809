package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.widget.EditText;

/**
 * Checks on the text of an EditText.
 */
public class EditTextUtils {

    /**
     * Empty when the field holds no text or only white space.
     */
    public static boolean isEmpty(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().length() == 0;
    }
}
