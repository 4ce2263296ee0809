/*
 * Section indexer that also takes a listener to be told when the list contents change, so cached
 * sections can be rebuilt.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.widget.SectionIndexer;

public interface FastSearchListViewSectionIndexer extends SectionIndexer {
    public static interface ListContentsChangedListener {
        public void onListContentsChanged();
    }

    void setListContentsChangedListener(ListContentsChangedListener listener);
}
