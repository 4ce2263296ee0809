/*
 * Backs a contact list whose rows mix Contact items, one-letter SectionHeader rows and a
 * CustomSection row offering call/SMS for a dialled number. setContacts fills both data, which is
 * what is shown, and filterData, the source that ContactFilter always reads. Filtering with an
 * empty query rebuilds data with letter headers via addHeaderList. A non-empty query keeps
 * matching contacts without adding headers. getView picks one of three layouts from the item's
 * class and fills it according to the current tab. Lookups by SIP address, and changeItem's online
 * updates, work on data only.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactCategory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContactsAdaper extends ArrayAdapter<Object> implements Filterable {

	/**
	 * A shared raw instance, so addHeaderList returns an unchecked list of headers and contacts.
	 */
	public static ContactPrepare prepareContacts = new ContactPrepare();

	public static class ContactPrepare<T> {

		/**
		 * Walks the contacts in input order and inserts a header the first time each initial is
		 * seen. Every element must be a Contact or the cast fails. Example: ["anna", "Bob", "
		 * 7up", "alex"] gives [A, anna, B, Bob, #, 7up, alex]. alex lands under "#" because "A"
		 * was already used.
		 */
		public List<T> addHeaderList(List<Object> contacts) {
			ArrayList<String> headers = new ArrayList<String>();
			ArrayList<T> dataSourceWithHeaders = new ArrayList<T>();

			for (Object contactObj : contacts) {
				Contact contact = (Contact) contactObj;

				// Contacts with a null, empty or all-blank name are dropped from the result
				// entirely.
				if (StringUtils.isEmpty(contact.display_name())) {
					continue;
				}
				if (StringUtils.isEmpty(contact.display_name().trim())) {
					continue;
				}
				char t_head[] = contact.display_name().trim().substring(0, 1).toUpperCase().toCharArray();
				char header = '#';
				if (t_head.length > 0) {
					header = t_head[0];
				}
				// Digits, symbols and other non-letters all share the "#" header.
				if (!Character.isLetter(header)) {
					header = '#';
				}

				String t_header = "" + header;
				if (!headers.contains(t_header)) {
					headers.add(t_header);
					dataSourceWithHeaders.add((T) new SectionHeader(t_header));
				}
				dataSourceWithHeaders.add((T) contact);

			}
			return dataSourceWithHeaders;
		}
	}

	private ContactFilter filter;
	public enum ITEM_TYPES {
		TYPE_HEADER, TYPE_ITEM, TYPE_UNFOUND_ACTION, DEFAULT
	}

	LayoutInflater inflater;
	/**
	 * The shown list. It is replaced by publishResults and edited in place by changeItem.
	 */
	public ArrayList<Object> data = new ArrayList<Object>();
	/**
	 * The unfiltered source for every filter pass. It is set only by setContacts.
	 */
	public ArrayList<Object> filterData = new ArrayList<Object>();
	ContactCategory tabtype;
	View.OnClickListener smsList;
	View.OnClickListener callList;
	View.OnClickListener favoritesOnInfoClickListener;

	public ContactsAdaper(Context context, View.OnClickListener sms, View.OnClickListener call) {
		super(context, 0);
		this.smsList = sms;
		this.callList = call;
		inflater = LayoutInflater.from(context);
		Timber.tag("ContactsAdaper");
	}

	public void setOnFavIClicLstnr(View.OnClickListener listener) {
		favoritesOnInfoClickListener = listener;
	}

	/**
	 * data is set without headers, so the list shows plain contacts until a filter pass adds them.
	 */
	public void setContacts(List<Contact> data) {
		this.data = new ArrayList<>(data);
		filterData = new ArrayList<Object>(this.data);
	}

	public ContactCategory getTabtype() {
		return tabtype;
	}

	public void setTabType(ContactCategory tabtype) {
		this.tabtype = tabtype;
	}

	/**
	 * Maps the item's class to the layout kind: SectionHeader → 0, CustomSection → 2, anything
	 * else → 1.
	 */
	public int getViewType(int position) {
		return (data.get(position) instanceof SectionHeader) ? ITEM_TYPES.TYPE_HEADER.ordinal() :
				(data.get(position) instanceof CustomSection ? ITEM_TYPES.TYPE_UNFOUND_ACTION.ordinal() :
						ITEM_TYPES.TYPE_ITEM.ordinal());
	}

	@Override
	public int getItemViewType(int position) {
		return (data.get(position) instanceof SectionHeader) ? ITEM_TYPES.TYPE_HEADER.ordinal() :
				(data.get(position) instanceof CustomSection ? ITEM_TYPES.TYPE_UNFOUND_ACTION.ordinal() :
						ITEM_TYPES.TYPE_ITEM.ordinal());
	}

	@Override
	public int getViewTypeCount() {
		// DEFAULT's ordinal is 3, which counts the three real types 0–2 that getItemViewType can
		// return.
		return ITEM_TYPES.DEFAULT.ordinal();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Every contact with a number whose SIP matches, ignoring case, is swapped for a copy with the
	 * new online flag. filterData keeps the old instances, so the next filter pass rebuilds rows
	 * from them, and nothing is notified here.
	 */
	public void changeItem(String sip, boolean online) {
		for (int i = 0; i < data.size(); i++) {
			if (!(data.get(i) instanceof Contact)) {
				continue;
			}
			List<PhoneNumber> lpn = ((Contact) data.get(i)).phoneNumbers();
			for (int j = 0; j < lpn.size(); j++) {
				String phoneSip = lpn.get(j).sip();
				if (phoneSip == null) {
					continue;
				}
				if (phoneSip.equalsIgnoreCase(sip)) {
					// Replacing at the same index keeps positions stable. The inner loop keeps
					// using lpn from the removed contact, so a second matching number replaces the
					// entry again.
					Contact c = (Contact) data.remove(i);
					data.add(i, Contact.builder(c).isOnlineContact(online).build());
				}
			}
		}
	}

	/**
	 * Returns the first contact in the shown list with a matching SIP, ignoring case, or null when
	 * none matches.
	 */
	public Contact getItem(String sipAddress) {
		for (int i = 0; i < data.size(); i++) {
			if (!(data.get(i) instanceof Contact)) {
				continue;
			}
			List<PhoneNumber> lpn = ((Contact) data.get(i)).phoneNumbers();
			for (int j = 0; j < lpn.size(); j++) {
				String sip = lpn.get(j).sip();
				if (sip == null) {
					continue;
				}
				if (sip.equalsIgnoreCase(sipAddress)) {
					return (Contact) data.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The index counts header and custom rows too, so it is a position in data usable with
	 * getView; it is -1 when nothing matches.
	 */
	public int findIntemBySip(String sipAddress) {

		for (int i = 0; i < data.size(); i++) {
			if (!(data.get(i) instanceof Contact)) {
				continue;
			}
			List<PhoneNumber> lpn = ((Contact) data.get(i)).phoneNumbers();
			for (int j = 0; j < lpn.size(); j++) {
				String sip = lpn.get(j).sip();
				if (sip == null) {
					continue;
				}
				if (sip.equalsIgnoreCase(sipAddress)) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Lets a caller refresh a visible row's status icon without rebinding it. Header and custom
	 * rows also carry an ItemViewHolder, but with no icon, hence the null checks.
	 */
	public static void setOnliveOfflineIcon(View v, boolean onOff) {
		if (v == null){
			return;
		}
		ItemViewHolder holder = (ItemViewHolder) v.getTag();
			if (holder != null && holder.imageViewInNetwork != null)
				setOnliveOfflineIconIV(holder.imageViewInNetwork, onOff);
	}

	static void setOnliveOfflineIconIV(ImageView imageView, boolean onOff){
		boolean on = onOff;
		imageView.setBackgroundResource(on ? R.drawable.ic_q_c_logo_color : R.drawable.ic_q_c_logo_grey);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder holderItem = null;
		int typeView = getViewType(position);
		View view = convertView;
		// A recycled view always matches this position's type, because getItemViewType and
		// getViewTypeCount tell the ListView to keep the three kinds apart. The DEFAULT case is
		// never produced by getViewType.
		if (view == null) {
			switch (ITEM_TYPES.values()[typeView]) {
				case TYPE_ITEM:
					view = inflater.inflate(R.layout.contact_listview_row, parent, false);

					holderItem = new ItemViewHolder();
					holderItem.text = (TextView) view.findViewById(R.id.contactName);
					holderItem.editTextFavoriteLabel = (TextView) view.findViewById(R.id.editTextFavoriteLabel);
					holderItem.imageViewInfo = (ImageView) view.findViewById(R.id.ImageViewInfo);
					holderItem.imageViewInNetwork = (ImageView) view.findViewById(R.id.ImageViewInNetwork);
					view.setTag(holderItem);
					break;
				case TYPE_HEADER:
					view = inflater.inflate(R.layout.contact_listview_sectionbreak_row, parent, false);
					holderItem = new ItemViewHolder();
					holderItem.text = (TextView) view.findViewById(R.id.textViewSectionText);
					view.setTag(holderItem);
					break;
				case TYPE_UNFOUND_ACTION:
					view = inflater.inflate(R.layout.unfound_contact_actions_cell, parent, false);
					holderItem = new ItemViewHolder();
					holderItem.sms = (Button) view.findViewById(R.id.unfound_cell_btn_sms);
					holderItem.call = (Button) view.findViewById(R.id.unfound_cell_btn_call);
					// SMS visibility is decided once per inflated row from the application's
					// current state.
					if (!QCApplication.get().hasNumberWithSmsEnabled()){
						holderItem.sms.setVisibility(View.GONE);
					}
					view.setTag(holderItem);
					break;
				case DEFAULT:
					break;

			}
		}

		holderItem = (ItemViewHolder) view.getTag();

		if (typeView == ITEM_TYPES.TYPE_HEADER.ordinal()) {
			SectionHeader sectionHeader = (SectionHeader) data.get(position);
			holderItem.text.setText(sectionHeader.getText());
		} else if (typeView == ITEM_TYPES.TYPE_ITEM.ordinal()) {
			Contact contact = (Contact) data.get(position);
			holderItem.text.setText(contact.display_name());
			// Only in-network contacts show an online or offline logo. Background 0 clears any
			// logo left on a recycled row.
			if(contact.inNetworkContact()){
				setOnliveOfflineIconIV(holderItem.imageViewInNetwork, contact.isOnlineContact());
			}
			else {
				holderItem.imageViewInNetwork.setBackgroundResource(0);
			}

			holderItem.imageViewInfo.setVisibility(View.GONE);
			if (getTabtype() == ContactCategory.FAVORITE) {
				holderItem.imageViewInNetwork.setVisibility(View.GONE);
				// The favorites tab shows the contact's first number, formatted and in
				// parentheses, so each favorite contact needs at least one phone number.
				String number = PhoneNumberFormattingUtil.getInstance().formatPhoneNumber(contact.phoneNumbers().get(0).phone_number());
				String label = String.valueOf("( " + number + " )");
				holderItem.editTextFavoriteLabel.setVisibility(View.VISIBLE);
				holderItem.editTextFavoriteLabel.setText(label);
				holderItem.imageViewInfo.setVisibility(View.VISIBLE);
				// The contact is stored as the tag so the shared info listener can tell which
				// contact was tapped.
				holderItem.imageViewInfo.setTag(contact);
				holderItem.imageViewInfo.setOnClickListener(favoritesOnInfoClickListener);
			} else if (getTabtype() == ContactCategory.IN_NETWORK) {

				holderItem.imageViewInfo.setVisibility(View.GONE);
				holderItem.imageViewInNetwork.setVisibility(View.VISIBLE);
				// Recycled rows may still show a favorites label, so it is hidden on the other
				// tabs.
				if (holderItem.editTextFavoriteLabel != null && holderItem.editTextFavoriteLabel.getVisibility() == View.VISIBLE)
					holderItem.editTextFavoriteLabel.setVisibility(View.GONE);
			} else {
				if (holderItem.editTextFavoriteLabel != null && holderItem.editTextFavoriteLabel.getVisibility() == View.VISIBLE)
					holderItem.editTextFavoriteLabel.setVisibility(View.GONE);
			}
		} else {
			// Custom rows get the click handlers from the constructor on every bind.
			holderItem.sms.setOnClickListener(smsList);
			holderItem.call.setOnClickListener(callList);
		}

		return view;

	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactFilter();
		}
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * One holder type serves all three layouts; each layout fills only the fields it has.
	 */
	static class ItemViewHolder {
		public TextView text;
		public TextView editTextFavoriteLabel;
		public ImageView imageViewInfo;
		public ImageView imageViewInNetwork;
		// Unfound contact Custom Cell
		public Button sms;
		public Button call;
	}

	private class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// performFiltering runs off the UI thread under android.widget.Filter, and
			// publishResults later applies the result on the UI thread.
			boolean sms_enabled = QCApplication.get().hasNumberWithSmsEnabled();

			String dialledText = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();

			if (dialledText != null && dialledText.toString().length() > 0) {

				ArrayList<Object> filteredItems = new ArrayList<>();
				int l = filterData.size();
				for (int i = 0; i < l; i++) {
					if (filterData.get(i) instanceof Contact) {
						Contact contact = (Contact) filterData.get(i);


						// On the in-network tab, contacts outside the network never match.
						if (tabtype == ContactCategory.IN_NETWORK) {
							if (!contact.inNetworkContact()) {
								continue;
							}
						}

						boolean match = false;
						// The query is lowercase. Names are compared lowercased, and phone numbers
						// are matched by substring in their stored form, so "555" finds "+1 555
						// 0100".
						if (contact.display_name().toString().toLowerCase().contains(dialledText)) {
							match = true;
						} else {
							for (int iPhones = 0; iPhones < contact.phoneNumbers().size(); iPhones++) {
								if (contact.phoneNumbers().get(iPhones).phone_number().contains(dialledText)) {
									match = true;
								}
							}
						}

						if (match) {
							filteredItems.add(contact);
						}
					} else if (filterData.get(i) instanceof SectionHeader) {
						SectionHeader sectionHeader = (SectionHeader) filterData.get(i);
						if (sectionHeader.getText().toString().toLowerCase().contains(dialledText)) {
							filteredItems.add(sectionHeader);
						}
					}
				}
				// The count is taken before the optional custom row, so it counts real matches
				// only.
				result.count = filteredItems.size();

				// Add "Call Unknown Number" option as last cell on filter results
				if (filteredItems.size() == 0 && sms_enabled && dialledText.toString().matches("^\\+?\\d+")) {
					// Runs only when nothing matched, SMS is available and the whole query is
					// digits with an optional leading "+". A leading 00 or 011 becomes "+", so
					// "0049301234" is checked as "+49301234".
					String dialedNumber = dialledText.toString().replaceAll("^00|^011", "+");
					QCConfiguration configuration = QCApplication.get().getConfiguration();
					String number = configuration.getSipUser();
					String cc_user = PhoneNumberFormattingUtil.getCountryCodeFromSip(number);
					// The region for validation comes from the country code in the configured SIP
					// user; the number passes if it is valid there or valid on its own.
					String iso = PhoneNumberFormattingUtil.getCountryISOFromCC(Integer.parseInt(cc_user));
					if (PhoneNumberFormattingUtil.getInstance().isValidNumberInAnyRegion(dialedNumber, iso) || PhoneNumberFormattingUtil.getInstance().isValidNumber(dialedNumber)) {
						filteredItems.add(new CustomSection(""));
					}
				}

				result.values = filteredItems;

			} else {

				List<Object> filteredItems = new ArrayList<>();
				// Tabs other than ALL and IN_NETWORK also go through this loop, but only
				// IN_NETWORK removes anything.
				if (tabtype != ContactCategory.ALL) {
					int l = filterData.size();
					for (int i = 0; i < l; i++) {
						if (filterData.get(i) instanceof Contact) {
							Contact contact = (Contact) filterData.get(i);
							if (tabtype == ContactCategory.IN_NETWORK) {
								if (!contact.inNetworkContact()) {
									continue;
								}
							}
						}
						filteredItems.add(filterData.get(i));

					}
				} else {
					filteredItems.addAll(filterData);
				}

				// Only this path adds letter headers, so an empty query brings the sectioned list
				// back.
				filteredItems = prepareContacts.addHeaderList(filteredItems);

				synchronized (this) {
					result.values = filteredItems;
					result.count = filteredItems.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The result replaces data outright, discarding changeItem's edits, and the list
			// redraws.
			data = (ArrayList<Object>) results.values;
			notifyDataSetChanged();
		}
	}

}
