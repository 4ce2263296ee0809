/*
 * Binds one contact's phone numbers to rows that each show the number, its type label, and call,
 * SMS and favorite buttons. setData copies and sorts the numbers. getView builds or reuses a row
 * through HolderRow, reads the number at the row's position, and wires each button to the
 * ActionListener given at construction. Favorite state is looked up by phone type in the set
 * passed to setFavoritMethod, and the contact from setContact is sent with every call action. The
 * setters only store values, so they should run before the list draws its rows.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ContactPhonesDetailArrayAdapter extends ArrayAdapter<List<PhoneNumber>> {
	private int SORT_PHONE_LABEL = 1;
	private LayoutInflater inflater;
	private List<PhoneNumber> data = new ArrayList<>();
	private int layoutResourceId;
	private Contact contact;
	private boolean smsEnabled = false;
	private String contactName;
	/**
	 * Holds phone type codes, not numbers. Any number whose type is in the set shows a filled
	 * star, so two numbers of the same type share one favorite state.
	 */
	private Set<Integer> favoritmethods;
	private ActionListener actionListener;
	String isFavorite;
	String noFavorit;
	int isFavoritStar;
	int noFavoritStar;
	Context context;

	public interface ActionListener {
		void call(String sip, Contact contact);

		void sms(String sip);

		void chat(String sip);

		void favorit(int value, boolean favorit);
	}

	public ContactPhonesDetailArrayAdapter(Context context, ActionListener actionListener) {
		super(context, 0);
		layoutResourceId = R.layout.contact_phone_row;
		inflater = LayoutInflater.from(context);
		this.actionListener = actionListener;
		isFavorite = context.getString(R.string.remove_from_favorites);
		noFavorit = context.getString(R.string.add_to_favorites);
		isFavoritStar = R.drawable.ic_star_filled;
		noFavoritStar = R.drawable.ic_star_empty;
		this.context = context;

	}

	/**
	 * The list is copied, so later changes to the caller's list do not affect the rows. Nothing is
	 * notified here; rows change only after notifyDataSetChanged.
	 */
	public void setData(List<PhoneNumber> data) {

		this.data = new ArrayList<>(data);
		Collections.sort(this.data, new Comparator<PhoneNumber>() {
			// The parameters are named in reverse, but spn2 belongs to the first argument, so the
			// order is ascending: "+1 444" sorts before "+1 555". A null on either side compares
			// equal, and because Collections.sort is stable those entries keep their input order.
			public int compare(PhoneNumber pn2, PhoneNumber pn1) {
				String spn1 = pn1.phone_number();
				String spn2 = pn2.phone_number();
				if (spn1 == null || spn2 == null) {
					return 0;
				}
				return spn2.compareTo(spn1);
			}
		});

	}

	public void setName(String name) {
		this.contactName = name;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public void setFavoritMethod(Set<Integer> favoritmethods) {
		this.favoritmethods = favoritmethods;
	}

	public void setSmsEnabled(boolean smsEnabled){
		this.smsEnabled = smsEnabled;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public List<PhoneNumber> getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderRow holder;
		View row = convertView;
		// Views are looked up only for a freshly inflated row; a recycled row brings its HolderRow
		// through the tag.
		if (row == null) {
			holder = new HolderRow();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder.textViewMethodPhoneNumber = (TextView) row.findViewById(R.id.textViewMethodPhoneNumber);
			holder.textViewMethodDescription = (TextView) row.findViewById(R.id.textViewMethodDescription);
			holder.imageButtonMethodCall = (ImageButton) row.findViewById(R.id.imageButtonMethodCall);
			holder.imageButtonAddToFavorites = (ImageButton) row.findViewById(R.id.imBAddToFav);
			holder.imageButtonMethodSMS = (ImageButton) row.findViewById(R.id.imageButtonMethodSMS);

			// Tint and enabled state are applied only at inflation, so a recycled row keeps the
			// smsEnabled value it had when it was inflated.
			ColorStateList csl = AppCompatResources.getColorStateList(context, R.color.softonic_colors_state_list);
			Drawable drawable = holder.imageButtonMethodSMS.getDrawable();
			drawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTintList(drawable, csl);
			holder.imageButtonMethodSMS.setImageDrawable(drawable);
			holder.imageButtonMethodSMS.setEnabled(smsEnabled);
			row.setTag(holder);
		} else {
			holder = (HolderRow) row.getTag();
		}

		// getTypeLabel turns the numeric phone type into the platform's localized label; the last
		// argument is the label used for custom types.
		String phoneGroup = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getContext().getResources(),
				data.get(position).type(), "").toString();

		holder.textViewMethodDescription.setText(phoneGroup);

		String number = data.get(position).phone_number();

		holder.textViewMethodPhoneNumber.setText(number);

		boolean isFavorit = false;
		if (favoritmethods != null && favoritmethods.contains(data.get(position).type()))
			isFavorit = true;

		if (isFavorit) {
			holder.imageButtonAddToFavorites.setImageResource(R.drawable.ic_star_filled);
		} else {
			holder.imageButtonAddToFavorites.setImageResource(R.drawable.ic_star_empty);
		}

		boolean inNetwork = data.get(position).inNetwork();

		// A final copy is needed for the listener. A click sends the opposite of the shown state,
		// so a filled star calls favorit(type, false).
		final boolean fIsFavorit = isFavorit;
		// Listeners are reset on every bind so a recycled row acts on its current position. They
		// read data when clicked, not when bound.
		holder.imageButtonAddToFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.favorit(data.get(position).type(), !fIsFavorit);
			}
		});

		holder.imageButtonMethodSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String number = data.get(position).phone_number();
				// Formatting is stripped before the number goes to the SMS action, while the call
				// actions below pass phone_number as stored.
				actionListener.sms(PhoneNumberFormattingUtil.removeFormatting(number));

			}
		});

		// The number text, the type label and the call button all start the same call with this
		// row's number and the stored contact.
		holder.textViewMethodPhoneNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				actionListener.call(data.get(position).phone_number(), contact);
			}
		});

		holder.textViewMethodDescription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionListener.call(data.get(position).phone_number(), contact);
			}
		});

		holder.imageButtonMethodCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionListener.call(data.get(position).phone_number(), contact);
			}
		});
		return row;
	}

	/**
	 * Caches the views found once per inflated row. The row keeps it as its tag for reuse.
	 */
	static class HolderRow {
		TextView textViewMethodPhoneNumber;
		TextView textViewMethodDescription;
		ImageButton imageButtonMethodCall;
		ImageButton imageButtonAddToFavorites;
		ImageButton imageButtonMethodSMS;
		ImageView imageViewMethodFavorite;
		TextView textViewMethodAddToFavorites;

	}

}
