/*
 * Binds PhoneNumber items to rows of a layout chosen by the caller, registering one populate
 * callback for the phone number text view through the base class's control mapping.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ListViewAdapter;
import com.calratia.mobilesoftphone.quickcall.R;

public class ContactPhonesArrayAdapter extends ListViewAdapter<PhoneNumber> {

    /**
     * Initializes a new instance of the ContactPhonesArrayAdapter class.
     *
     * @param context          The current context.
     * @param itemViewResource The layout resource used for each item.
     */
    public ContactPhonesArrayAdapter(Context context, int itemViewResource) {

        super(context, itemViewResource);

        // The callback casts the mapped view to TextView, so the item layout must make
        // textViewMethodPhoneNumber a TextView. The text shown is the number as returned by the
        // shared formatting utility's formatPhoneNumber, not the raw value.
        addControlPopulateMapping(R.id.textViewMethodPhoneNumber,
                new IPopulateControl<PhoneNumber>() {
                    @Override
                    public void populate(View view, PhoneNumber cm) {
                        ((TextView) view)
                                .setText(PhoneNumberFormattingUtil

                                        .getInstance().formatPhoneNumber(
                                                cm.phone_number()));
                    }

                });
    }
}
