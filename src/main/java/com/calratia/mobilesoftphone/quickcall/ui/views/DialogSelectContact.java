/*
 * Shows a dialog listing phone numbers and passes the tapped number to a callback. created builds
 * an adapter over the given numbers and attaches a click listener to each row as the adapter
 * creates it. It then sets the layout, binds the list to the adapter and shows the dialog. A tap
 * cancels the dialog, then hands that row's number to the callback.
 */
package com.calratia.mobilesoftphone.quickcall.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ListViewAdapter;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.ContactPhonesArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectContact extends Dialog {
  public interface ItemClick {
    void click(String phoneNumber);
  }

  ContactPhonesArrayAdapter contactPhonesArrayAdapter;

  public DialogSelectContact(Context context) {
    super(context);
  }

  /**
   * Both configures and shows the dialog, so it must be called once after construction; nothing is
   * displayed until it runs.
   */
  public void created(List<PhoneNumber> outOfNetworkContacts, ItemClick i) {

    contactPhonesArrayAdapter = new ContactPhonesArrayAdapter(getContext(), R.layout.contact_phone_row_simple);
    /////// set row view listener
    contactPhonesArrayAdapter.setOnRowViewCreatedListener(new ListViewAdapter.IRowView<PhoneNumber>() {
      @Override
      public void RowCreated(View v, int Position, ListViewAdapter.DataItemWrapper diw, final PhoneNumber m, ListViewAdapter.ViewHolder vh) {
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v1) {
            // The dialog is cancelled before the callback runs, so it is already closing when the
            // caller acts on the chosen number.
            DialogSelectContact.this.cancel();
            i.click(m.phone_number());
          }
        });
      }
    });

    // The adapter receives its own ArrayList copy of the caller's list.
    contactPhonesArrayAdapter.setItems(new ArrayList<PhoneNumber>(outOfNetworkContacts));

    this.setContentView(R.layout.fragment_get_free_calls_choose_number);
    // This lookup only finds the list because setContentView has just run; before it, findViewById
    // would return null.
    ListView listViewPhones = (ListView) findViewById(R.id.listViewPhoneNumbers);
    listViewPhones.setAdapter(contactPhonesArrayAdapter);
    this.setCancelable(true);

    this.setTitle("Pick a number");

    show();

  }


}
