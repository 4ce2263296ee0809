/*
 * Callbacks that the call-history adapter uses to report row taps and deletions.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callhistory;

/**
 * Interface for call-history adapter events.
 */
public interface ActionListViewItemListener {
    void openDetailItem(int position);

    void openDialNumber(int position);

    void deleteItem(String dialedNumber);

}
