/*
 * Wraps the contacts DAO and the remote API as reactive contact operations, mostly passing calls
 * straight to the DAO. The main work is in syncNetworkContacts, which runs in stages. First it
 * loads the contacts and normalizes their phone numbers to E.164 without the plus. It then asks
 * the API which of those numbers are in network and matches the reply back to each contact's
 * numbers with libphonenumber. Finally it marks matched numbers with a SIP URI and writes the
 * result through the DAO. A single shared instance is cached in a static field, which the two
 * getService overloads set and return.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class ContactServiceImpl implements ContactService {



    /**
     * Applied to Timber in the constructor before any logging in this class.
     */
    private static final String TAG = "ContactService";

    private final ContactsDao contactDao;
    private final ApiDao apiDao;
    /**
     * Shared libphonenumber instance, used by both the normalizing step and the matching step of
     * syncNetworkContacts.
     */
    private final PhoneNumberUtil phoneUtil;
    /**
     * Cached instance, filled only by the two-argument getService.
     */
    static ContactServiceImpl service = null;

    ContactServiceImpl(ContactsDao contactDao, ApiDao apiDao) {
        this.contactDao = contactDao;
        this.apiDao = apiDao;
        Timber.tag(TAG);
        phoneUtil = PhoneNumberUtil.getInstance();
    }



    /**
     * Returns the cached instance, which stays null until the two-argument overload has run once.
     */
    public static ContactServiceImpl getService ()
    {
        return service;
    }


    /**
     * Only the first call builds the instance; DAOs passed on later calls are ignored and the
     * existing instance is returned.
     */
    public static ContactServiceImpl getService (ContactsDao contactDao, ApiDao apiDao)
    {
        if (service == null){ service = new ContactServiceImpl(contactDao, apiDao);}
        return service;
    }



    @Override public Single<List<Contact>> contacts() {
        return contactDao.contacts();
    }

    @Override
    public Single <Integer> contactsCount () {
        return contactDao.contactsCount();
    }

    @Override
    public Observable<List<Contact>> starredContacts() {
        return contactDao.starredContacts();
    }

    @Override
    public Single<List<Contact>> networkContacts() {
        return contactDao.contactsInNetwork();
    }

    @Override
    public Single<List<Contact>> networkContactsByNetwNumbers() {
        return null;
    }

    @Override
    public Completable setOnline(String sip, boolean online) {
        return contactDao.setOnline(sip, online);
    }

    @Override
    public Single<Contact> contact(String lookupKey, Boolean check_favorites) {
        return contactDao.contact(lookupKey, check_favorites).toSingle();
    }

    @Override
    public Single<Contact> contact(Long rawId, Boolean check_favorites) {
        return contactDao.contact(rawId, check_favorites).toSingle();
    }

    @Override
    public Single<Contact> reloadContact(final Long rawId, final Boolean check_favorites) {

        // Looks up an ID for the given raw ID and syncs just that entry. Only after that does it
        // re-read the contact by the original raw ID, so the caller sees the freshly synced data.
        // A non-numeric ID from the lookup makes Long.parseLong throw, which fails the Single.
        return contactDao.getIDByContactID(String.valueOf(rawId))
                .flatMap(new Func1<String, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> call(String s) {
                        // The sync is a Completable with no value, so toSingle turns its
                        // completion into true and lets the next flatMap run.
                        return syncContacts(Long.parseLong(s)).toSingle(new Func0<Boolean>() {
                            @Override
                            public Boolean call() {
                                return true;
                            }
                        });
                    }
                })

                .flatMap(new Func1<Boolean, Single<Contact>>() {
            @Override public Single<Contact> call(Boolean aBoolean) {
                return contactDao.contact(rawId, check_favorites).toSingle();
            }
        });
    }

    @Override
    public Completable syncContacts(Long specialRawId) {
        return contactDao.syncContacts(null, specialRawId);
    }

    @Override
    public Observable<List<Contact>> syncContactsObsUlt() {
        return contactDao.syncContactsArrayUltimate();
    }


    @Override
    public Observable<List<Contact>> syncContactsObs() {
        return contactDao.syncContactsObs();
    }

    @Override
    public Observable<List<Contact>> syncUnmatchingContacts() {
        return contactDao.syncUnmatchingContacts();
    }


    @Override
    public Single<List<Contact>> syncNetworkContacts(final int userCCode, final int simCCode) {
        // Passing null makes the three-argument overload read every contact from the DAO instead
        // of using a supplied list.
        return syncNetworkContacts(userCCode, simCCode, null);
    }


    @Override public Single<List<Contact>> syncNetworkContacts(final int userCCode, final int simCCode,
                                                               final List <Contact> contacts) {


        //get contacts either from the list passed into function or get from contacts list from phone

        Single <List<Contact>> slc;

        if (contacts == null)
        {
            slc = contactDao.contacts();
        }  else
        {

            // Wraps the caller's list so both branches give the later stages the same Single type.
            slc = Single.create(new Single.OnSubscribe <List <Contact>>() {
                @Override
                public void call(SingleSubscriber <? super List <Contact>> singleSubscriber) {
                    singleSubscriber.onSuccess(contacts);
                }
            });

        }


        // Get list of numbers from contacts for an API call to see which contacts belong to the currently
        // signed  in account.

        return slc
                .flatMap(new Func1<List<Contact>, Single<Pair<List<Contact>, List<PhoneNumber>>>>() {


            // Used to strip the leading plus from E.164 output, so the numbers sent to the API
            // carry none.
            String splus = "+";
            String sempty = "";


            @Override
            public Single<Pair<List<Contact>, List<PhoneNumber>>> call(final List<Contact> contacts) {
                // The set removes duplicates, so a number shared by several contacts or produced
                // by both regions is sent only once.
                HashSet<String> e164PhoneNumbersHash = new HashSet<>();
                String user_region = PhoneNumberFormattingUtil.getCountryISOFromCC(userCCode);
                String sim_region = PhoneNumberFormattingUtil.getCountryISOFromCC(simCCode);

                for (final Contact contact: contacts) {
                    for (final PhoneNumber phoneNumber: contact.phoneNumbers()) {
                        normalizeAndAddNumber(phoneNumber, e164PhoneNumbersHash, user_region);
                        // When the user and SIM country codes differ, each number is also parsed
                        // in the SIM region. A local number written without a country code can
                        // then match under either country.
                        if (userCCode != simCCode) {
                            normalizeAndAddNumber(phoneNumber, e164PhoneNumbersHash, sim_region);
                        }
                    }
                }

                List<String> e164PhoneNumbers = new ArrayList<>(e164PhoneNumbersHash);

                // With no usable numbers the API is not called, and the contacts are paired with
                // an empty network list. The next stage then marks every contact as not in
                // network.
                return e164PhoneNumbers.size() > 0

                        ? apiDao.getNetworkContacts(e164PhoneNumbers)
                        .map(new Func1 <List <PhoneNumber>, Pair <List <Contact>, List <PhoneNumber>>> () {
                            @Override
                            public Pair <List <Contact>, List <PhoneNumber>> call(List<PhoneNumber> prepayContactNumbers) {
                                return Pair.create(contacts, prepayContactNumbers);
                            }
                        })




                        : Single.create(new Single.OnSubscribe <Pair <List <Contact>, List <PhoneNumber>>> (){
                    @Override
                    public void call(SingleSubscriber <? super Pair <List <Contact>, List <PhoneNumber>>> singleSubscriber) {
                        List <Contact> l = contacts;
                        List<PhoneNumber> p = new ArrayList<PhoneNumber>();
                        singleSubscriber.onSuccess(Pair.create( l, p));
                    }
                });


            }

            // Adds a number only if it has at least 6 characters and parses as valid for the
            // region. Parse errors are logged and swallowed, so one bad number never fails the
            // whole sync.
            void normalizeAndAddNumber(PhoneNumber phoneNumber, HashSet<String> addTo_e164PhoneNumbers, String region) {
                try {
                    if (phoneNumber != null && phoneNumber.phone_number().length() >= 6) {
                        Phonenumber.PhoneNumber normalizedPhoneNumber = phoneUtil.parse(phoneNumber.phone_number(), region);
                        if (phoneUtil.isValidNumber(normalizedPhoneNumber)) {
                            String e164PhoneNumber = phoneUtil.format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            // For example, a number that formats to "+12025550123" is stored as
                            // "12025550123".
                            e164PhoneNumber = e164PhoneNumber.replace(splus, sempty);
                            addTo_e164PhoneNumbers.add(e164PhoneNumber);
                        }
                    }
                } catch (Throwable parseError) {
                    Timber.d(parseError, "Unable to format phone number " + phoneNumber.phone_number() + " to E164.");
                }
            }
        }).flatMap(new Func1<Pair<List <Contact>, List <PhoneNumber>>, Single<List <Contact>>>() {


            @Override
            public Single<List <Contact>> call(Pair<List <Contact>, List <PhoneNumber>> prepayContactNumbers) {
                // contactsOut holds every rebuilt contact, while inNetworkContacts holds only
                // those with at least one matched number; the latter is what the Single emits.
                List<Contact> contactsOut = new ArrayList<>();
                List<Contact> inNetworkContacts = new ArrayList<>();


                List<PhoneNumber> inNetworkPhoneNumbers = prepayContactNumbers.second;
                List<Contact> contacts = prepayContactNumbers.first;
                String user_region = PhoneNumberFormattingUtil.getCountryISOFromCC(userCCode);
                String sim_region = PhoneNumberFormattingUtil.getCountryISOFromCC(simCCode);

                // This code is written to allow any "in network" phone numbers to be attached to a contact.
                // This can be more than 1.
                for (Contact contact : contacts) {

                    List <PhoneNumber> contactsPhoneNumber = new ArrayList <PhoneNumber>();
                    boolean hasNetworkNumbers = false;
                    // Match phone numbers in the contacts to phone numbers that belong to
                    // in network phone numbers.
                    for (PhoneNumber phoneNumber: contact.phoneNumbers()) {

                        // Reset for each phone number, so one matched number does not mark the
                        // contact's other numbers.
                        boolean isNetworkNumber = false;
                        String sip = "";



                        for (PhoneNumber inNetworkPhoneNumber : inNetworkPhoneNumbers) {
                            // The API numbers are compared in E.164 form, so the plus stripped
                            // before the request is added back here.
                            String inNetworkNumber = "+" + inNetworkPhoneNumber.phone_number();
                            // The |= keeps a match found in either region. hasNetworkNumbers
                            // collects matches across all of the contact's numbers.
                            isNetworkNumber |= comparePhoneNumber(phoneNumber, user_region, inNetworkNumber,inNetworkPhoneNumber.sip());
                            hasNetworkNumbers |= isNetworkNumber;

                            if (userCCode != simCCode) {
                                isNetworkNumber |= comparePhoneNumber(phoneNumber, sim_region, inNetworkNumber, inNetworkPhoneNumber.sip());
                                hasNetworkNumbers |= isNetworkNumber;
                            }

                            if (isNetworkNumber){
                                // Builds the URI from the matched number without its plus and the
                                // host from sip(). For "+12025550123" this gives
                                // "sip:12025550123@" followed by that host. The break keeps the
                                // first matching in-network entry.
                                sip = "sip:" + inNetworkNumber.replace("+", "") + "@" + inNetworkPhoneNumber.sip();
                                break;
                            }

                        }
                        // Every number is rebuilt with its in-network flag and SIP URI. Unmatched
                        // numbers get false and an empty SIP string, which clears any earlier
                        // value.
                        contactsPhoneNumber.add(PhoneNumber.builder(phoneNumber).inNetwork(isNetworkNumber).sip(sip).build());
                    }


                    Contact c = Contact.builder(contact).inNetworkContact(hasNetworkNumbers).phoneNumbers(contactsPhoneNumber).build();
                    contactsOut.add(c);
                    if (hasNetworkNumbers) inNetworkContacts.add(c);
                }

                // endWith appends inNetworkContacts after whatever setInNetwork emits.
                // firstOrDefault then takes the first emission, falling back to an empty list if
                // there is none.
                return contactDao.setInNetwork(contactsOut)
                        .endWith(Observable.just(inNetworkContacts))
                        .firstOrDefault(new ArrayList <Contact>())
                        .toSingle();
            }

            // True only for an EXACT_MATCH between the contact's number, formatted to E.164 in the
            // given region, and the in-network number. Numbers shorter than 6 characters and parse
            // errors give false.
            boolean comparePhoneNumber(PhoneNumber phoneNumber, String region, String inNetworkNumber, String inNetworkSip) {
                boolean equal = false;
                if (phoneNumber != null) {
                    try {
                        if (phoneNumber.phone_number().length() >= 6) {
                            Phonenumber.PhoneNumber contactsNormalizedPhoneNumber = phoneUtil.parse(phoneNumber.phone_number(), region);
                            String contactsE164PhoneNumber = phoneUtil.format(contactsNormalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            // Both sides are full E.164 strings here, so a looser match such as a
                            // national-number-only match does not count.
                            PhoneNumberUtil.MatchType match = phoneUtil.isNumberMatch(inNetworkNumber, contactsE164PhoneNumber);
                            if (match == PhoneNumberUtil.MatchType.EXACT_MATCH) {
                                equal = true;
                            }
                        }
                    } catch (Throwable parseError) {
                        Timber.d(parseError, "Unable to parse phone number " + phoneNumber.phone_number());
                    }
                }
                return equal;
            }

        });
    }

    @Override public Single<Boolean> setPhoneNumberFavorite(@NonNull String lookupKey, int phoneType, boolean favorite) {
        return contactDao.setPhoneNumberFavorite(lookupKey, phoneType, favorite);
    }

    @Override public Observable<Contact> contactBySip(String sip) {
        return contactDao.contactBySip(sip);
    }

    /**
     * Tries a SIP lookup first; firstOrDefault(null) turns an empty result into null, which sends
     * the lookup to the phone-number path.
     */
    @Override public Single<Contact> contactBySipOrPhone(final String sip, final String domain) {
        return contactDao.contactBySip(sip)
                .firstOrDefault(null)
                .toSingle()
                .flatMap(new Func1<Contact, Single<Contact>>() {
                    @Override public Single<Contact> call(Contact contact) {
                        Single<Contact> single;
                        if (contact == null) {
                            // No SIP match: strip the "sip:" prefix and "@domain" suffix and look up by phone
                            String outnumber;
                            if (sip.startsWith("sip:")) {
                                outnumber = sip.substring(4);
                            } else {
                                outnumber = sip;
                            }
                            // For example, sip "sip:1234@host" with domain "host" becomes "sip:"
                            // stripped to "1234@host", then "1234".
                            if (outnumber.endsWith("@" + domain)) {
                                outnumber = outnumber.substring(0, outnumber.length() - ("@" + domain).length());
                            }
                            single = contactByPhone(outnumber);
                        } else {
                            single = Single.just(contact);
                        }
                        return single;
                    }
                });

    }

    @Override public Single<Contact> contactByPhone(String phone) {

        // Emits null instead of failing when no contact has this phone number.
        return contactDao.contactByPhone(phone).firstOrDefault(null).toSingle();

    }



    @Override
    public Single <List <Contact>> contactsPN(final String phoneNUmber) {
        return contactDao.contacts().flatMap(new Func1<List<Contact>, Single<List<Contact>>>() {

                    @Override
                    public Single <List <Contact>> call(List<Contact> contacts) {

                        // The query number is normalized once. Each contact number is compared
                        // first with the default normalization, then with the registration region.
                        String normalizedphoneNUmber = PhoneNumberFormattingUtil.getInstance().normalizeNumberToE164(phoneNUmber);
                        List<Contact> ret = new ArrayList<>();
                        for (Contact c : contacts) {

                            List<PhoneNumber> mbrs = c.phoneNumbers();
                            for (PhoneNumber nmb : mbrs) {
                                try {
                                    if (nmb.phone_number() != null) {
                                        String contactPNNorm = PhoneNumberFormattingUtil.getInstance().normalizeNumberToE164(nmb.phone_number());
                                        // A contact is added once per matching number, so a
                                        // contact with two matching numbers appears twice in the
                                        // result.
                                        if (normalizedphoneNUmber.equalsIgnoreCase(contactPNNorm)) {
                                            ret.add(c);
                                        } else {
                                            String contactPNNorm1 = PhoneNumberFormattingUtil.getInstance().normalizeNumberToE164(nmb.phone_number(), PhoneNumberFormattingUtil.getInstance().getRegistrationRegion());
                                            if (normalizedphoneNUmber.equalsIgnoreCase(contactPNNorm1)) {
                                                ret.add(c);
                                            }
                                        }


                                    }
                                } catch (Exception e) {
                                    //Ignore
                                }
                            }
                        }
                        return  Single.just(ret);
                    }
                });
    }




    @Override public Single<GlobalResult> serverStoreContacts (int cCode) {
        // Reads the device contacts in request form and sends them to the API in one call,
        // returning the server's result.
        return contactDao.getPhoneContacts()
                .flatMap(new Func1<List<RequestCPNContact>, Single<GlobalResult>>() {
                    @Override public Single<GlobalResult> call(List<RequestCPNContact> contacts) {
                        return apiDao.syncronizeContact(contacts);
                    }
                });
    }



    @Override public Completable updateContacVN (Contact c) {
        return  contactDao.updateContactVN(c);
    }

    @Override public void setApplicationContext (Context c) {
       // Forwards the Context to the DAO, which needs it before its queries can run.
       contactDao.setApplicationContext(c);
    }



    /**
     * Clears the virtual-number field on any contact whose number is not in vns, comparing
     * case-insensitively. An empty vns list therefore clears every contact returned by
     * contactWithVNField.
     */
    @Override public Single <Boolean> checkContactsVirtualNuvers (final List<VirtualNumber> vns)  {
        return contactDao.contactWithVNField()
                .flatMap(new Func1<List<Contact>, Single<? extends Boolean>>() {
                    @Override
                    public Single<? extends Boolean> call(List<Contact> contacts) {

                        for (int i = 0; i < contacts.size(); i++) {
                            boolean vn_exists = false;
                            for (int j = 0; j < vns.size(); j++) {

                                // Checks every entry in vns without stopping early; one match is
                                // enough to keep the contact's virtual number.
                                if (contacts.get(i).useVirtualNUmber().equalsIgnoreCase(vns.get(j).number())) {
                                    vn_exists = true;
                                }
                            }


                            // Clear virtual numbers that are no longer in the given list
                            if (!vn_exists) {

                                // Rebuilds the contact with an empty virtual number, keeping all
                                // other fields.
                                Contact c = Contact.builder(contacts.get(i))
                                        .useVirtualNUmber("")
                                        .build();

                               // Each update is subscribed here but not awaited, so the returned
                               // true does not mean the updates have finished.
                               updateContacVN(c)
                                        .subscribe();
                            }
                        }
                        // Emits true once the loop has run, whatever updates were started.
                        return Single.just(true);
                    }
                });



    }


}
