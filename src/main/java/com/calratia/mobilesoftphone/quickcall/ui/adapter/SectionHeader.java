/*
 * A value type for the one-character label of a section header row in the contact list.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

public class SectionHeader {
    public final String text;

    public SectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
