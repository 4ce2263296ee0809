/*
 * A value type for a single text string; the list adapter uses its class to mark the
 * dialled-number action row.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

public class CustomSection {
    public final String text;

    public CustomSection(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
