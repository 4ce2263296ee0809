/*
 * Lets the user pick phone numbers from their contacts and send each picked number's SIP address
 * an invitation carrying a conference number. onCreate either takes that number from the launching
 * intent (when the "sendInvites" extra is true) or generates a new one. It then loads contacts
 * asynchronously into ContactsNumbersAdapter, which renders one checkbox per phone number and
 * keeps the selections in a map that survives search filtering. The invite button opens a message
 * dialog; its OK handler reads the adapter's checked phones and sends each one a data message. For
 * a generated number the conference is then stored through saveConferences before the activity
 * finishes with RESULT_OK; in invite-only mode it finishes right away.
 */
package com.calratia.mobilesoftphone.quickcall.ui.conference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.EditTextWithButton;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatHelper;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.BaseComponentActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateConferenceActivity extends BaseComponentActivity {

	static final String TAG = "CreateConferenceAct";
	/**
	 * Built in onCreate from the final conference number with owned set to 1, and saved only when
	 * the activity is not in invite-only mode.
	 */
	Conference conference = null;
	/**
	 * Read from the launching intent; true means the conference number comes from the intent and
	 * nothing is saved.
	 */
	boolean sendInvites = false;
	ListView lv;
	/**
	 * Adapter over a list of contacts whose rows expand into one checkbox per phone number; it is
	 * Filterable so the search field can narrow which contacts are shown.
	 */
	public static class ContactsNumbersAdapter extends BaseAdapter implements Filterable {

		Context mContext;
		/**
		 * The currently shown list, either the full list or the latest filter result; getCount,
		 * getItem and getView all index into it.
		 */
		List<Contact> data;
		ContactFilter filter;
		/**
		 * The outer key is the contact's position in the full filterData list, and the inner key is the
		 * index into that contact's phoneNumbers().
		 */
		HashMap<Integer, CheckedPhones> chekList = new HashMap<>();
		/**
		 * The full unfiltered list: filtering always starts from it and checkbox keys are its
		 * indexes, so a selection stays with the same contact while the shown list changes. It
		 * starts empty, so a filter run before contacts load yields no rows.
		 */
		public List<Contact> filterData = new ArrayList<Contact>();
		Bitmap defaultAvatar;
		LayoutInflater inflater;
		int layoutResourceId;

		public ContactsNumbersAdapter(Context context) {
			defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_default2);
			inflater = LayoutInflater.from(context);
			layoutResourceId = R.layout.list_cell_chose_contact_numberl;
			mContext = context;
		}

		public ContactsNumbersAdapter(Context context, List<Contact> c) {
			defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_default2);
			inflater = LayoutInflater.from(context);
			layoutResourceId = R.layout.list_cell_chose_contact_numberl;
			mContext = context;
			setData(c);
		}

		/**
		 * Both fields point at the same list after this call, so the shown list resets to the full
		 * one; existing entries in chekList stay keyed by index and apply to whatever contact sits
		 * at that index in the new list.
		 */
		public void setData(List<Contact> cts) {
			data = cts;
			filterData = cts;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).rawContactId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;

			final ContHolder holder;
			if (row == null) {
				holder = new ContHolder();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder.table = (TableLayout) row.findViewById(R.id.cell_ccn_contact);
				holder.tvName = (TextView) row.findViewById(R.id.cell_ccn_name);
				holder.ivAAvatar = (ImageView) row.findViewById(R.id.cell_ccn_avatar);
				holder.cell_ccn_registred = (ImageView) row.findViewById(R.id.cell_ccn_registred);

				row.setTag(holder);
			} else {
				holder = (ContHolder) row.getTag();
			}
			// A recycled row still holds the previous contact's phone checkboxes, so they are
			// cleared and rebuilt for this contact every time.
			holder.table.removeAllViews();

			final Contact c = data.get(position);
			// Index in the full list, not the shown position; e.g. if filtering shows only the
			// contact at full index 7 as position 0, key is still 7, matching what was stored when
			// it was checked unfiltered.
			final int key = filterData.indexOf(c);
			if (!c.inNetworkContact()) {
				holder.cell_ccn_registred.setVisibility(View.GONE);
			} else {
				holder.cell_ccn_registred.setVisibility(View.VISIBLE);
			}
			holder.tvName.setText(c.display_name());

			// The thumbnail is decoded synchronously from the content URI; a null or empty URI, or
			// any failure while loading, falls back to the default avatar.
			try {

				if (c.photo_thumb_uri() != null && c.photo_thumb_uri().length() > 0) {
					Bitmap b = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(c.photo_thumb_uri()));
					holder.ivAAvatar.setImageBitmap(BitmapUtils.getRoundRectBitmap(b, 100, 50));
				} else {
					holder.ivAAvatar.setImageResource(R.drawable.ic_avatar_default2);
				}
			} catch (Exception e) {
				Log.e(TAG, "loading bitmap", e);
				holder.ivAAvatar.setImageResource(R.drawable.ic_avatar_default2);
			}

			for (int i = 0; i < c.phoneNumbers().size(); ++i) {
				CheckBox cb = new CheckBox(mContext);
				final int finalI = i;
				// Restores the checked state from chekList before the listener is attached, so
				// restoring a row does not write back into the map.
				if (chekList.containsKey(key)) {
					if (chekList.get(key).pnhm.containsKey(i)) {
						cb.setChecked(true);
					}
				}
				// Captures the contact's full-list key and the phone index: checking stores that
				// PhoneNumber under the index, unchecking removes it. The CheckedPhones entry is
				// created on first check and left in place, possibly empty, after unchecks.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						CheckedPhones cp;
						if (chekList.containsKey(key)) {
							cp = chekList.get(key);
						} else {
							cp = new CheckedPhones();
							chekList.put(key, cp);
						}
						if (isChecked) {
							cp.pnhm.put(finalI, c.phoneNumbers().get(finalI));
						} else {
							if (cp.pnhm.containsKey(finalI)) {
								cp.pnhm.remove(finalI);
							}
						}
					}
				});
				cb.setText(c.phoneNumbers().get(i).phone_number());
				LinearLayout ll = new LinearLayout(mContext);
				ll.addView(cb);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each checkbox is wrapped in its own full-width row indented by 50dp, converted
				// to pixels, under the contact's name.
				ll.setPadding(MetricsUtils.dpToPx(50, mContext), 0, 0, 0);
				ll.setLayoutParams(params);
				holder.table.addView(ll);
			}
			return row;
		}

		class ContHolder {
			TextView tvName;
			ImageView ivAAvatar, cell_ccn_registred;
			TableLayout table;
		}

		/**
		 * Flattens every contact's selected numbers into one list, including contacts hidden by
		 * the current filter; order follows HashMap iteration, not list order.
		 */
		public List<PhoneNumber> getCheckedPhones() {
			List<PhoneNumber> pns = new ArrayList<>();
			for (CheckedPhones cpn : chekList.values()) {
				pns.addAll(cpn.pnhm.values());
			}
			return pns;
		}

		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new ContactFilter();
			return filter;
		}

		/**
		 * Selections for one contact, keyed by phone index within that contact's phoneNumbers().
		 */
		class CheckedPhones {
			HashMap<Integer, PhoneNumber> pnhm = new HashMap<>();
		}

		private class ContactFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				QCApplication.get().hasNumberWithSmsEnabled();

				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if (constraint != null && constraint.toString().length() > 0) {
					Contact contact;
					ArrayList<Object> filteredItems = new ArrayList<Object>();
					for (int i = 0, l = filterData.size(); i < l; i++) {
						if (filterData.get(i) instanceof Contact) {
							contact = filterData.get(i);
							boolean match = false;
							if (contact.display_name().toString().toLowerCase().contains(constraint)) {
								match = true;
							} else {
								for (int iPhones = 0; iPhones < contact.phoneNumbers().size(); iPhones++) {
									if (contact.phoneNumbers().get(iPhones).phone_number()
											.contains(constraint))
										match = true;
								}
							}
							if (match)
								filteredItems.add(contact);

						}
					}
					result.count = filteredItems.size();
					result.values = filteredItems;
				} else {
					// An empty query returns the full list object itself rather than a copy.
					synchronized (this) {

						result.values = filterData;
						result.count = filterData.size();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces only the shown list; filterData is untouched, so the next query
				// searches all contacts again.
				data = (List<Contact>) results.values;
				notifyDataSetChanged();
			}

		}

	}

	ContactsNumbersAdapter adapter;

	/**
	 * Comes from the intent or is generated below; it goes into the default invite text, is sent
	 * with each invite and is used to build conference.
	 */
	String number;
	/**
	 * Holds the dialog text as it stood when OK was pressed.
	 */
	String message_to_send = "";
	EditTextWithButton editTextListSearch;
	Subscription sContacts = null;
	String searchContact = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_conf_chose_contacts_list);
		sendInvites = getIntent().getBooleanExtra("sendInvites", false);
		if (sendInvites) {
			number = getIntent().getStringExtra("number");
		}
		setTitle("Create Conference");

		lv = (ListView) findViewById(R.id.dlg_chose_contacts_list);
		if (!sendInvites) {

			// Draws 0..999998, left-pads to six digits and prefixes "801"; e.g. 4213 becomes
			// "004213" and then "801004213", so generated numbers are always nine characters.
			Random r = new SecureRandom();
			int l = r.nextInt(999999);
			number = "" + l;
			while (number.length() < 6) {
				number = '0' + number;
			}
			number = "801" + number;
			Log.e(TAG, "number " + number);
		}
		editTextListSearch = (EditTextWithButton) findViewById(R.id.editTextListSearch);

		editTextListSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				try {
					// The runnable rereads the field's full text instead of using the change
					// arguments, and skips filtering while the adapter has not been created.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (adapter != null) {
								searchContact = editTextListSearch.getText().toString();
								applyfilter();
							}
						}
					});

				} catch (Exception ex) {
					Log.e(TAG, "" + ex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Button btn_invite = (Button) findViewById(R.id.conf_btn_invite);
		btn_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The dialog's focus flags are cleared and the keyboard forced visible so the
				// message field can take input at once.
				final AlertDialog ad = DialogUtils.showCustomDialog(CreateConferenceActivity.this, R.layout.dialog_conf_message);
				Window window = ad.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				final EditText et = (EditText) ad.findViewById(R.id.dlg_conf_edit_msg);
				// The default message is the conference_join string followed directly by the
				// number.
				et.setText(getString(R.string.conference_join) + number);
				Button ok = (Button) ad.findViewById(R.id.conf_msg_save);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						message_to_send = et.getText().toString();
						List<PhoneNumber> phones = adapter.getCheckedPhones();
						// Only numbers with a non-empty SIP address get an invitation; the rest
						// are skipped. Each message carries the conference number, the text and
						// this account's registered number, tagged with the conference data
						// message type.
						for (int i = 0; i < phones.size(); i++) {
							if (phones.get(i).sip() != null && phones.get(i).sip().length() > 0) {
								ChatHelper chat = new ChatHelper(phones.get(i).sip(), CreateConferenceActivity.this);
								QCConfiguration config = QCApplication.get().getConfiguration();
								chat.sendDataMessage("X-Srvr-Conference", number, message_to_send,
										config.RegisteredNumber, ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal());
							}
						}
						// A generated conference is stored and the activity finishes once saving
						// completes; invite-only mode finishes at once. Either way the result
						// carries no data.
						if (!sendInvites) {
							List<Conference> l = new ArrayList<>();
							l.add(conference);
							saveConferences(l);
						} else {
							setResult(RESULT_OK, null);
							finish();
						}
					}
				});
				ad.show();
			}
		});
		// Built only after number has its final value; the OK handler reads this field later, when
		// the button is pressed.
		conference = Conference.builder().number(number).owned(1L).build();

		adapter = new ContactsNumbersAdapter(this);

		// One-shot load: contacts are fetched on the IO scheduler and delivered on the main
		// thread, then the adapter is attached to the list and the subscription released;
		// onDestroy releases it too in case the activity closes before delivery.
		sContacts = contactService.contacts()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<Contact>>() {
					@Override
					public void call(List<Contact> contacts) {

						adapter.setData(contacts);
						lv.setAdapter(adapter);
						RXUtils.Unsubscribe(sContacts);

					}
				});

		// Keeps the keyboard hidden when the screen opens so the search field does not raise it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Chains three steps: read the stored conferences, pass those with nonzero owned() to
	 * removeConfDB, then save lst after that completes. The activity finishes only once the save
	 * result arrives on the main thread.
	 */
	void saveConferences(final List<Conference> lst) {
		settingsService.getConferencesFromDB()
				.flatMap(new Func1<List<Conference>, Single<Integer>>() {
					@Override
					public Single<Integer> call(List<Conference> conferences) {
						for (int i = 0; i < conferences.size(); ++i) {
							// Removing shifts later entries down, so the index steps back to
							// examine the element that moved into slot i; e.g. after removing at
							// 2, the new element at 2 is checked next.
							if (conferences.get(i).owned() == 0) {
								conferences.remove(i);
								--i;
							}
						}
						return settingsService.removeConfDB(conferences);
					}
				})
				.flatMap(new Func1<Integer, Single<List<Conference>>>() {
					@Override
					public Single<List<Conference>> call(Integer integer) {
						return settingsService.saveConferencesToDB(lst);

					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<Conference>>() {
					@Override
					public void call(List<Conference> conferences) {
						setResult(RESULT_OK, null);
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RXUtils.Unsubscribe(sContacts);
	}

	/**
	 * Reads the search text again and hands it to the adapter's filter, which filters off the UI
	 * thread and then refreshes the list.
	 */
	private void applyfilter() {

		// An empty search restores the full contact list
		if (adapter != null) {
			searchContact = editTextListSearch.getText().toString();
			adapter.getFilter().filter(searchContact);
		}

	}
}
