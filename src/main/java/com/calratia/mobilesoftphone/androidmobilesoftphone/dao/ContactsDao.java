/*
 * Declares the contact operations as RxJava 1 types: Completable for actions that only report
 * completion or error, Single for one result, and Observable for the lookups and syncs. Two
 * overloads of contact look a contact up by a String key or by a Long id, each with a withExt
 * flag.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.content.Context;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;

import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface ContactsDao {
    /**
     * The only member that returns nothing; it hands a Context to the implementation instead of
     * producing an Rx type.
     */
    void setApplicationContext(Context context);

    Completable setOnline(String contactId, boolean online);

    Single<List<Contact>> contactWithVNField();

    Single<List<Contact>> contacts();

    Completable updateContactVN(Contact con);

    Single<List<Contact>> contactsInNetwork();

    Observable<Contact> contactBySip(String sip);

    Observable<List<Contact>> starredContacts();

    Observable<Contact> contactByPhone(String phone);

    Observable<Contact> contact(String map_id, Boolean withExt);

    Observable<Contact> contact(Long id, Boolean withExt);

    Observable<List<Contact>> syncContactsArrayUltimate();

    Observable<List<Contact>> syncContactsObs();

    Observable<List<Contact>> syncUnmatchingContacts();

    Completable syncContacts(String accountName, Long userId);

    Single<Integer> contactsCount();

    Single<String> getIDByContactID(String pbxContactsIDs);

    Completable setInNetwork(List<Contact> contactForSync);

    Single<List<RequestCPNContact>> getPhoneContacts();

    Single<Boolean> setPhoneNumberFavorite(String phoneNumber, int numberPhoneType, boolean favorite);
}
