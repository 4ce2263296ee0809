/*
 * Declares contact operations in three groups: syncing device and network contacts, which stream
 * results as Observables or finish as Completables; looking up one contact by id, phone number or
 * SIP address; and updating contact state such as online status, favorites and virtual number
 * data. Lookups by id or phone take a fullContact flag chosen by the caller.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.content.Context;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;

import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface ContactService {

    Observable<List<Contact>> syncContactsObsUlt();

    Observable<List<Contact>> syncContactsObs();

    Observable<List<Contact>> syncUnmatchingContacts();

    void setApplicationContext(Context context);

    /**
     * Offset-based form that also takes the device contacts to check; the other overload pages by
     * page size and page number instead.
     */
    Single<List<Contact>> syncNetworkContacts(int limit, int offset, final List<Contact> phoneContacts);

    Single<List<Contact>> contacts();

    Single<List<Contact>> syncNetworkContacts(int numbers_per_page, final int page_number);

    Single<GlobalResult> serverStoreContacts(int account_id);

    Single<List<Contact>> contactsPN(final String PhoneNumErrCode);

    Completable updateContacVN(Contact contact);

    Completable syncContacts(Long customerId);

    Observable<Contact> contactBySip(String sipAddress);

    Single<Contact> contactByPhone(String phoneNumber);

    Single<Contact> contact(Long id, Boolean fullContact);

    Single<Contact> contact(String phone, Boolean fullContact);

    Single<Contact> contactBySipOrPhone(String sipAddress, String phoneNumber);

    Completable setOnline(String phone_clean, boolean isOnline);

    Observable<List<Contact>> starredContacts();

    Single<Integer> contactsCount();

    Single<List<Contact>> networkContacts();

    Single<List<Contact>> networkContactsByNetwNumbers();

    Single<Boolean> checkContactsVirtualNuvers(List<VirtualNumber> list);

    Single<Contact> reloadContact(Long id, Boolean fullContact);

    Single<Boolean> setPhoneNumberFavorite(String phone, int favorite, boolean isNetwork);

}
